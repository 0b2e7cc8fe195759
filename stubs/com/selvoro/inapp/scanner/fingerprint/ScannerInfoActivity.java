// Stand-in for a menu feature whose code this source does not hold: a plain, empty activity.
package com.selvoro.inapp.scanner.fingerprint;

import android.app.Activity;

public class ScannerInfoActivity extends Activity
{
}
