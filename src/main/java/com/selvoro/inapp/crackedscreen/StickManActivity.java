/*
 * Works like the overlay screen, but an AnimatedBackdrop plays a joke and laugh animation with
 * sound on a touchable image until the screen cracks. Extras choose the seconds delay, the touch
 * count and one of eight crack images, and -1 turns a trigger off. The backdrop follows the
 * activity lifecycle: paused in onPause, resumed in onResume and stopped in onDestroy. crackScreen
 * stops the backdrop and the timer before showing the crack and playing the smash sound.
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

import com.selvoro.marketing.VideoAd;

public class StickManActivity extends Activity implements View.OnTouchListener {
	private int touchesWait, screenStyle, secondsWait;
	private ImageView crackImage, animationImage;
	private Handler timerHandler;
	private Runnable timerRun;
	private AnimatedBackdrop backdrop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Set the view
		setContentView(R.layout.activity_joke);

		// Set up variables
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// -1 means not requested: no timer is posted for seconds, and a touch count of -1
			// never reaches 0.
			secondsWait = extras.getInt("seconds", -1);
			touchesWait = extras.getInt("touches", -1);
			screenStyle = extras.getInt("style", 1);
		} else {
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
		// The style is 1-based, so style 5 shows screen5 at index 4.
		crackImage.setImageResource(images[screenStyle - 1]);

		// Set seconds timer
		timerHandler = new Handler();
		timerRun = new Runnable() {
			@Override
			public void run() {
				crackScreen();
			}
		};
		if (secondsWait > -1) {
			// Converts seconds to milliseconds, so 10 becomes 10000.
			timerHandler.postDelayed(timerRun, secondsWait * 1000);
		}

		// Set touch monitoring
		animationImage = (ImageView) findViewById(R.id.img_animation);
		// Touches are counted on the animation image itself, which fills the role of the touch
		// layout in the overlay screen.
		animationImage.setOnTouchListener(this);

		// Start the animated backdrop
		backdrop = new AnimatedBackdrop(this, animationImage);
		// The backdrop starts during onCreate, so its joke is already playing when the first
		// onResume calls resume().
		backdrop.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		backdrop.resume();
	}

	@Override
	protected void onPause() {
		// Pauses the sound before the platform pause runs; the animation itself is not paused.
		backdrop.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the backdrop's player once the activity is gone; onPause only pauses it, so
		// onResume goes on with the joke.
		backdrop.stop();
		super.onDestroy();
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
		touchesWait--;
		// With touches of 3, the third touch event cracks the screen; later events take the count
		// below 0, so it cracks only once by touch.
		if (touchesWait == 0) {
			crackScreen();
		}

		return false;
	}

	private void crackScreen() {
		// Stops the joke or laugh before the smash plays; stop() clears the backdrop's player, so
		// the later stop() in onDestroy only stops the animations.
		backdrop.stop();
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
	 * Multi-line messages print each line with "+" after the tag, so tag Crack with "x\ny" prints
	 * "[Crack+] x" and then "[Crack+] y".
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
