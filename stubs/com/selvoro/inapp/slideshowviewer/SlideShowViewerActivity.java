// Stand-in for a menu feature whose code this source does not hold: a plain, empty activity.
package com.selvoro.inapp.slideshowviewer;

import android.app.Activity;

public class SlideShowViewerActivity extends Activity
{
}
