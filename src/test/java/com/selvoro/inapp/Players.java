package com.selvoro.inapp;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/** Host set-up: Robolectric's MediaPlayer takes every sound as one second long; the players made are kept. */
public class Players
{
    public static final int DURATION = 1000;
    private static final List<ShadowMediaPlayer> made = new ArrayList<ShadowMediaPlayer>();

    public static void install()
    {
        made.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(DURATION, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(shadow));
    }

    /** How many players were made for this raw sound. */
    public static int made(int resId)
    {
        int count = 0;
        for (ShadowMediaPlayer player : made)
            if (player.getSourceResId() == resId)
                count++;
        return count;
    }

    /** The raw sounds that play now. */
    public static List<Integer> playing()
    {
        List<Integer> sounds = new ArrayList<Integer>();
        for (ShadowMediaPlayer player : made)
            if (player.isReallyPlaying())
                sounds.add(player.getSourceResId());
        return sounds;
    }
}
