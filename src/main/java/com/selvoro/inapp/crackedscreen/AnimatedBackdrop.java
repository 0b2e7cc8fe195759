/*
 * Plays a looping frame animation on a given ImageView while a randomly chosen joke sound plays,
 * then switches to a second looping animation for a laugh sound. The constructor loads both frame
 * sets and the joke list. start() begins the joke and the first animation, and the joke's
 * completion listener calls laugh(), which puts a new player into the shared field mp. pause,
 * resume and stop act on whichever player mp holds at that moment.
 */
package com.selvoro.inapp.crackedscreen;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Random;

public class AnimatedBackdrop {
	private Context context;
	private ImageView image;
	/**
	 * ani holds the 44-frame loop shown from start(); lol holds the 14-frame loop shown while the
	 * laugh plays.
	 */
	private AnimationDrawable ani, lol;
	private int[] jokes;
	/**
	 * Player for the current joke or laugh; null before start(), after stop(), and once the laugh
	 * has ended.
	 */
	private MediaPlayer mp;
	private Random rnd;

	public AnimatedBackdrop(Context context, ImageView image) {
		this.context = context;
		this.image = image;

		// Add animation frames
		ani = new AnimationDrawable();
		StringBuffer name;
		Drawable frame;
		int x, id;
		// Builds names ani_00 through ani_43, zero-padding indices below 10, so x=7 gives ani_07
		// and x=12 gives ani_12; at 100 ms per frame one loop lasts 4.4 s.
		for (x = 0; x < 44; x++) {
			name = new StringBuffer();
			name.append("ani_");
			if (x < 10) {
				name.append("0");
			}
			name.append(x);
			// getIdentifier returns 0 when no drawable has that name, so every padded name must
			// exist as a drawable resource.
			id = context.getResources().getIdentifier(name.toString(), "drawable", context.getPackageName());
			frame = context.getResources().getDrawable(id);
			ani.addFrame(frame, 100);
		}
		
		lol = new AnimationDrawable();
		// Same naming for lol_00 through lol_13, giving a 1.4 s loop.
		for (x = 0; x < 14; x++) {
			name = new StringBuffer();
			name.append("lol_");
			if (x < 10) {
				name.append("0");
			}
			name.append(x);
			id = context.getResources().getIdentifier(name.toString(), "drawable", context.getPackageName());
			frame = context.getResources().getDrawable(id);
			lol.addFrame(frame, 100);
		}

		// Jokes
		jokes = new int[10];
		jokes[0] = R.raw.joke_01;
		jokes[1] = R.raw.joke_02;
		jokes[2] = R.raw.joke_03;
		jokes[3] = R.raw.joke_04;
		jokes[4] = R.raw.joke_05;
		jokes[5] = R.raw.joke_06;
		jokes[6] = R.raw.joke_07;
		jokes[7] = R.raw.joke_08;
		jokes[8] = R.raw.joke_09;
		jokes[9] = R.raw.joke_10;
		
		rnd = new Random();
		rnd.setSeed(System.currentTimeMillis());
	}

	/**
	 * The joke sound starts first, then the joke animation is attached to the image and started in
	 * endless loop mode.
	 */
	public void start() {
		tellJoke();
		ani.setOneShot(false);
		image.setImageDrawable(ani);
		ani.start();
	}

	/**
	 * Only the sound is paused; whichever animation is showing keeps running.
	 */
	public void pause() {
		if (mp != null) {
			try {
				mp.pause();
			} catch (IllegalStateException e) {
				// Ignore
			}
		}
	}

	public void resume() {
		if (mp != null) {
			mp.start();
		}
	}
	
	/**
	 * Stops both animations, whichever one is showing, then stops and releases any current player.
	 */
	public void stop() {
		ani.stop();
		lol.stop();
		if (mp != null) {
			try {
				mp.stop();
				mp.release();
				mp = null;
			} catch (IllegalStateException e) {
				// Ignore
			}
		}
	}

	private void tellJoke() {
		// nextInt(10) yields 0 to 9, so any of the ten jokes can be picked.
		mp = MediaPlayer.create(context, jokes[rnd.nextInt(jokes.length)]);
		try {
			mp.prepare();
		} catch (IllegalStateException e) {
			// Ignore
		} catch (IOException e) {
			// Ignore
		}

		// Laugh when the joke ends
		MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer amp) {
				// The finished joke player is released before laugh() assigns a new player to mp.
				amp.release();
				laugh();
			}
		};
		mp.setOnCompletionListener(listener);
		mp.start();
	}

	/**
	 * Swaps the image to the laugh animation and plays the laugh sound once; the animation loops
	 * until the sound's completion listener stops it.
	 */
	private void laugh() {
		mp = MediaPlayer.create(context, R.raw.lol);
		try {
			mp.prepare();
		} catch (IllegalStateException e) {
			// Ignore
		} catch (IOException e) {
			// Ignore
		}

		// Stop the laugh animation when the sound ends
		MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer amp) {
				amp.release();
				// Cleared so that later pause, resume and stop calls skip the released player.
				mp = null;
				lol.stop();
			}
		};
		mp.setOnCompletionListener(listener);
		image.setImageDrawable(lol);
		lol.setOneShot(false);
		lol.start();
		mp.start();
	}
}
