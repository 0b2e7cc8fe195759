/*
 * Shows the gift sequence, where each step plays a frame animation, an optional sound effect and
 * looping background music. Steps advance through nextAnimation, which runs on a touch during a
 * touchable step or when a one-shot step finishes. onPause stops all playback, and onResume
 * replays the step that was interrupted.
 */
package com.selvoro.inapp.gift;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.marketing.Ad;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

public class GiftActivity extends Activity implements View.OnTouchListener {

    /**
     * Also the asset path for FrameAnimation, so frames are read from "gift/<step>/".
     */
    static final String INAPP_ID = "gift";

    private FrameAnimation frameAnimation;
    private Sound sound;
    private Ad ad;

    /**
     * Not playing, so the first nextAnimation releases it and creates the background player.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private int animation = Animations.NO_ANIMATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inapp_gift_giftactivity);

        ImageView image = (ImageView)findViewById(R.id.ImageViewGiftAnimation);
        image.setOnTouchListener(this);
        frameAnimation = new FrameAnimation(this, image, INAPP_ID);
        frameAnimation.setOnFrameAnimationListener(new FrameAnimation.OnFrameAnimationListener() {

            @Override
            public void onSlide(int slide) {
            }

            @Override
            public void onResourceLoaded() {
            }

            @Override
            public void onAnimationFinish(int animation) {
                // The end step loops and never finishes, so only one-shot intermediate steps
                // arrive here and move on.
                if (!Animations.isEndAnimation(animation)) nextAnimation();
            }
        });
        // Loads synchronously before the first play in onResume.
        frameAnimation.loadResource();

        sound = new Sound(getApplicationContext());

        ad = new Ad(this, (LinearLayout)findViewById(R.id.LinearLayoutGiftAd));

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ad.start(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The decrement lets nextAnimation's increment replay the interrupted step; on the first
        // resume -1 stays and becomes 0.
        if (animation != Animations.NO_ANIMATION) animation--;
        nextAnimation();
        ad.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        frameAnimation.stop();
        sound.stop();
        if (mediaPlayer.isPlaying()) mediaPlayer.stop();
        ad.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ad.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sound.destroy();
        mediaPlayer.release();
        ad.destroy(false);
    }

    /**
     * Advances to the next animation step (wrapping after the end animation)
     * and starts its background music and sound effect.
     */
    private void nextAnimation() {
        animation++;

        if (animation > Animations.ANIMATION_END) animation = Animations.ANIMATION_GIFT;

        // Music restarts only when stopped: at the first step, after a pause, or after wrapping
        // from the end step.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.gift_background);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
        // The end step instead plays its own effect on loop.
        if (animation == Animations.ANIMATION_END) mediaPlayer.stop();

        sound.stop();
        if (Animations.hasSoundFX(animation))
            sound.play(animation, animation == Animations.ANIMATION_END);
        frameAnimation.play(animation, Animations.isLooping(animation) ? FrameAnimation.LOOP : FrameAnimation.ONE_TIME);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to other handlers; touches during intermediate steps
        // are ignored.
        if (Animations.isTouchable(frameAnimation.currentAnimation()) && event.getAction() == MotionEvent.ACTION_DOWN)
            nextAnimation();
        return false;
    }
}
