// Stand-in for the maker's rating prompt, which this source does not hold: it asks nothing and
// closes at once.
package com.selvoro.marketing;

import android.app.Activity;
import android.os.Bundle;

public class Rating extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        finish();
    }
}
