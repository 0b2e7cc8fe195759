/*
 * Defines the gift sequence as seven numbered steps (0 to 6), the hard-coded frame file names for
 * the main animation set, and predicates that say for each step whether it plays a sound effect,
 * reacts to touch and loops. A step number is also an index into FrameAnimation's image pool and
 * the name of its asset subfolder, so the order of adds in dumpAnimsMain must match the constants.
 * GiftActivity walks the steps in order and uses these predicates to pick the repeat mode and to
 * handle touches.
 */
package com.selvoro.inapp.gift;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Animations {

	/**
	 * Prefix of the raw sound resource names that Sound.play builds; for example, step 3 looks up
	 * "gift_3".
	 */
	public static final String ANIMATION_ID = "gift";

	/**
	 * Starting value for the step counter; nextAnimation increments it from -1 to the first step,
	 * 0.
	 */
	public static final int NO_ANIMATION = -1;

	/**
	 * Milliseconds between frames in FrameAnimation's timer, so one pass of the 11-frame step 0
	 * takes about 1.1 s.
	 */
	public static final int ANIMATION_INTERVAL = 100;
	/**
	 * Steps are consecutive, and GiftActivity wraps from ANIMATION_END back to ANIMATION_GIFT.
	 */
	public static final int ANIMATION_GIFT = 0;			// a0_*.jpg
	public static final int ANIMATION_INTERMEDIATE1 = 1;	// a1_*.jpg
	public static final int ANIMATION_SHOW_CONTENT1 = 2;	// a2_*.jpg
	public static final int ANIMATION_INTERMEDIATE2 = 3;	// a3_*.jpg
	public static final int ANIMATION_SHOW_CONTENT2 = 4;	// a4_*.jpg
	public static final int ANIMATION_INTERMEDIATE3 = 5;	// a5_*.jpg
	public static final int ANIMATION_END = 6;				// a6_*.jpg

	public static final int ANIMATION_FART = ANIMATION_END;

	public static final String EXTRA_ANIMATION = "Animation";

	/**
	 * Appends in step order so that list i holds the frames of step i, which only holds if the
	 * pool starts empty; the frame counts are 11, 11, 1, 17, 1, 17 and 21.
	 */
	static void dumpAnimsMain(ArrayList<List<String>> imagePool) {
		imagePool.add(Arrays.asList(new String[] { "a0_00.jpg", "a0_01.jpg", "a0_02.jpg", "a0_03.jpg", "a0_04.jpg", "a0_05.jpg", "a0_06.jpg", "a0_07.jpg", "a0_08.jpg", "a0_09.jpg", "a0_10.jpg" }));
		imagePool.add(Arrays.asList(new String[] { "a1_00.jpg", "a1_01.jpg", "a1_02.jpg", "a1_03.jpg", "a1_04.jpg", "a1_05.jpg", "a1_06.jpg", "a1_07.jpg", "a1_08.jpg", "a1_09.jpg", "a1_10.jpg" }));
		imagePool.add(Arrays.asList(new String[] { "a2_00.jpg" }));
		imagePool.add(Arrays.asList(new String[] { "a3_00.jpg", "a3_01.jpg", "a3_02.jpg", "a3_03.jpg", "a3_04.jpg", "a3_05.jpg", "a3_06.jpg", "a3_07.jpg", "a3_08.jpg", "a3_09.jpg", "a3_10.jpg", "a3_11.jpg", "a3_12.jpg", "a3_13.jpg", "a3_14.jpg", "a3_15.jpg", "a3_16.jpg" }));
		imagePool.add(Arrays.asList(new String[] { "a4_00.jpg" }));
		imagePool.add(Arrays.asList(new String[] { "a5_00.jpg", "a5_01.jpg", "a5_02.jpg", "a5_03.jpg", "a5_04.jpg", "a5_05.jpg", "a5_06.jpg", "a5_07.jpg", "a5_08.jpg", "a5_09.jpg", "a5_10.jpg", "a5_11.jpg", "a5_12.jpg", "a5_13.jpg", "a5_14.jpg", "a5_15.jpg", "a5_16.jpg" }));
		imagePool.add(Arrays.asList(new String[] { "a6_00.jpg", "a6_01.jpg", "a6_02.jpg", "a6_03.jpg", "a6_04.jpg", "a6_05.jpg", "a6_06.jpg", "a6_07.jpg", "a6_08.jpg", "a6_09.jpg", "a6_10.jpg", "a6_11.jpg", "a6_12.jpg", "a6_13.jpg", "a6_14.jpg", "a6_15.jpg", "a6_16.jpg", "a6_17.jpg", "a6_18.jpg", "a6_19.jpg", "a6_20.jpg" }));
	}

	/**
	 * Steps 1, 3, 5 and 6 have an effect; steps 0, 2 and 4 are silent.
	 */
	static boolean hasSoundFX(int animation) {
		return animation == ANIMATION_INTERMEDIATE1 || animation == ANIMATION_INTERMEDIATE2 || animation == ANIMATION_INTERMEDIATE3 || animation == ANIMATION_END;
	}

	/**
	 * Intermediate steps ignore touches, so a one-shot transition can't be cut short; any other
	 * value, including NO_ANIMATION, counts as touchable.
	 */
	static boolean isTouchable(int animation) {
		return animation != ANIMATION_INTERMEDIATE1 && animation != ANIMATION_INTERMEDIATE2 && animation != ANIMATION_INTERMEDIATE3;
	}

	/**
	 * This is the same set as isTouchable: intermediate steps play once and advance through
	 * onAnimationFinish, while the other steps loop until a touch.
	 */
	static boolean isLooping(int animation) {
		return animation != ANIMATION_INTERMEDIATE1 && animation != ANIMATION_INTERMEDIATE2 && animation != ANIMATION_INTERMEDIATE3;
	}

	static boolean isEndAnimation(int animation) {
		return animation == ANIMATION_END;
	}

}
