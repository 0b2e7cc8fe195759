/*
 * Plays frame-by-frame image sequences from app assets in an ImageView. loadResource, or
 * loadResourceBackground off the calling thread, fills imagePool with one list of frame file names
 * per numbered animation, either hard-coded for "anims/main" or listed from numerically sorted
 * asset subfolders. play then runs a Timer whose ticks post each frame decode to the Handler, and
 * listener callbacks report each frame, the end of a play and finished loading. Loading has to
 * finish before play, because play checks the animation index against the pool size.
 */
package com.selvoro.inapp.gift;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.selvoro.soundboard.baum.FartSoundBoard.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FrameAnimation {

	/**
	 * Repeat modes for play; a positive value is a pass count, and 0 finishes at once.
	 */
	public static final int LOOP = -1;
	public static final int PINGPONG = -2;
	public static final int REVERSE = -3;
	public static final int ONE_TIME = 1;

	public static final int FRAME_BASE = 30;

	/**
	 * When true, loadResource always scans assets and logs each frame list as a Java statement in
	 * the form used by Animations.dumpAnimsMain.
	 */
	private static boolean DUMP = false;

	private Context context;
	private Activity activity;
	private ImageView imageView;
	private String path = "";
	private BitmapFactory.Options bitmapFactoryOptions;

	/**
	 * List index is the animation number and also its asset subfolder name.
	 */
	private ArrayList<List<String>> imagePool = new ArrayList<List<String>>();

	private Timer timer;
	/**
	 * Bound to the constructing thread, so every posted frame and callback runs there.
	 */
	private final Handler handler = new Handler();

	private int animationPlaying = Animations.NO_ANIMATION;
	/**
	 * Set as loading starts, so repeated calls load only once.
	 */
	private boolean resourceLoaded = false;

	public FrameAnimation(Activity activity, ImageView imageView, String path) {
		this.activity = activity;
		this.imageView = imageView;
		this.path = path;

		// Paths are built as path + separator + name, so a trailing separator is dropped; "gift/"
		// becomes "gift".
		if (this.path.endsWith(File.separator))
			this.path = this.path.substring(0, this.path.length() - 1);

		context = imageView.getContext();

		bitmapFactoryOptions = new BitmapFactory.Options();
		// No density scaling, and 16-bit RGB_565 pixels, to keep each decoded frame small.
		bitmapFactoryOptions.inScaled = false;
		bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	public void loadResource() {
		if (!resourceLoaded) {
			resourceLoaded = true;

			if (path.equals("anims/main") && !DUMP) {
				Animations.dumpAnimsMain(imagePool);
			} else {
				List<String> list = null;
				try {
					list = Arrays.asList(context.getAssets().list(path));
				} catch (IOException e) {
				}
				// Subfolders are named by number; numeric order puts "10" after "9", where string
				// order would put it after "1".
				Collections.sort(list, new Comparator<String>() {

					@Override
					public int compare(String lhs, String rhs) {
						return Integer.valueOf(lhs).compareTo(Integer.valueOf(rhs));
					}

				});
				for (String item : list) {
					try {
						// Frame names keep the order the asset listing returns.
						imagePool.add(Arrays.asList(context.getAssets().list(path + File.separator + item)));
					} catch (IOException e) {
					}
				}

				if (DUMP) {
					for (List<String> tmpList : imagePool) {
						StringBuilder listDump = new StringBuilder();
						listDump.append("imagePool.add(Arrays.asList(new String[]{");
						for (Iterator<String> listEntries = tmpList.iterator(); listEntries.hasNext();) {
							String entry = listEntries.next();
							if (listEntries.hasNext())
								listDump.append("\"" + entry + "\",");
							else
								listDump.append("\"" + entry + "\"");
						}
						listDump.append("}));");
						Log.v("test", listDump.toString());
					}
				}
			}
		}
	}

	public void loadResourceBackground() {
		if (!resourceLoaded) {
			// The dialog shows on the calling thread; the load runs on a new thread and the result
			// is posted back through handler.
			final ProgressDialog progressDialog = ProgressDialog.show(context, "", context.getString(R.string.frameanimation_loading));
			new Thread(new Runnable() {

				@Override
				public void run() {
					loadResource();
					handler.post(new Runnable() {

						@Override
						public void run() {
							progressDialog.cancel();
							if (!activity.isFinishing() && onFrameAnimationListener != null)
								onFrameAnimationListener.onResourceLoaded();
						}
					});
				}
			}).start();
		} else {
			// Already loaded, so the callback fires at once on the calling thread.
			if (!activity.isFinishing() && onFrameAnimationListener != null)
				onFrameAnimationListener.onResourceLoaded();
		}
	}

	public void play(final int animation, final int repeats) {
		if (animation >= imagePool.size() || (repeats == 0)) {
			if (!activity.isFinishing() && onFrameAnimationListener != null)
				onFrameAnimationListener.onAnimationFinish(animation);
		} else {
			final int sizeAnimation = imagePool.get(animation).size();
			// Index 0 holds the frames forward and index 1 holds them reversed. direction selects
			// which list is drawn.
			final ArrayList<ArrayList<String>> animationPool = new ArrayList<ArrayList<String>>();
			final ArrayList<String> framesForward = new ArrayList<String>(sizeAnimation);
			final ArrayList<String> framesReversed = new ArrayList<String>(sizeAnimation);

			for (String elem : imagePool.get(animation)) {
				framesForward.add(elem);
				framesReversed.add(elem);
			}
			animationPool.add(framesForward);
			Collections.reverse(framesReversed);
			animationPool.add(framesReversed);

			// Cancelling first leaves a single running timer; current lets queued posts recognise
			// whether they still belong to it.
			stop();
			animationPlaying = animation;
			timer = new Timer();
			final Timer current = timer;
			// Fires at once and then every ANIMATION_INTERVAL ms; the counters are only touched
			// inside the posted runnables.
			timer.schedule(new TimerTask() {
				private int direction = 0;
				private int framePosition = 0;
				private int counter = 1;

				@Override
				public void run() {
					// Avoid to stop the screen & program with a long runned
					// animation
					handler.post(new Runnable() {

						@Override
						public void run() {
							// Posts still queued from a stopped or replaced timer draw nothing.
							if (framePosition > -1 && timer == current) {
								// REVERSE is -3, so counter < repeats is false and it is not
								// PINGPONG: one backward pass, then finish.
								if (repeats == REVERSE)
									direction = 1;
								try (InputStream frame = context.getAssets().open(path + File.separator + animation + File.separator + animationPool.get(direction).get(framePosition))) {
									imageView.setImageBitmap(BitmapFactory.decodeStream(frame, null, bitmapFactoryOptions));
								} catch (IOException e) {
								}

								if (!activity.isFinishing() && onFrameAnimationListener != null)
									onFrameAnimationListener.onSlide(framePosition);

								framePosition++;

								if (framePosition >= sizeAnimation) {
									// Example: with repeats 2 and 11 frames, after frame 10
									// counter 1 < 2 restarts at 0 with counter 2, and the second
									// pass finishes; ONE_TIME finishes after one pass.
									if (repeats == LOOP || counter < repeats) {
										framePosition = 0;
										if (repeats != LOOP)
											counter++;
									} else if (repeats == PINGPONG) {
										// Restarting at 1 avoids showing the turning frame twice;
										// PINGPONG never reaches onAnimationFinish.
										framePosition = 1;
										direction = direction == 0 ? 1 : 0;
									} else {
										// -1 halts drawing, but the timer keeps ticking until
										// stop.
										framePosition = -1;
										if (!activity.isFinishing() && onFrameAnimationListener != null)
											onFrameAnimationListener.onAnimationFinish(animation);
									}
								}
							}
						}
					});
				}
			}, 0, Animations.ANIMATION_INTERVAL);
		}
	}

	/**
	 * Resets currentAnimation to NO_ANIMATION, which isTouchable treats as touchable.
	 */
	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		animationPlaying = Animations.NO_ANIMATION;
		System.gc();
	}

	public int currentAnimation() {
		return animationPlaying;
	}

	public void setVisibility(int visibility) {
		imageView.setVisibility(visibility);
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		imageView.setScaleType(scaleType);
	}

	/**
	 * May be null; each callback checks for null and for a finishing activity.
	 */
	private OnFrameAnimationListener onFrameAnimationListener;

	public void setOnFrameAnimationListener(OnFrameAnimationListener onFrameAnimationListener) {
		this.onFrameAnimationListener = onFrameAnimationListener;
	}

	public interface OnFrameAnimationListener {

		// You can't change the UI directly from another thread,
		// this prevents ANR during a looped animation.
		public void onSlide(int slide);

		public void onAnimationFinish(int animation);

		public void onResourceLoaded();
	}

}
