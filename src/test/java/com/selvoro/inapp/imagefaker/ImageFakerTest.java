/*
 * Tests the image-faker flow under Robolectric's native graphics: StartActivity copying a picked
 * photo, and ShowImageActivity laying that photo into templates it pages through. A generated
 * 400x400 PNG, green in the centre and blue at the edges, is written to the cache as UserImage
 * before each show is opened. Pages are identified by the colour of one pixel of the displayed
 * bitmap, and the tests check the saved, shared and sticker outputs through the files and intents
 * they produce.
 */
package com.selvoro.inapp.imagefaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.selvoro.inapp.sticker.StickerActivity;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFakerTest
{
    private static final int PHOTO = Color.GREEN, BORDER = Color.BLUE;
    /**
     * Index of the end page, which comes after templates 0 to 74.
     */
    private static final int END = 75;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Folder on external storage where save and share write their files.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Fart Soundboard");
    private byte[] photo;

    /** A 400x400 photo whose centre 256x256 is green and the rest blue. */
    @Before
    public void photo()
    {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BORDER);
        Canvas canvas = new Canvas(bitmap);
        // Clips to 72..328 on both axes, the 256x256 centre, so any blue in the composite would
        // show the border leaking in.
        canvas.clipRect(72, 72, 328, 328);
        canvas.drawColor(PHOTO);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        photo = png.toByteArray();
    }

    private ShowImageActivity show() throws Exception
    {
        // Puts the photo where StartActivity's copy would leave it, then opens a fresh show.
        Files.write(new File(context.getCacheDir(), "UserImage").toPath(), photo);
        return Robolectric.buildActivity(ShowImageActivity.class).setup().get();
    }

    private static Bitmap shown(Activity show)
    {
        return ((BitmapDrawable) ((ImageView) show.findViewById(R.id.ImageViewImageFakerShowImage)).getDrawable()).getBitmap();
    }

    /** Each page by the colour of the templates' bar (and of the end page) at 160,440; made once. */
    private Map<Integer, Integer> pages;

    /** The page shown. */
    private int page(Activity show)
    {
        if (pages == null)
        {
            pages = new HashMap<Integer, Integer>();
            // Each template colour is passed through a 1x1 RGB_565 bitmap before it becomes a key;
            // the end page's colour is used as decoded, and the lookup uses the shown pixel as it
            // is.
            Bitmap quantized = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            for (int i = 0; i < END; i++)
            {
                // Templates are found by name, imagefaker_image_0 to imagefaker_image_74, through
                // getIdentifier.
                quantized.eraseColor(BitmapFactory.decodeResource(show.getResources(), show.getResources().getIdentifier("imagefaker_image_" + i, "drawable", show.getPackageName())).getPixel(160, 440));
                pages.put(quantized.getPixel(0, 0), i);
            }
            pages.put(BitmapFactory.decodeResource(show.getResources(), R.drawable.imagefaker_end_facebook).getPixel(160, 440), END);
        }
        // Throws on unboxing if the shown pixel matches no known page.
        return pages.get(shown(show).getPixel(160, 440));
    }

    private static void swipe(Activity show, float fromX, float toX)
    {
        View image = show.findViewById(R.id.ImageViewImageFakerShowImage);
        // DOWN at fromX and UP at toX 10 ms later, both on row 100.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    private static Intent click(Activity show, int id)
    {
        show.findViewById(id).performClick();
        // Returns null when the click started nothing.
        return shadowOf(show).getNextStartedActivity();
    }

    @Test
    public void startActivityCopiesThePickedPhotoAndOpensTheShow() throws Exception
    {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent pick = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri chosen = Uri.parse("content://media/external/images/media/1");
        shadowOf(context.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(photo));
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
        // The cache file must hold exactly the bytes the content resolver returned.
        assertArrayEquals(photo, Files.readAllBytes(new File(context.getCacheDir(), "UserImage").toPath()));
        assertEquals(ShowImageActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());

        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A cancelled pick starts nothing, but the activity still finishes.
        shadowOf(start).receiveResult(shadowOf(start).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(start).getNextStartedActivity());
        assertTrue(start.isFinishing());
    }

    @Test
    public void thePhotosCentreIsLaidIntoTheTemplate() throws Exception
    {
        // The composite is 320x480, with the photo's green centre filling the template's window.
        Bitmap composite = shown(show());
        assertEquals(320, composite.getWidth());
        assertEquals(480, composite.getHeight());
        // inside COORDINATE[0]'s corners: the photo's centre only, no border
        for (int[] point : new int[][] { { 45, 85 }, { 300, 80 }, { 310, 320 }, { 58, 336 }, { 190, 205 } })
            assertEquals(PHOTO, composite.getPixel(point[0], point[1]));
        // outside them the template, transparent there, leaves the canvas black
        assertEquals(Color.BLACK, composite.getPixel(20, 20));
        assertEquals(Color.BLACK, composite.getPixel(300, 380));
    }

    @Test
    public void pagesWrapRoundAndTheEndPageOpensTheRedirectOnATap() throws Exception
    {
        ShowImageActivity show = show();
        assertEquals(0, page(show));
        // Prev from page 0 wraps to END, and Next from END wraps back to 0.
        click(show, R.id.ImageViewImageFakerShowImagePrev);
        assertEquals(END, page(show));
        click(show, R.id.ImageViewImageFakerShowImageNext);
        assertEquals(0, page(show));
        // A swipe from 200 to 50 turns forward, from 50 to 200 turns back, and a swipe that does
        // not move turns back as well.
        swipe(show, 200, 50);
        assertEquals(1, page(show));
        swipe(show, 50, 200);
        assertEquals(0, page(show));
        swipe(show, 100, 100);
        assertEquals(END, page(show));

        // on the end page a tap opens the redirect address and a swipe pages on
        swipe(show, 100, 110);
        Intent redirect = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, redirect.getAction());
        assertTrue(redirect.getDataString().startsWith("http://ads.app.example/android/ad/facebook/redirect.pl?package=com.selvoro.soundboard.baum.FartSoundBoard&"));
        assertEquals(END, page(show));
        swipe(show, 200, 50);
        assertEquals(0, page(show));
        // The swipe that leaves the end page starts no further redirect.
        assertNull(shadowOf(show).getNextStartedActivity());
    }

    /** How many pixels of the caption's corner are white. */
    private static int caption(Bitmap image)
    {
        // Counts near-white pixels in a 200x16 strip ending 2 pixels above the bottom edge; more
        // than 50 counts as a caption.
        int white = 0;
        for (int x = 0; x < 200; x++)
            for (int y = image.getHeight() - 18; y < image.getHeight() - 2; y++)
                if (Color.red(image.getPixel(x, y)) > 220 && Color.green(image.getPixel(x, y)) > 220 && Color.blue(image.getPixel(x, y)) > 220)
                    white++;
        return white;
    }

    @Test
    public void saveWritesTheCaptionedJpegAndStickerTheBareOne() throws Exception
    {
        ShowImageActivity show = show();
        click(show, R.id.ImageViewImageFakerShowImageSave);
        File[] saved = folder.listFiles((dir, name) -> name.startsWith("FartSoundboard_") && name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(480, jpeg.getHeight());
        // The saved JPEG carries the caption, and a dialog titled with the save title string is
        // shown.
        assertTrue(caption(jpeg) > 50);
        assertEquals(show.getString(R.string.imagefaker_showimage_save_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        Intent sticker = click(show, R.id.ImageViewImageFakerShowImageSticker);
        assertEquals(StickerActivity.class.getName(), sticker.getComponent().getClassName());
        assertEquals(new File(show.getCacheDir(), "StickerImage").getPath(), sticker.getStringExtra("ExtraLocation"));
        Bitmap bare = BitmapFactory.decodeFile(sticker.getStringExtra("ExtraLocation"));
        // The sticker image has no caption.
        assertEquals(0, caption(bare));
        Robolectric.buildActivity(StickerActivity.class, sticker).setup();

        // template 18 is turned first; the end page saves nothing
        for (int i = 0; i < 18; i++)
            click(show, R.id.ImageViewImageFakerShowImageNext);
        bare = BitmapFactory.decodeFile(click(show, R.id.ImageViewImageFakerShowImageSticker).getStringExtra("ExtraLocation"));
        assertEquals(480, bare.getWidth());
        assertEquals(320, bare.getHeight());
        // 19 Prev clicks from 18 reach -1, which wraps to END.
        for (int i = 0; i < 19; i++)
            click(show, R.id.ImageViewImageFakerShowImagePrev);
        assertEquals(END, page(show));
        // On the end page, save, share and sticker each start nothing.
        for (int id : new int[] { R.id.ImageViewImageFakerShowImageSave, R.id.ImageViewImageFakerShowImageShare, R.id.ImageViewImageFakerShowImageSticker })
            assertNull(click(show, id));
    }

    @Test
    public void shareSendsTheJpegAndShareAppsShowOnlyWhenInstalled() throws Exception
    {
        ShowImageActivity show = show();
        // Both share-app buttons are GONE while no matching package is installed.
        assertEquals(View.GONE, show.findViewById(R.id.ImageViewImageFakerShowImageShareContent1).getVisibility());
        assertEquals(View.GONE, show.findViewById(R.id.ImageViewImageFakerShowImageShareContent2).getVisibility());
        Intent share = click(show, R.id.ImageViewImageFakerShowImageShare);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        // The shared stream's path lies in the folder's Share subfolder and decodes to a
        // 480-pixel-high image.
        File sent = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(folder, "Share"), sent.getParentFile());
        assertEquals(480, BitmapFactory.decodeFile(sent.getPath()).getHeight());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing the package before opening a new show makes only the first share-app button
        // visible.
        shadowOf(context.getPackageManager()).installPackage(whatsapp);
        show = show();
        assertEquals(View.VISIBLE, show.findViewById(R.id.ImageViewImageFakerShowImageShareContent1).getVisibility());
        assertEquals(View.GONE, show.findViewById(R.id.ImageViewImageFakerShowImageShareContent2).getVisibility());
        share = click(show, R.id.ImageViewImageFakerShowImageShareContent1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
        // The app-specific share sends the file with no text extra.
        assertFalse(share.hasExtra(Intent.EXTRA_TEXT));
    }
}
