/*
 * Settings screen where the user picks a countdown in seconds or a number of touches, and one of
 * eight crack styles, then launches StickManActivity with those choices as extras. Clicks from the
 * layout's views reach buttonClicked, which dispatches on each view's tag text. Only one trigger
 * is enabled at a time, because toggleSetting always flips both flags together. All labels share
 * one typeface that is loaded from assets on first use.
 */
package com.selvoro.inapp.crackedscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class CrackedActivity extends Activity {
	private Typeface font;

	/**
	 * Ranges enforced by the step methods: seconds 0 to 60, touches 1 to 10.
	 */
	private static final int DEFAULT_SECONDS = 10, MAX_SECONDS = 60;
	private static final int DEFAULT_TOUCHES = 3, MAX_TOUCHES = 10;
	private static final String FONT_PATH = "crackedscreen/font/BubblegumSans-Regular.otf";

	/**
	 * crackStyle is 1-based (1 to 8) and stays 0 until the first setStyle call.
	 */
	private int secondsToCrack, touchesToCrack, crackStyle;
	private boolean secondsToCrackEnabled, touchesToCrackEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_cracked);
		
		// Set default settings
		secondsToCrack = DEFAULT_SECONDS;
		touchesToCrack = DEFAULT_TOUCHES;
		// Seconds is set true only so that the toggle below flips it: the screen opens with
		// touches enabled and seconds disabled, and the checkmarks are updated to match.
		secondsToCrackEnabled = true;
		toggleSetting();
		// crackStyle is still 0 here, so setStyle(1) shows the first checkmark without hiding any
		// other.
		setStyle(1);

		// Set labels
		formatLabel(R.id.t_settingstitle, true);
		formatLabel(R.id.t_panel_seconds);
		formatLabel(R.id.t_seconds, String.valueOf(secondsToCrack));
		formatLabel(R.id.t_panel_touches);
		formatLabel(R.id.t_touches, String.valueOf(touchesToCrack));
		formatLabel(R.id.t_panel_styles);
		formatLabel(R.id.t_style_1);
		formatLabel(R.id.t_style_2);
		formatLabel(R.id.t_style_3);
		formatLabel(R.id.t_style_4);
		formatLabel(R.id.t_style_5);
		formatLabel(R.id.t_style_6);
		formatLabel(R.id.t_style_7);
		formatLabel(R.id.t_style_8);
		formatLabel(R.id.t_start);
	}

	public void buttonClicked(View v) {
		// Tags are compared in lower case, so "Style_3" and "style_3" both match; a view with no
		// tag gives the text "null" and matches no branch.
		String command = String.valueOf(v.getTag()).toLowerCase(Locale.UK);
		// Both checkboxes call the same toggle because the two triggers are mutually exclusive.
		if (command.equals("seconds_enabled")) {
			toggleSetting();
		} else if (command.equals("touches_enabled")) {
			toggleSetting();
		} else if (command.equals("seconds_left")) {
			setSecondSetting(-1);
		} else if (command.equals("seconds_right")) {
			setSecondSetting(1);
		} else if (command.equals("touches_left")) {
			setTouchSetting(-1);
		} else if (command.equals("touches_right")) {
			setTouchSetting(1);
		} else if (command.startsWith("style_")) {
			try {
				// substring(6) drops the "style_" prefix, so "style_4" selects style 4; a suffix
				// that is not a number is ignored.
				setStyle(Integer.parseInt(command.substring(6)));
			} catch (NumberFormatException e) {
				// Ignore
			}
		} else if (command.equals("close")) {
			finish();
		} else if (command.equals("start")) {
			startCrack();
		}
	}

	/**
	 * With a null value the label keeps its existing text; otherwise that text is replaced. With
	 * replace_spaces, "a b" is shown as "a" and "b" on two lines.
	 */
	private void formatLabel(int component_id, String value, boolean replace_spaces) {
		TextView entity = (TextView) findViewById(component_id);
		if (value == null) {
			value = entity.getText().toString();
		} else {
			entity.setText(value);
		}
		if (replace_spaces) {
			entity.setText(value.replace(" ", "\n"));
		}
		if (font == null) {
			font = Typeface.createFromAsset(getAssets(), FONT_PATH);
		}
		entity.setTypeface(font);
	}

	private void formatLabel(int component_id) {
		formatLabel(component_id, null, false);
	}

	private void formatLabel(int component_id, boolean replace_spaces) {
		formatLabel(component_id, null, replace_spaces);
	}

	private void formatLabel(int component_id, String value) {
		formatLabel(component_id, value, false);
	}

	private void toggleSetting() {
		secondsToCrackEnabled = !secondsToCrackEnabled;
		touchesToCrackEnabled = !touchesToCrackEnabled;
		if (secondsToCrackEnabled) {
			findViewById(R.id.chk_seconds_enabled).setVisibility(ImageView.VISIBLE);
		} else {
			findViewById(R.id.chk_seconds_enabled).setVisibility(ImageView.INVISIBLE);
		}
		if (touchesToCrackEnabled) {
			findViewById(R.id.chk_touches_enabled).setVisibility(ImageView.VISIBLE);
		} else {
			findViewById(R.id.chk_touches_enabled).setVisibility(ImageView.INVISIBLE);
		}
	}

	private void setSecondSetting(int setting) {
		// Valid setting?
		if ((secondsToCrack < MAX_SECONDS || setting != 1) && (secondsToCrack > 0 || setting != -1)) {
			secondsToCrack += setting;
			((TextView) findViewById(R.id.t_seconds)).setText(String.valueOf(secondsToCrack));
		}
	}

	private void setTouchSetting(int setting) {
		// Valid setting?
		// At least one touch: the crack comes on the touch that counts down to 0.
		if ((touchesToCrack < MAX_TOUCHES || setting != 1) && (touchesToCrack > 1 || setting != -1)) {
			touchesToCrack += setting;
			((TextView) findViewById(R.id.t_touches)).setText(String.valueOf(touchesToCrack));
		}
	}

	private void setStyle(int style) {
		// Choosing the current style again changes nothing.
		if (crackStyle != style) {
			// Hide old check
			int [] checkmark = { R.id.chk_style_1, R.id.chk_style_2, R.id.chk_style_3, R.id.chk_style_4, R.id.chk_style_5, R.id.chk_style_6, R.id.chk_style_7, R.id.chk_style_8 };
			if (crackStyle > 0) {
				// Style numbers 1 to 8 map to array indices 0 to 7.
				findViewById(checkmark[crackStyle - 1]).setVisibility(ImageView.INVISIBLE);
			}
			
			// Show new check
			findViewById(checkmark[style-1]).setVisibility(ImageView.VISIBLE);
			crackStyle = style;
		}
	}
	
	private void startCrack() {
		Intent i = new Intent(this, StickManActivity.class);
		// Only the enabled trigger is sent. The target activity reads a missing extra as -1, which
		// turns that trigger off there.
		if (secondsToCrackEnabled) {
			i.putExtra("seconds", secondsToCrack);
		}
		if (touchesToCrackEnabled) {
			i.putExtra("touches", touchesToCrack);
		}
		i.putExtra("style", crackStyle);
		startActivity(i);
	}
}
