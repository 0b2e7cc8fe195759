// Stand-in for an obfuscated outside library that the menu calls first; this source does not hold
// it, and this stand-in does nothing.
package fdgdrth.sdgr.fdxgre;

import android.app.Activity;

public class xwzd
{
    public static void v(Activity activity)
    {
    }
}
