// Stand-in for the sticker feature, whose code this source does not hold: it only shows the image
// at ExtraLocation when it gets one.
package com.selvoro.inapp.sticker;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

public class StickerActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        String location = getIntent().getStringExtra("ExtraLocation");
        if (location != null)
            image.setImageBitmap(BitmapFactory.decodeFile(location));
        setContentView(image);
    }
}
