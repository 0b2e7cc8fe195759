// Stand-in for the maker's user information helper, which this source does not hold: it builds the
// parameters that the app sends to its servers, key=value pairs joined by &, from the Context.
package com.selvoro.marketing;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

public class UserInfos
{
    public static String UserParams(Context context)
    {
        Locale locale = context.getResources().getConfiguration().locale;
        return "package=" + Uri.encode(context.getPackageName()) + "&lang=" + Uri.encode(locale.getLanguage())
                + "&country=" + Uri.encode(locale.getCountry()) + "&sdk=" + Build.VERSION.SDK_INT;
    }
}
