/*
 * Full-screen screen that shows one of eight crack images and plays a smash sound when a countdown
 * ends or when enough touches are counted. Seconds, touches and style come from the intent extras.
 * A missing seconds or touches extra becomes -1, which turns that trigger off. The timer runnable
 * and the touch listener both lead to crackScreen, which cancels any pending timer. Back opens
 * VideoAd with a terminate target and finishes this screen.
 */
package com.selvoro.inapp.crackedscreen;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.marketing.VideoAd;

public class OverlayActivity extends Activity implements View.OnTouchListener {
	private int touchesWait, screenStyle, secondsWait;
	private ImageView crackImage;
	private Handler timerHandler;
	private Runnable timerRun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Set the view
		setContentView(R.layout.activity_overlay);

		// Set up variables
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// -1 means not requested: seconds of -1 posts no timer, and touches of -1 counts down
			// past 0 and never triggers.
			secondsWait = extras.getInt("seconds", -1);
			touchesWait = extras.getInt("touches", -1);
			screenStyle = extras.getInt("style", 1);
		} else {
			// With no extras at all, the timer fires after 0 seconds and the touch trigger is off.
			secondsWait = 0;
			touchesWait = -1;
			screenStyle = 1;
		}

		// Insert right crack
		int[] images = new int[8];
		images[0] = R.drawable.screen1;
		images[1] = R.drawable.screen2;
		images[2] = R.drawable.screen3;
		images[3] = R.drawable.screen4;
		images[4] = R.drawable.screen5;
		images[5] = R.drawable.screen6;
		images[6] = R.drawable.screen7;
		images[7] = R.drawable.screen8;
		crackImage = (ImageView) findViewById(R.id.img_crack);
		// The style is 1-based, so style 3 picks screen3 at index 2.
		crackImage.setImageResource(images[screenStyle - 1]);

		// Set touch monitoring
		LinearLayout layout = (LinearLayout) findViewById(R.id.lay_touch);
		layout.setOnTouchListener(this);

		// Set seconds timer
		timerHandler = new Handler();
		timerRun = new Runnable() {
			@Override
			public void run() {
				crackScreen();
			}
		};
		if (secondsWait > -1) {
			// Converts seconds to milliseconds, so 10 becomes 10000; a value of 0 still posts the
			// timer.
			timerHandler.postDelayed(timerRun, secondsWait * 1000);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// No crack once the screen is left
		timerHandler.removeCallbacks(timerRun);
		// Send back to VideoAd with the terminate target
		Intent i = new Intent(this, VideoAd.class);
		i.putExtra("ExtraActivityTarget", "*TERMINATE*");
		startActivity(i);
		finish();
		super.onBackPressed();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event delivered here counts as one touch. With touches of 3, the third event
		// cracks the screen, and later events push the count below 0, so touches crack it only
		// once.
		touchesWait--;
		if (touchesWait == 0) {
			crackScreen();
		}

		return false;
	}

	private void crackScreen() {
		// Cancels the timer so that a touch-triggered crack is not repeated when the delay runs
		// out.
		timerHandler.removeCallbacks(timerRun);
		crackImage.setVisibility(View.VISIBLE);

		MediaPlayer mp = MediaPlayer.create(this, R.raw.smash);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer amp) {
				// Each smash plays on its own player, which is released when its sound finishes.
				amp.release();
			}
		});
		mp.start();
	}

	private static void logMessage(String message) {
		logMessage("Crack", message);
	}

	/**
	 * Multi-line messages print each line with "+" after the tag, so tag Crack with "a\nb" prints
	 * "[Crack+] a" and then "[Crack+] b".
	 */
	private static void logMessage(String tag, String message) {
		if (message.indexOf("\n") > -1) {
			String[] lines = message.split("\n");
			for (int i = 0; i < lines.length; i++) {
				System.out.println("[" + tag + "+] " + lines[i]);
			}
		} else {
			System.out.println("[" + tag + "] " + message);
		}
	}
}
