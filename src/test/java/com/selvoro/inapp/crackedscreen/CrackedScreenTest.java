/*
 * Tests the cracked-screen feature under Robolectric, with CrackedActivity as the settings screen
 * and StickManActivity and OverlayActivity as the screens that crack. The settings tests press
 * views found by tag and then read the visibility and text they show. The crack tests start a
 * screen with the "touches", "seconds" and "style" extras, then send touches or move the main
 * looper's clock to time the joke, the laugh and the smash. Before each test, Players.install
 * makes every sound one second long and records each player made, so playing() and made() show
 * which raw sounds ran.
 */
package com.selvoro.inapp.crackedscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoro.inapp.Players;
import com.selvoro.marketing.VideoAd;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CrackedScreenTest
{
	/**
	 * Check marks for styles 1 to 8, in order: index i belongs to style number i + 1, so pressing
	 * "style_4" shows index 3 and the start intent carries 4.
	 */
	private static final int[] STYLES = { R.id.chk_style_1, R.id.chk_style_2, R.id.chk_style_3, R.id.chk_style_4, R.id.chk_style_5, R.id.chk_style_6, R.id.chk_style_7, R.id.chk_style_8 };

	@Before
	public void media()
	{
		Players.install();
	}

	/**
	 * Finds the button by tag anywhere in the window's view tree, so presses go through the same
	 * click path a user would take.
	 */
	private static void press(Activity activity, String tag)
	{
		activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
	}

	private static void touch(View view)
	{
		// One ACTION_DOWN at 10,10 with no matching UP; the crack screens count this as one touch.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	/**
	 * Moves the paused main looper's clock forward by millis and runs every post that falls due by
	 * then.
	 */
	private static void idle(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static int visibility(Activity activity, int id)
	{
		return activity.findViewById(id).getVisibility();
	}

	private static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsOpenWithTouchesAndStartSendsTheChosenCrack()
	{
		CrackedActivity settings = Robolectric.buildActivity(CrackedActivity.class).setup().get();
		// Defaults asserted here: the touch trigger is on, with 3 touches and 10 seconds shown.
		assertEquals(View.VISIBLE, visibility(settings, R.id.chk_touches_enabled));
		assertEquals(View.INVISIBLE, visibility(settings, R.id.chk_seconds_enabled));
		assertEquals("3", text(settings, R.id.t_touches));
		assertEquals("10", text(settings, R.id.t_seconds));
		assertEquals("Cracked\nScreen\nSettings", text(settings, R.id.t_settingstitle));
		String font = shadowOf(((TextView) settings.findViewById(R.id.t_start)).getTypeface()).getFontDescription().getFamilyName();
		assertTrue(font, font.endsWith("crackedscreen/font/BubblegumSans-Regular.otf"));
		for (int style = 0; style < 8; style++)
			assertEquals(style == 0 ? View.VISIBLE : View.INVISIBLE, visibility(settings, STYLES[style]));

		press(settings, "style_4");
		for (int style = 0; style < 8; style++)
			assertEquals(style == 3 ? View.VISIBLE : View.INVISIBLE, visibility(settings, STYLES[style]));
		// A tag that matches no style goes straight to buttonClicked; the style chosen before, 4,
		// must stay checked.
		View unknown = new View(settings);
		unknown.setTag("style_x");
		settings.buttonClicked(unknown);
		assertEquals(View.VISIBLE, visibility(settings, R.id.chk_style_4));

		press(settings, "start");
		Intent crack = shadowOf(settings).getNextStartedActivity();
		assertEquals(StickManActivity.class.getName(), crack.getComponent().getClassName());
		assertEquals(3, crack.getIntExtra("touches", 0));
		assertEquals(4, crack.getIntExtra("style", 0));
		// Only the enabled trigger's amount travels in the intent; the seconds extra is absent
		// while touches are chosen.
		assertFalse(crack.hasExtra("seconds"));

		press(settings, "close");
		assertTrue(settings.isFinishing());
	}

	@Test
	public void triggersToggleTogetherAndAmountsStayInBounds()
	{
		CrackedActivity settings = Robolectric.buildActivity(CrackedActivity.class).setup().get();
		press(settings, "seconds_enabled");
		assertEquals(View.VISIBLE, visibility(settings, R.id.chk_seconds_enabled));
		assertEquals(View.INVISIBLE, visibility(settings, R.id.chk_touches_enabled));
		// 70 presses overrun the range either way, so the shown seconds stop at 60 and 0; 20
		// presses likewise stop touches at 10 and 1.
		for (int i = 0; i < 70; i++)
			press(settings, "seconds_right");
		assertEquals("60", text(settings, R.id.t_seconds));
		for (int i = 0; i < 70; i++)
			press(settings, "seconds_left");
		assertEquals("0", text(settings, R.id.t_seconds));
		for (int i = 0; i < 20; i++)
			press(settings, "touches_right");
		assertEquals("10", text(settings, R.id.t_touches));
		press(settings, "touches_left");
		assertEquals("9", text(settings, R.id.t_touches));
		for (int i = 0; i < 20; i++)
			press(settings, "touches_left");
		assertEquals("1", text(settings, R.id.t_touches));

		press(settings, "start");
		Intent crack = shadowOf(settings).getNextStartedActivity();
		// A seconds value of 0 is still sent; the -1 default shows it is really present and not
		// merely missing.
		assertEquals(0, crack.getIntExtra("seconds", -1));
		assertFalse(crack.hasExtra("touches"));

		press(settings, "touches_enabled");
		assertEquals(View.INVISIBLE, visibility(settings, R.id.chk_seconds_enabled));
		assertEquals(View.VISIBLE, visibility(settings, R.id.chk_touches_enabled));
	}

	@Test
	public void stickManTellsAJokeLaughsAndCracksAfterTheSeconds()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickManActivity.class).putExtra("seconds", 3).putExtra("style", 5);
		ActivityController<StickManActivity> controller = Robolectric.buildActivity(StickManActivity.class, intent).setup();
		StickManActivity stickMan = controller.get();
		ImageView crack = stickMan.findViewById(R.id.img_crack);
		ImageView backdrop = stickMan.findViewById(R.id.img_animation);
		assertEquals(View.INVISIBLE, crack.getVisibility());
		assertEquals(R.drawable.screen5, shadowOf(crack.getDrawable()).getCreatedFromResId());
		// The joke is a 44-frame looping animation that is already running when the screen opens.
		AnimationDrawable joke = (AnimationDrawable) backdrop.getDrawable();
		assertEquals(44, joke.getNumberOfFrames());
		assertTrue(joke.isRunning());
		assertFalse(joke.isOneShot());
		int sound = Players.playing().get(0);
		assertTrue(Arrays.asList(R.raw.joke_01, R.raw.joke_02, R.raw.joke_03, R.raw.joke_04, R.raw.joke_05, R.raw.joke_06, R.raw.joke_07, R.raw.joke_08, R.raw.joke_09, R.raw.joke_10).contains(sound));
		// leaving the screen and coming back goes on with the joke
		controller.pause().stop().restart().start().resume();
		assertTrue(joke.isRunning());
		assertEquals(Collections.singletonList(sound), Players.playing());

		// When the one-second joke sound ends, the backdrop switches to a 14-frame laugh and lol
		// becomes the only sound.
		idle(Players.DURATION);
		AnimationDrawable laugh = (AnimationDrawable) backdrop.getDrawable();
		assertEquals(14, laugh.getNumberOfFrames());
		assertEquals(Collections.singletonList(R.raw.lol), Players.playing());

		// Time counts from the start: 1000 + 1900 = 2900 ms shows no crack, and 100 ms more
		// reaches 3000 ms, the 3 seconds asked for, so the crack shows, smash plays and the laugh
		// stops.
		idle(1900);
		assertEquals(View.INVISIBLE, crack.getVisibility());
		idle(100);
		assertEquals(View.VISIBLE, crack.getVisibility());
		assertEquals(Collections.singletonList(R.raw.smash), Players.playing());
		assertFalse(laugh.isRunning());
	}

	@Test
	public void stickManCracksOnTheSetTouchOnly()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickManActivity.class).putExtra("touches", 3).putExtra("style", 2);
		StickManActivity stickMan = Robolectric.buildActivity(StickManActivity.class, intent).setup().get();
		View crack = stickMan.findViewById(R.id.img_crack);
		View backdrop = stickMan.findViewById(R.id.img_animation);
		touch(backdrop);
		touch(backdrop);
		// A full minute after only two of three touches still shows no crack, so no timer cracks
		// the screen when touches were chosen.
		idle(60000);
		assertEquals(View.INVISIBLE, crack.getVisibility());
		touch(backdrop);
		assertEquals(View.VISIBLE, crack.getVisibility());
		// A touch after the crack must not make a second smash player.
		touch(backdrop);
		assertEquals(1, Players.made(R.raw.smash));

		stickMan.onBackPressed();
		Intent back = shadowOf(stickMan).getNextStartedActivity();
		assertEquals(VideoAd.class.getName(), back.getComponent().getClassName());
		// Back starts VideoAd with "*TERMINATE*" as its target and finishes this screen; VideoAd
		// then starts nothing and finishes too.
		assertEquals("*TERMINATE*", back.getStringExtra("ExtraActivityTarget"));
		assertTrue(stickMan.isFinishing());
		// VideoAd then only closes
		VideoAd ad = Robolectric.buildActivity(VideoAd.class, back).setup().get();
		assertNull(shadowOf(ad).getNextStartedActivity());
		assertTrue(ad.isFinishing());
	}

	@Test
	public void backBeforeTheSecondsCracksNothingLater()
	{
		// Both crack screens are opened with a 3-second trigger and left with back at once; 3000
		// ms later no smash player exists, so leaving stops the pending crack.
		for (Class<? extends Activity> screen : Arrays.asList(StickManActivity.class, OverlayActivity.class))
			Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("seconds", 3)).setup().get().onBackPressed();
		idle(3000);
		assertEquals(0, Players.made(R.raw.smash));
	}

	@Test
	public void overlayCracksWithoutTheBackdrop()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverlayActivity.class).putExtra("touches", 2).putExtra("style", 8);
		OverlayActivity overlay = Robolectric.buildActivity(OverlayActivity.class, intent).setup().get();
		ImageView crack = overlay.findViewById(R.id.img_crack);
		assertEquals(R.drawable.screen8, shadowOf(crack.getDrawable()).getCreatedFromResId());
		// The overlay has no backdrop, so touches go to lay_touch; with 2 touches the crack shows
		// on the second.
		touch(overlay.findViewById(R.id.lay_touch));
		assertEquals(View.INVISIBLE, crack.getVisibility());
		touch(overlay.findViewById(R.id.lay_touch));
		assertEquals(View.VISIBLE, crack.getVisibility());
		assertEquals(Collections.singletonList(R.raw.smash), Players.playing());

		overlay.onBackPressed();
		assertEquals("*TERMINATE*", shadowOf(overlay).getNextStartedActivity().getStringExtra("ExtraActivityTarget"));
	}

	@Test
	public void withoutExtrasTheFirstStyleCracksAtOnce()
	{
		// With no extras the crack shows once due posts run, even at zero elapsed time, using the
		// screen1 image of the first style.
		OverlayActivity overlay = Robolectric.buildActivity(OverlayActivity.class).setup().get();
		ImageView crack = overlay.findViewById(R.id.img_crack);
		idle(0);
		assertEquals(View.VISIBLE, crack.getVisibility());
		assertEquals(R.drawable.screen1, shadowOf(crack.getDrawable()).getCreatedFromResId());
	}
}
