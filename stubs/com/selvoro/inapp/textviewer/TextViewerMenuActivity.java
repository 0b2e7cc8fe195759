// Stand-in for a menu feature whose code this source does not hold: a plain, empty activity.
package com.selvoro.inapp.textviewer;

import android.app.Activity;

public class TextViewerMenuActivity extends Activity
{
}
