package com.selvoro.soundboard;

import android.widget.ImageView;

///
/// <<Background>>
///
///Sets the background image of a layout.
///
///

public class Background
{
	public static void setResource(ImageView image, int resource)
	{
		image.setImageResource(resource);
	}
}
