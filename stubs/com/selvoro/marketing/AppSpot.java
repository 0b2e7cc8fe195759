// Stand-in for the maker's "app spot" ad service, which this source does not hold: it shows no
// ad in its image and only takes the start and stop calls.
package com.selvoro.marketing;

import android.app.Activity;
import android.widget.ImageView;

public class AppSpot
{
    public AppSpot(Activity activity, ImageView image, String spot)
    {
    }

    public void start(int delay)
    {
    }

    public void stop()
    {
    }
}
