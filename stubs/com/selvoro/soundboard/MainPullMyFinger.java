// Stand-in for a menu feature whose code this source does not hold: a plain, empty activity.
package com.selvoro.soundboard;

import android.app.Activity;

public class MainPullMyFinger extends Activity
{
}
