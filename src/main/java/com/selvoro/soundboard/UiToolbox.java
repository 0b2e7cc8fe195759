/*
 * Makes an ImageView pulse by growing it and shrinking it back over one second, then holding the
 * set open for a given delay. When the set ends and looping is on, the handler reposts a restart
 * after that same delay. setImagePulse must run before startImagePulse or stopImagePulse, which do
 * nothing until both the image and the animation exist. pulseStopped is shared by the end listener
 * and stopImagePulse.
 */
package com.selvoro.soundboard;

import android.content.Context;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

///
/// <<UiToolbox>>
///
///Provides some effects and helper functions for UiElements.
///
///

public class UiToolbox
{

	//pulse
	private static final boolean PULSE_LOOP = true;
	private static final long PULSE_DURATION = 1000;
	private static final long PULSE_DELAY = 30000;
	/**
	 * Scale factor at the peak of a pulse: 1.1 makes the image 10% larger.
	 */
	private static final float PULSE_SIZE = 1.1f;

	//image pulsing
	private AnimationSet pulseAni;
	private ImageView image;
	private final Handler pulseHandler = new Handler();
	private final Runnable pulseRun = new Runnable()
	{
		public void run()
		{
			startImagePulse();
		}
	};
	private boolean pulseStopped;

	private Context context;

	public UiToolbox(Context context)
	{
		this.context = context;
	}

	public void setImagePulse(
			ImageView image,
			long delay,
			boolean loop)
	{
		this.image =  image;
		pulseAni = new AnimationSet(true);

		// Pivoting at 0.5 of the view's own size keeps the image centered while it grows.
		ScaleAnimation animation = new ScaleAnimation(1f, PULSE_SIZE, 1f, PULSE_SIZE,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		animation.setDuration(PULSE_DURATION/2);
		animation.setInterpolator(context, android.R.anim.anticipate_overshoot_interpolator);
		animation.setFillAfter(true);
		pulseAni.addAnimation(animation);

		animation = new ScaleAnimation(PULSE_SIZE, 1f, PULSE_SIZE, 1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		animation.setStartOffset(PULSE_DURATION/2);
		animation.setDuration(PULSE_DURATION/2);
		animation.setInterpolator(context, android.R.anim.anticipate_overshoot_interpolator);
		animation.setFillAfter(true);
		pulseAni.addAnimation(animation);

		// This identity scale has no duration and only starts at the given delay, so it stretches
		// the set's end to max(1000, delay) ms. With the default 30000, the set ends at 30000 and
		// the looped restart comes at 60000.
		animation = new ScaleAnimation(1f, 1f, 1f, 1f);
		animation.setStartOffset(delay);
		animation.setFillAfter(false);
		pulseAni.addAnimation(animation);
		pulseAni.setRepeatCount(0);

		pulseAni.setAnimationListener(new Animation.AnimationListener()//end
		{
			public void onAnimationEnd(Animation animation)
			{
				if(loop && !pulseStopped)
			    {
					// repeat the animation after the delay once it has completed.
					pulseHandler.postDelayed(pulseRun, delay);
			    }
			}

			public void onAnimationRepeat(Animation animation){}
			public void onAnimationStart(Animation animation){}
		});
	}


	public void setImagePulse(ImageView image, long delay)
	{
		setImagePulse(
				image,
				delay,
				PULSE_LOOP);
	}

	public void setImagePulse(ImageView image)
	{
		setImagePulse(
				image,
				PULSE_DELAY,
				PULSE_LOOP);
	}


	public void startImagePulse()
	{
		if(pulseAni != null && image != null)
		{
			pulseStopped = false;
			// The set has already finished, so it needs a reset to play again from the start.
			pulseAni.reset();
			image.startAnimation(pulseAni);
		}
	}

	public void stopImagePulse()
	{
		if(pulseAni != null && image != null)
		{
			// no restart from the ending animation nor from one already waiting
			pulseStopped = true;
			image.clearAnimation();
			pulseHandler.removeCallbacks(pulseRun);
		}
	}

}
