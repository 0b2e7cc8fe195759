// Stand-in for the maker's banner ad service, which this source does not hold: it shows no ad and
// only takes the calls of the screens' lifecycle.
package com.selvoro.marketing;

import android.app.Activity;
import android.widget.LinearLayout;

public class Ad
{
    public Ad(Activity activity, LinearLayout layout)
    {
    }

    public void start(int delay)
    {
    }

    public void resume()
    {
    }

    public void pause()
    {
    }

    public void stop()
    {
    }

    public void destroy(boolean completely)
    {
    }
}
