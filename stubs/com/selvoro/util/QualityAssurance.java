// Stand-in for the maker's utility class, which this source does not hold: it tells whether an
// installed activity can handle an intent.
package com.selvoro.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class QualityAssurance
{
    public static boolean isIntentAvailable(Context context, Intent intent)
    {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
