// Stand-in for the maker's video ad screen, which this source does not hold: it shows no ad, opens
// the activity named by ExtraActivityTarget with the extras passed on, and closes; given
// *TERMINATE* it only closes.
package com.selvoro.marketing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VideoAd extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String target = getIntent().getStringExtra("ExtraActivityTarget");
        if (target != null && !target.equals("*TERMINATE*"))
            startActivity(new Intent(getIntent()).setClassName(this, target));
        finish();
    }
}
