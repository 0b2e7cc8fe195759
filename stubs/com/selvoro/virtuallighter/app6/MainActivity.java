// Stand-in for a menu feature whose code this source does not hold: a plain, empty activity.
package com.selvoro.virtuallighter.app6;

import android.app.Activity;

public class MainActivity extends Activity
{
}
