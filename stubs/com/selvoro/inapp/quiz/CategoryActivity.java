// Stand-in for a menu feature whose code this source does not hold: a plain, empty activity.
package com.selvoro.inapp.quiz;

import android.app.Activity;

public class CategoryActivity extends Activity
{
}
