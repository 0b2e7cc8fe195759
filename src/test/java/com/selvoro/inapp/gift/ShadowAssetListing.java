package com.selvoro.inapp.gift;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Host set-up: Robolectric lists an asset folder of the packed resources with the files of its
 * subfolders ("0/a0_00.jpg"); Android lists only its direct entries ("0"), as FrameAnimation expects.
 */
@Implements(AssetManager.class)
public class ShadowAssetListing extends ShadowArscAssetManager14
{
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException
    {
        Set<String> entries = new LinkedHashSet<String>();
        for (String entry : ShadowArscAssetManager14.nativeList(ptr, path))
            entries.add(entry.split("/")[0]);
        return entries.toArray(new String[0]);
    }
}
