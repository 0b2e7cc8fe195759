package com.selvoro.inapp.gift;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one effect at a time; each play replaces the previous player.
 */
public class Sound {
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private Context context;

    Sound(Context context) {
        this.context = context;
    }

    /**
     * This methods tries to guess the sound id. So every sound has to be named
     * like this: gift_#, where # is a number
     * 
     * @param sound
     * @param loop
     */
    public void play(int sound, boolean loop) {
        // Animation 3 looks up raw "gift_3". A result of 0 means there is no such resource, and
        // the old player stays.
        int soundId = context.getResources().getIdentifier(Animations.ANIMATION_ID + "_" + sound, "raw", context.getPackageName());
        if (soundId != 0) {
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(context, soundId);
            mediaPlayer.setLooping(loop);
            mediaPlayer.start();
        }
    }

    public void stop() {
        if (mediaPlayer.isPlaying()) mediaPlayer.stop();
    }

    public void destroy() {
        mediaPlayer.release();
    }

}
