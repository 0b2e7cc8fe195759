// Stand-in for the maker's opening ad screen, which this source does not hold: it shows no ad and
// closes at once.
package com.selvoro.marketing;

import android.app.Activity;
import android.os.Bundle;

public class Pread extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        finish();
    }
}
