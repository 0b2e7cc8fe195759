/*
 * Tests the gift animation, in which GiftActivity moves through numbered frame folders under the
 * gift assets, and FrameAnimation's play modes. Frames are told apart by colour: setUp decodes
 * every asset frame and maps its pixel at 3,3 to step * 100 + frame, and shown() looks up the
 * displayed bitmap's pixel in that map. FrameAnimation's frames come from a real timer, so until()
 * waits in wall-clock time while running main-looper tasks one by one. Players records which
 * sounds play at each step.
 */
package com.selvoro.inapp.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.selvoro.inapp.Players;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GiftTest
{
	/** Each frame of gift/<step>/ by its colour: step * 100 + frame. */
	private final Map<Integer, Integer> frameByColour = new HashMap<Integer, Integer>();

	@Before
	public void setUp() throws Exception
	{
		Players.install();
		Activity host = Robolectric.buildActivity(Activity.class).get();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		for (String step : host.getAssets().list("gift"))
		{
			String[] frames = host.getAssets().list("gift/" + step);
			for (int frame = 0; frame < frames.length; frame++)
				try (InputStream in = host.getAssets().open("gift/" + step + "/" + frames[frame]))
				{
					// If two frames had the same colour, one key would overwrite the other; the
					// size check below catches that.
					frameByColour.put(BitmapFactory.decodeStream(in, null, options).getPixel(3, 3), Integer.parseInt(step) * 100 + frame);
				}
		}
		// 79 distinct colours, one for each frame in every step folder.
		assertEquals(79, frameByColour.size());
	}

	private int shown(ImageView image)
	{
		// Throws on unboxing if the pixel matches no known frame colour.
		return frameByColour.get(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(3, 3));
	}

	/** The frames are timed by a real timer: waits for them, handing their posts on one at a time, so that no frame is passed over. */
	private static void until(BooleanSupplier condition)
	{
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Polls for at most 10 seconds of real time, then fails.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;)
		{
			if (condition.getAsBoolean())
				return;
			if (!looper.isIdle())
			{
				// Runs one task and checks the condition again, so a frame that is replaced by a
				// later post is still seen.
				looper.runOneTask();
				continue;
			}
			try
			{
				// Sleeps only when the looper has nothing queued, giving the timer thread time to
				// post the next frame.
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	private static void touch(ImageView image)
	{
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	private void waitForStep(ImageView image, int step)
	{
		// The null check covers the time before the first frame is set.
		until(() -> image.getDrawable() != null && shown(image) / 100 == step);
	}

	@Test
	public void giftStepsThroughItsAnimations() throws Exception
	{
		ActivityController<GiftActivity> controller = Robolectric.buildActivity(GiftActivity.class).setup();
		ImageView image = controller.get().findViewById(R.id.ImageViewGiftAnimation);
		waitForStep(image, 0);
		// Step 0 loops: frame 10 is followed by frame 0 again, while only the background sound
		// plays.
		until(() -> shown(image) == 10);
		until(() -> shown(image) == 0);
		assertEquals(Collections.singletonList(R.raw.gift_background), Players.playing());

		touch(image);
		waitForStep(image, 1);
		assertEquals(Arrays.asList(R.raw.gift_background, R.raw.gift_1), Players.playing());
		touch(image);
		// A touch during step 1 still lets it run to its frame 10 (110) before step 2 starts.
		until(() -> shown(image) == 110);
		waitForStep(image, 2);
		assertEquals(Collections.singletonList(R.raw.gift_background), Players.playing());

		touch(image);
		waitForStep(image, 3);
		waitForStep(image, 4);
		touch(image);
		waitForStep(image, 5);
		assertEquals(Arrays.asList(R.raw.gift_background, R.raw.gift_5), Players.playing());
		waitForStep(image, 6);
		until(() -> shown(image) == 620);
		until(() -> shown(image) == 600);
		assertEquals(Collections.singletonList(R.raw.gift_6), Players.playing());
		// gift_3 was created exactly once across steps 3 to 6.
		assertEquals(1, Players.made(R.raw.gift_3));

		touch(image);
		waitForStep(image, 0);
		assertEquals(Collections.singletonList(R.raw.gift_background), Players.playing());

		touch(image);
		waitForStep(image, 1);
		// Pausing silences every sound; resuming replays step 1 from frame 100 with both sounds.
		controller.pause();
		assertEquals(Collections.emptyList(), Players.playing());
		controller.resume();
		until(() -> shown(image) == 100);
		assertEquals(Arrays.asList(R.raw.gift_background, R.raw.gift_1), Players.playing());
	}

	@Test
	public void theLoadingDialogClosesWithoutAListener()
	{
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Loads with no listener set; the loading dialog must still show and then close.
		new FrameAnimation(host, new ImageView(host), "gift").loadResourceBackground();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		until(() -> !loading.isShowing());
	}

	/** Plays a step and gives the frames shown, with -1 where it reports the finish. */
	private List<Integer> play(int step, int repeats, int frames) throws Exception
	{
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView image = new ImageView(host);
		// Built with "gift/" rather than "gift", so both base-path forms are used across the
		// tests.
		FrameAnimation animation = new FrameAnimation(host, image, "gift/");
		List<Integer> shown = new ArrayList<Integer>();
		List<Boolean> loaded = new ArrayList<Boolean>();
		animation.setOnFrameAnimationListener(new FrameAnimation.OnFrameAnimationListener()
		{
			public void onSlide(int slide)
			{
				shown.add(shown(image));
			}

			public void onAnimationFinish(int finished)
			{
				assertEquals(step, finished);
				shown.add(-1);
			}

			public void onResourceLoaded()
			{
				loaded.add(true);
			}
		});
		animation.loadResourceBackground();
		until(() -> loaded.size() == 1);
		// Once loaded, a second load reports onResourceLoaded before returning, with no waiting.
		animation.loadResourceBackground();
		assertEquals(2, loaded.size());

		animation.play(step, repeats);
		// Stops at the finish marker, or after enough frames for modes that never finish.
		until(() -> shown.size() >= frames || shown.contains(-1));
		animation.stop();
		return shown;
	}

	@Test
	public void playModesShowTheirFramesInOrder() throws Exception
	{
		// repeats 2 shows frames 0 to 10 twice, then finishes. PINGPONG bounces 10 down to 0 and
		// back up with no finish. REVERSE runs 10 down to 0 and finishes. 0 repeats, or step 7 in
		// LOOP mode, finishes before any frame.
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, -1), play(0, 2, 23));
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 1, 2), play(0, FrameAnimation.PINGPONG, 23));
		assertEquals(Arrays.asList(10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, -1), play(0, FrameAnimation.REVERSE, 12));
		assertEquals(Collections.singletonList(-1), play(0, 0, 1));
		assertEquals(Collections.singletonList(-1), play(7, FrameAnimation.LOOP, 1));
	}
}
