// Stand-in for the maker's share-to-app helper, which this source does not hold: it tells its
// listener when the target app is not installed, and sends a stream to that app.
package com.selvoro.marketing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

/**
 * Looks up the package given at construction and tells any listener set beforehand only when that
 * package is not installed; it also sends a stream Uri to that package with ACTION_SEND.
 */
public class ShareContent
{
    private Activity activity;
    private ImageView startApp;
    private String packageName;
    private OnShareContent onShareContent;

    public ShareContent(Activity activity, ImageView startApp, String packageName)
    {
        this.activity = activity;
        this.startApp = startApp;
        this.packageName = packageName;
    }

    public void setOnShareContent(OnShareContent onShareContent)
    {
        this.onShareContent = onShareContent;
    }

    public void start()
    {
        try
        {
            activity.getPackageManager().getPackageInfo(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            if (onShareContent != null)
                onShareContent.onAppNotInstalled(packageName, startApp);
        }
    }

    public void startActivity(Uri uri, String type)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setPackage(packageName);
        activity.startActivity(intent);
    }

    public interface OnShareContent
    {
        public void onAppNotInstalled(String packageName, ImageView startApp);

        public void onShareContentClick(ShareContent shareContent, View v);
    }
}
