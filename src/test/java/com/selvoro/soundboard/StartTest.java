/*
 * Tests the main menu activity Start: opening it through the launcher intent, its 23 pulsing icons
 * that each go through VideoAd to a feature, its link buttons, the top-app button that posts to a
 * local redirect server, and back handling. Each fresh Start first starts Pread; start() consumes
 * that intent, so getNextStartedActivity then shows the result of the test's own click. The back
 * test depends on the ShowRating flag in the app's default shared preferences.
 */
package com.selvoro.soundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.selvoro.soundboard.baum.FartSoundBoard.R;

import com.selvoro.marketing.Postad;
import com.selvoro.marketing.Pread;
import com.selvoro.marketing.Rating;
import com.selvoro.marketing.UserInfos;
import com.selvoro.marketing.VideoAd;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import redirect.RedirectServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	private Start start()
	{
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		// Takes Pread off the queue of started intents, so a later lookup returns only the intent
		// the test's action started.
		assertEquals(Pread.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		return start;
	}

	private Intent click(Activity activity, int id)
	{
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The README's start command runs this: it opens the manifest's launcher activity. */
	@Test
	public void launcherOpensTheMenuWithItsIcons() throws Exception
	{
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the launch intent's component name, so the test follows whatever
		// launcher activity the manifest declares.
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		assertTrue(activity instanceof Start);
		assertNotNull(((ImageView) activity.findViewById(R.id.ImageViewStartBackground)).getDrawable());
		int icons = 0;
		// Icons are looked up as ImageViewStartIcon0, 1, and so on until an id is missing; 99 is
		// only an upper bound.
		for (int i = 0; i < 99; i++)
		{
			ImageView icon = activity.findViewById(activity.getResources().getIdentifier("ImageViewStartIcon" + i, "id", activity.getPackageName()));
			if (icon == null)
				break;
			// Each icon's tag is its index as a string, its image is set and it has at least one
			// animation.
			assertEquals(String.valueOf(i), icon.getTag());
			assertEquals(View.VISIBLE, icon.getVisibility());
			assertNotNull(icon.getDrawable());
			assertFalse(shadowOf(icon).getAnimations().isEmpty());
			icons++;
		}
		assertEquals(23, icons);
		System.out.println("Opened " + activity.getClass().getName() + " with " + icons + " menu icons");
	}

	@Test
	public void everyIconOpensItsFeatureThroughVideoAd() throws Exception
	{
		Start start = start();
		for (int i = 0; i < 23; i++)
		{
			Intent intent = click(start, start.getResources().getIdentifier("ImageViewStartIcon" + i, "id", start.getPackageName()));
			assertEquals(VideoAd.class.getName(), intent.getComponent().getClassName());
			VideoAd ad = Robolectric.buildActivity(VideoAd.class, intent).setup().get();
			Intent target = shadowOf(ad).getNextStartedActivity();
			// VideoAd starts exactly the class named in ExtraActivityTarget and finishes.
			assertEquals(intent.getStringExtra("ExtraActivityTarget"), target.getComponent().getClassName());
			assertTrue(ad.isFinishing());
			// every target is registered and opens
			Robolectric.buildActivity(Class.forName(target.getComponent().getClassName()).asSubclass(Activity.class), target).create();
			// Only icon 11 carries a category ("jokes") and only icon 17 carries one ("Comic1").
			if (i == 11)
				assertEquals("jokes", target.getStringExtra("ExtraCategory"));
			else if (i == 17)
				assertEquals("Comic1", target.getStringExtra("ExtraCategory"));
			else
				assertFalse(target.hasExtra("ExtraCategory"));
		}
	}

	@Test
	public void topAppOpensTheAddressThatTheRedirectServerAnswers() throws Exception
	{
		// Expected address: the server's fixed answer, then "pl=y&", then the user parameters.
		String answer = RedirectServer.ANSWER + "pl=y&" + UserInfos.UserParams(context);
		// Serves on local port 80 until it is stopped in the finally block.
		HttpServer server = RedirectServer.start(80);
		try
		{
			Start start = start();
			// first nothing can open the answer, then a browser can
			assertNull(topApp(start));
			registerBrowser("http");
			assertEquals(Uri.parse(answer), topApp(start).getData());
		}
		finally
		{
			server.stop(0);
		}
		// without the server the post fails and nothing opens
		assertNull(topApp(start()));
	}

	private Intent topApp(Start start) throws InterruptedException
	{
		start.findViewById(R.id.ImageViewStartTopApp).performClick();
		// the serial executor reaches this once the post is done; then its result is handled
		CountDownLatch posted = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(posted::countDown);
		assertTrue(posted.await(20, TimeUnit.SECONDS));
		// Runs the main-looper posts that handle the post's result, which may start an activity.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(start).getNextStartedActivity();
	}

	private void registerBrowser(String scheme)
	{
		// A made-up browser with a VIEW filter for the scheme, so the package manager can resolve
		// the answer.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, filter);
	}

	@Test
	public void linkButtonsOpenTheirAddresses()
	{
		Start start = start();
		// Each link button starts a VIEW intent with its fixed address, some with the user
		// parameters appended.
		assertEquals("market://search?q=pub:Selvoro", click(start, R.id.ImageViewStartBestApps).getDataString());
		assertEquals("http://facebook.android.example/android/ad/facebook/redirect.pl?" + UserInfos.UserParams(start),
				click(start, R.id.ImageViewStartFacebook).getDataString());
		Intent more = click(start, R.id.ImageViewStartMoreFarts);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("market://details?id=com.selvoro.fartsoundboard2&referrer=utm_source%3Dmoreffbutton", more.getDataString());
	}

	@Test
	public void iconsStopPulsingWhenTheMenuCloses()
	{
		ActivityController<Start> menu = Robolectric.buildActivity(Start.class).setup();
		ImageView icon = menu.get().findViewById(R.id.ImageViewStartIcon0);
		// After destroy, 60 seconds of looper time add no animations to icon 0, so the pulses have
		// stopped.
		menu.pause().stop().destroy();
		int pulses = shadowOf(icon).getAnimations().size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(pulses, shadowOf(icon).getAnimations().size());
	}

	@Test
	public void backOpensRatingOnceThenPostad()
	{
		Start start = start();
		start.onBackPressed();
		assertEquals(Rating.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
		// The first back opens Rating and stores ShowRating as false; a later Start then opens
		// Postad on back.
		assertFalse(context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getBoolean("ShowRating", true));

		start = start();
		start.onBackPressed();
		assertEquals(Postad.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}
}
