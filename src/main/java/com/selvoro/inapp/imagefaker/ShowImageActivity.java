/*
 * Lets the user step through template images, each with the user's cropped photo warped into a
 * frame, and save, share or hand the result to a sticker editor. onCreate builds the template
 * list, crops the cached user image and wires the swipe and button handlers, then calls
 * createImage, which wraps the index and composes the current image into bitmap[2]. The save,
 * share and sticker actions all start from bitmap[2], may rotate it and stamp a text label, then
 * write a JPEG. The last pool entry is a plain end image: it is shown without composition, the
 * file actions ignore it, and a tap on it opens a web page. The lifecycle callbacks forward to the
 * ad and app-spot helpers.
 */
package com.selvoro.inapp.imagefaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.inapp.sticker.StickerActivity;
import com.selvoro.marketing.Ad;
import com.selvoro.marketing.AppSpot;
import com.selvoro.marketing.ShareContent;
import com.selvoro.marketing.UserInfos;
import com.selvoro.soundboard.Background;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class ShowImageActivity extends Activity
{

    /**
     * Template indices whose composite is turned a quarter turn counterclockwise (postRotate(-90))
     * before it is written; onCreate copies them into imageRotate so the click handler can look
     * them up by showImage.
     */
    private final static int[] ROTATE = { 18 };

    /**
     * Each row belongs to the template at the same index in imagePool and holds four x,y corner
     * pairs in the order top-left, top-right, bottom-right, bottom-left, matching the src corners
     * in createImage. Values are pixels on the composite canvas and may be negative or run past
     * the template, so the photo can extend beyond an edge. createImage reads the row at showImage
     * for every entry except the end image, so each added template image needs a row at the same
     * index.
     */
    private final static float[][] COORDINATE = {
            { 37, 79, 326, 69, 340, 334, 51, 344 },
            { 79, 144, 242, 144, 242, 307, 79, 308 },
            { 79, 144, 242, 144, 242, 307, 79, 308 },
            { 73, 11, 231, -10, 251, 154, 92, 172 },
            { 27, 67, 235, 60, 243, 269, 34, 276 },
            { 27, 67, 235, 60, 243, 269, 34, 276 },
            { 106, 101, 273, 99, 276, 261, 109, 264 },
            { 77, 56, 171, 51, 177, 142, 83, 147 },
            { 105, -41, 355, 25, 289, 276, 38, 209 },
            { 101, 72, 279, 107, 246, 285, 67, 251 },
            { 49, 23, 253, 36, 239, 231, 35, 217 },
            { 108, -88, 424, -20, 354, 338, 34, 274 },
            { -70, -40, 334, -55, 350, 372, -55, 387 },
            { 88, 33, 242, 33, 242, 185, 88, 185 },
            { 95, 13, 237, 10, 241, 130, 98, 133 },
            { 106, 51, 318, 89, 281, 296, 70, 258 },
            { 9, 28, 330, 28, 330, 349, 8, 349 },
            { 57, 41, 402, 66, 411, 327, 71, 351 },
            { 277, 196, 294, 275, 214, 292, 197, 212 },
            { 8, 151, 286, 128, 304, 344, 27, 367 },
            { 36, 132, 206, 132, 206, 289, 36, 289 },
            { 19, 64, 315, 64, 316, 361, 18, 360 },
            { 48, 70, 293, 70, 292, 314, 48, 314 },
            { 101, -54, 424, 75, 223, 366, -100, 138 },
            { 18, 59, 284, 60, 284, 324, 17, 325 },
            { 18, 59, 284, 60, 284, 324, 17, 325 },
            { 18, 59, 284, 60, 284, 324, 17, 325 },
            { 18, 59, 284, 60, 284, 324, 17, 325 },
            { 18, 59, 284, 60, 284, 324, 17, 325 },
            { 18, 59, 284, 60, 284, 324, 17, 325 },
            { 18, 59, 284, 60, 284, 324, 17, 325 },
            { 18, 59, 284, 60, 284, 324, 17, 325 },
            { 18, 59, 284, 60, 284, 324, 17, 325 },
            { 18, 59, 284, 60, 284, 324, 17, 325 },
            { 18, 59, 284, 60, 284, 324, 17, 325 },
            { 18, 59, 284, 60, 284, 324, 17, 325 },
            { 18, 59, 284, 60, 284, 324, 17, 325 },
            { 18, 59, 284, 60, 284, 324, 17, 325 },
            { 18, 59, 284, 60, 284, 324, 17, 325 },
            { 69, -78, 372, -10, 317, 236, 13, 167 },
            { 69, -78, 372, -10, 317, 236, 13, 167 },
            { 69, -78, 372, -10, 317, 236, 13, 167 },
            { 69, -78, 372, -10, 317, 236, 13, 167 },
            { 69, -78, 372, -10, 317, 236, 13, 167 },
            { 69, -78, 372, -10, 317, 236, 13, 167 },
            { 69, -78, 372, -10, 317, 236, 13, 167 },
            { 69, -78, 372, -10, 317, 236, 13, 167 },
            { 69, -78, 372, -10, 317, 236, 13, 167 },
            { 69, -78, 372, -10, 317, 236, 13, 167 },
            { 69, -78, 372, -10, 317, 236, 13, 167 },
            { 69, -78, 372, -10, 317, 236, 13, 167 },
            { 69, -78, 372, -10, 317, 236, 13, 167 },
            { 69, -78, 372, -10, 317, 236, 13, 167 },
            { 69, -78, 372, -10, 317, 236, 13, 167 },
            { 30, 48, 301, 48, 301, 317, 30, 318 },
            { 30, 48, 301, 48, 301, 317, 30, 318 },
            { 30, 48, 301, 48, 301, 317, 30, 318 },
            { 30, 48, 301, 48, 301, 317, 30, 318 },
            { 30, 48, 301, 48, 301, 317, 30, 318 },
            { 30, 48, 301, 48, 301, 317, 30, 318 },
            { 30, 48, 301, 48, 301, 317, 30, 318 },
            { 30, 48, 301, 48, 301, 317, 30, 318 },
            { 30, 48, 301, 48, 301, 317, 30, 318 },
            { 30, 48, 301, 48, 301, 317, 30, 318 },
            { -4, 14, 343, 14, 343, 362, -4, 361 },
            { -4, 14, 343, 14, 343, 362, -4, 361 },
            { -4, 14, 343, 14, 343, 362, -4, 361 },
            { -4, 14, 343, 14, 343, 362, -4, 361 },
            { -4, 14, 343, 14, 343, 362, -4, 361 },
            { -4, 14, 343, 14, 343, 362, -4, 361 },
            { -4, 14, 343, 14, 343, 362, -4, 361 },
            { -4, 14, 343, 14, 343, 362, -4, 361 },
            { -4, 14, 343, 14, 343, 362, -4, 361 },
            { -4, 14, 343, 14, 343, 362, -4, 361 },
            { -4, 14, 343, 14, 343, 362, -4, 361 }, };

    private final int IMAGE_MASK_INNER_TOP_LEFT_X = 32;
    private final int IMAGE_MASK_INNER_TOP_RIGHT_X = 287;
    /**
     * Filled by getMetrics in onCreate; its density sets the tap threshold on the end image.
     */
    private DisplayMetrics displayMetrics;

    private Ad ad;
    private AppSpot appSpot;

    private ImageView imageView;
    /**
     * Raw screen X of the last ACTION_DOWN, kept until the matching ACTION_UP.
     */
    private float startX;
    /**
     * Only containsKey is checked; the Boolean value is never read.
     */
    private HashMap<Integer, Boolean> imageRotate = new HashMap<Integer, Boolean>();
    /**
     * Drawable ids in display order, imagefaker_image_0, _1 and so on, with the end image appended
     * last, so index size - 1 always means the end image.
     */
    private ArrayList<Integer> imagePool = new ArrayList<Integer>();

    /**
     * Index 0 holds the 256x256 crop of the user image, index 1 the template decoded for the
     * current index, and index 2 the composite that the save, share and sticker actions read.
     */
    private Bitmap[] bitmap = new Bitmap[3];
    /**
     * Current index into imagePool and COORDINATE; createImage keeps it between 0 and size - 1.
     */
    private int showImage = 0;

    /**
     * Order matches the findViewById calls in onCreate; clicks are told apart by view id, not by
     * slot.
     */
    private ImageView[] imageViewButton = new ImageView[7];

    private ShareContent[] shareContent = new ShareContent[2];
    /**
     * The helper at position i is bound to the share-content view numbered i + 1.
     */
    private String shareContentPool[] = { "com.whatsapp", "com.facebook.katana" };

    public ShowImageActivity()
    {

        displayMetrics = new DisplayMetrics();

    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagefaker_showimage);

        Background.setResource((ImageView) findViewById(R.id.ImageViewImageFakerShowBackground), R.drawable.imagefaker_background);

        imageView = (ImageView) findViewById(R.id.ImageViewImageFakerShowImage);

        imageViewButton[0] = (ImageView) findViewById(R.id.ImageViewImageFakerShowImagePrev);
        imageViewButton[1] = (ImageView) findViewById(R.id.ImageViewImageFakerShowImageShareContent1);
        imageViewButton[2] = (ImageView) findViewById(R.id.ImageViewImageFakerShowImageShareContent2);
        imageViewButton[3] = (ImageView) findViewById(R.id.ImageViewImageFakerShowImageShare);
        imageViewButton[4] = (ImageView) findViewById(R.id.ImageViewImageFakerShowImageSticker);
        imageViewButton[5] = (ImageView) findViewById(R.id.ImageViewImageFakerShowImageSave);
        imageViewButton[6] = (ImageView) findViewById(R.id.ImageViewImageFakerShowImageNext);

        // Must run before any touch event, because the end-image tap test reads
        // displayMetrics.density.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        for (int i = 0; i < shareContent.length; i++)
        {

            // The view id is looked up by name, so helper i gets
            // ImageViewImageFakerShowImageShareContent(i + 1), the same views stored in
            // imageViewButton[1] and [2].
            shareContent[i] = new ShareContent(this, (ImageView) findViewById(getResources().getIdentifier("ImageViewImageFakerShowImageShareContent" + (i + 1), "id", getPackageName())),
                    shareContentPool[i]);

            shareContent[i].setOnShareContent(new ShareContent.OnShareContent()
            {

                @Override
                public void onAppNotInstalled(String packageName, ImageView startApp)
                {

                    // Hides the button when the paired app is not on the device.
                    startApp.setVisibility(View.GONE);

                }

                // The image for these views is written and sent by the button click listener set
                // further down, which calls startActivity on this helper.
                @Override
                public void onShareContentClick(ShareContent shareContent, View v)
                {

                }

            });

            shareContent[i].start();

        }

        for (Integer rotate : ROTATE)
        {

            imageRotate.put(rotate, true);

        }

        // getIdentifier returns 0 when no drawable has the name, so the scan stops at the first
        // missing number: with _0 to _2 present and _3 absent, _4 and later are never loaded. At
        // most 999 names are tried.
        for (int i = 0; i < 999; i++)
        {

            int resId = getResources().getIdentifier("imagefaker_image_" + i, "drawable", getPackageName());

            if (resId == 0)
            {

                break;

            }

            imagePool.add(resId);

        }

        // Added after the scan so it is always last; showImage + 1 == imagePool.size() is the test
        // used throughout to recognise it.
        imagePool.add(R.drawable.imagefaker_end_facebook);

        imageView.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                switch (event.getAction())
                {

                case MotionEvent.ACTION_DOWN:
                    // getRawX is relative to the screen, so the measured distance does not depend
                    // on the view's own position.
                    startX = event.getRawX();
                    break;
                case MotionEvent.ACTION_UP:
                    // Positive when the finger moved left: down at 300 and up at 120 gives 180,
                    // which moves to the next image; moving right gives a negative value and the
                    // previous image. A value of exactly 0 also takes the else branch and steps
                    // back.
                    float stopX = startX - event.getRawX();

                    // A tap (short swipe) on the last image opens the redirect page
                    if (showImage + 1 == imagePool.size())
                    {

                        float distanceX = stopX;

                        if (distanceX < .0f)
                        {

                            // Turns a negative distance into its absolute value: -30 - 2 * -30 =
                            // 30.
                            distanceX -= 2 * distanceX;

                        }

                        // The threshold is 20 density-independent pixels; at density 2.0 any
                        // movement under 40 raw pixels counts as a tap and opens the link, while a
                        // longer one falls through to the swipe below.
                        if (distanceX < 20 * displayMetrics.density)
                        {

                            Intent intent = new Intent(Intent.ACTION_VIEW);

                            intent.setData(Uri.parse("http://ads.app.example/android/ad/facebook/redirect.pl?" + UserInfos.UserParams(ShowImageActivity.this).toString()));

                            startActivity(intent);

                            // Returning here skips the slide, so the end image is still shown when
                            // the user comes back.
                            return false;

                        }

                    }

                    if (stopX > 0)
                    {

                        createImage(1);

                    }
                    else
                    {

                        createImage(-1);

                    }
                    break;

                }

                // Returning true claims the gesture, which is what keeps ACTION_UP coming after
                // ACTION_DOWN.
                return true;

            }

        });

        for (ImageView v : imageViewButton)
        {

            // Every button gets its own listener with the same body; the branch is picked by the
            // clicked view's id.
            v.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (v.getId() == R.id.ImageViewImageFakerShowImagePrev)
                    {

                        createImage(-1);

                    }
                    else if (v.getId() == R.id.ImageViewImageFakerShowImageShare || v.getId() == R.id.ImageViewImageFakerShowImageSave || v.getId() == R.id.ImageViewImageFakerShowImageShareContent1
                            || v.getId() == R.id.ImageViewImageFakerShowImageShareContent2 || v.getId() == R.id.ImageViewImageFakerShowImageSticker)
                    {

                        // On the end image, bitmap[2] still holds the previous template's
                        // composite because createImage does not rebuild it there, so these
                        // actions return before writing anything.
                        if (showImage + 1 == imagePool.size())
                        {

                            return;

                        }

                        // Create SHARE Folder
                        File fileFolder = new File(Environment.getExternalStorageDirectory() + "/" + getString(com.selvoro.inapp.balloons.R.string.app_name) + "/Share");

                        if (!fileFolder.exists())
                        {

                            fileFolder.mkdirs();

                        }

                        try
                        {

                            // A .nomedia file makes the Android media scanner skip this folder, so
                            // copies written only for sharing do not appear in the gallery; an
                            // IOException here is ignored and the action goes on.
                            new File(fileFolder.getAbsolutePath() + "/.nomedia").createNewFile();

                        }
                        catch (IOException e)
                        {

                        }

                        Bitmap bitmapTmp;

                        if (imageRotate.containsKey(showImage))
                        {

                            Matrix matrix = new Matrix();
                            matrix.postRotate(-90);
                            // A quarter turn counterclockwise swaps width and height, so a 320x480
                            // composite becomes 480x320; filter true smooths the resampling.
                            bitmapTmp = Bitmap.createBitmap(bitmap[2], 0, 0, bitmap[2].getWidth(), bitmap[2].getHeight(), matrix, true);

                        }
                        else
                        {

                            // copy with isMutable true gives a bitmap the Canvas below can draw on
                            // and leaves bitmap[2] unchanged for the next action.
                            bitmapTmp = bitmap[2].copy(Bitmap.Config.RGB_565, true);

                        }

                        // Every action except the sticker stamps the text label.
                        if (v.getId() != R.id.ImageViewImageFakerShowImageSticker)
                        {

                            Paint textFill = new Paint();
                            textFill.setColor(Color.WHITE);
                            textFill.setTextSize(15);
                            textFill.setTypeface(Typeface.SANS_SERIF);
                            textFill.setAntiAlias(true);

                            // Copying textFill keeps size, typeface and antialiasing identical, so
                            // outline and fill line up.
                            Paint textBorder = new Paint(textFill);
                            textBorder.setColor(Color.BLACK);
                            textBorder.setStyle(Paint.Style.STROKE);

                            textBorder.setStrokeWidth(2.142857f);

                            try
                            {

                                Canvas canvas = new Canvas(bitmapTmp);

                                // The stroke is drawn first and the fill second at the same point,
                                // so the white text sits over a thin black outline; the baseline
                                // is 5 pixels above the bottom edge and 5 pixels from the left.
                                canvas.drawText(getString(com.selvoro.inapp.balloons.R.string.app_name) + " " + getString(R.string.imagefaker_image_text), 5, canvas.getHeight() - 5, textBorder);

                                canvas.drawText(getString(com.selvoro.inapp.balloons.R.string.app_name) + " " + getString(R.string.imagefaker_image_text), 5, canvas.getHeight() - 5, textFill);

                            }
                            catch (Exception e)
                            {

                            }

                        }

                        // One Calendar read, so the file name for this click uses a single
                        // timestamp.
                        Calendar calendar = Calendar.getInstance();

                        switch (v.getId())
                        {
                        case R.id.ImageViewImageFakerShowImageSticker:
                        {

                            // Fixed cache path, so each sticker click overwrites the file from the
                            // previous one.
                            final File fileFinalTemp = new File(getCacheDir() + File.separator + "StickerImage");

                            try (FileOutputStream out = new FileOutputStream(fileFinalTemp.getAbsolutePath()))
                            {
                                // Save
                                bitmapTmp.compress(Bitmap.CompressFormat.JPEG, 90, out);

                            }
                            catch (Exception e)
                            {

                            }

                            // StickerActivity receives the file path as a string in the
                            // "ExtraLocation" extra.
                            Intent intentSticker = new Intent(ShowImageActivity.this, StickerActivity.class);

                            intentSticker.putExtra("ExtraLocation", fileFinalTemp.toString());

                            startActivity(intentSticker);

                        }
                            break;
                        case R.id.ImageViewImageFakerShowImageSave:

                            // The name is the app name with spaces removed, then %tF
                            // (year-month-day) and %tT with colons dropped; an app named "My App"
                            // saving at 14:05:09 gets a name ending in _140509.jpg. Two saves
                            // within the same second write the same path.
                            final File fileSave = new File(Environment.getExternalStorageDirectory() + "/" + getString(com.selvoro.inapp.balloons.R.string.app_name) + "/" + getString(com.selvoro.inapp.balloons.R.string.app_name).replaceAll(" ", "") + "_"
                                    + String.format("%tF", calendar) + "_" + String.format("%tT", calendar).replaceAll(":", "") + ".jpg");
                            // try-with-resources closes the stream even when compress throws; on
                            // failure the catch breaks out, so no dialog or scan follows.
                            try (FileOutputStream out = new FileOutputStream(fileSave.getAbsolutePath()))
                            {
                                // Save
                                bitmapTmp.compress(Bitmap.CompressFormat.JPEG, 90, out);

                            }
                            catch (Exception e)
                            {
                                // Not written: nothing to report or send
                                break;
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());

                            builder.setTitle(R.string.imagefaker_showimage_save_title);
                            builder.setMessage(R.string.imagefaker_showimage_save_text);
                            builder.setCancelable(true);

                            // The OK button only dismisses the dialog.
                            builder.setNeutralButton(R.string.all_ok, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    dialog.cancel();
                                }
                            });

                            AlertDialog alert = builder.create();

                            alert.show();

                            // The connection is kept in a field so the anonymous client can reach
                            // it from its callbacks: scanFile runs once the scanner service is
                            // connected, and disconnect once that scan completes, which adds the
                            // saved file to the media library. Each save replaces the field with a
                            // new connection.
                            mediaScannerConnection = new MediaScannerConnection(v.getContext(), new MediaScannerConnection.MediaScannerConnectionClient()
                            {
                                @Override
                                public void onMediaScannerConnected()
                                {
                                    mediaScannerConnection.scanFile(fileSave.getAbsolutePath(), "image/jpg");
                                }

                                @Override
                                public void onScanCompleted(String path, Uri uri)
                                {
                                    mediaScannerConnection.disconnect();

                                }
                            });

                            // connect starts that asynchronous sequence; nothing here waits for
                            // the scan to finish.
                            mediaScannerConnection.connect();

                            break;
                        case R.id.ImageViewImageFakerShowImageShare:

                            final File fileShare = new File(Environment.getExternalStorageDirectory() + "/" + getString(com.selvoro.inapp.balloons.R.string.app_name) + "/Share/" + getString(com.selvoro.inapp.balloons.R.string.app_name).replaceAll(" ", "") + "_"
                                    + String.format("%tF", calendar) + "_" + String.format("%tT", calendar).replaceAll(":", "") + ".jpg");
                            try (FileOutputStream out = new FileOutputStream(fileShare.getAbsolutePath()))
                            {
                                // Save
                                bitmapTmp.compress(Bitmap.CompressFormat.JPEG, 90, out);

                            }
                            catch (Exception e)
                            {
                                // Not written: nothing to report or send
                                break;
                            }

                            Intent intentShare = new Intent(Intent.ACTION_SEND);
                            intentShare.setType("image/jpeg");
                            intentShare.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileShare.getAbsolutePath()));
                            startActivity(intentShare);

                            break;
                        case R.id.ImageViewImageFakerShowImageShareContent1:
                            final File fileShareContent1 = new File(Environment.getExternalStorageDirectory() + "/" + getString(com.selvoro.inapp.balloons.R.string.app_name) + "/Share/" + getString(com.selvoro.inapp.balloons.R.string.app_name).replaceAll(" ", "")
                                    + "_" + String.format("%tF", calendar) + "_" + String.format("%tT", calendar).replaceAll(":", "") + ".jpg");
                            try (FileOutputStream out = new FileOutputStream(fileShareContent1.getAbsolutePath()))
                            {
                                // Save
                                bitmapTmp.compress(Bitmap.CompressFormat.JPEG, 90, out);

                            }
                            catch (Exception e)
                            {
                                // Not written: nothing to report or send
                                break;
                            }

                            // The helper paired with the first package name receives the file Uri
                            // and MIME type.
                            shareContent[0].startActivity(Uri.fromFile(fileShareContent1), "image/jpeg");

                            break;
                        case R.id.ImageViewImageFakerShowImageShareContent2:
                            final File fileShareContent2 = new File(Environment.getExternalStorageDirectory() + "/" + getString(com.selvoro.inapp.balloons.R.string.app_name) + "/Share/" + getString(com.selvoro.inapp.balloons.R.string.app_name).replaceAll(" ", "")
                                    + "_" + String.format("%tF", calendar) + "_" + String.format("%tT", calendar).replaceAll(":", "") + ".jpg");
                            try (FileOutputStream out = new FileOutputStream(fileShareContent2.getAbsolutePath()))
                            {
                                // Save
                                bitmapTmp.compress(Bitmap.CompressFormat.JPEG, 90, out);

                            }
                            catch (Exception e)
                            {
                                // Not written: nothing to report or send
                                break;
                            }
                            // Same as the first share-content case, with the second helper.
                            shareContent[1].startActivity(Uri.fromFile(fileShareContent2), "image/jpeg");
                            break;
                        }

                    }
                    else if (v.getId() == R.id.ImageViewImageFakerShowImageNext)
                    {

                        createImage(1);

                    }
                }
            });

        }

        // Crop a 256x256 square from the center of the user image
        bitmap[0] = Bitmap.createBitmap(BitmapFactory.decodeFile(getCacheDir() + "/UserImage"));

        // Centre crop example: a 1000x800 image has centre 500,400 and crop origin 372,272,
        // covering pixels 372 to 627 by 272 to 527. The image must be at least 256 pixels in each
        // direction or the region leaves the bitmap and createBitmap throws.
        int centerX = bitmap[0].getWidth() / 2;
        int centerY = bitmap[0].getHeight() / 2;

        int newX = (centerX - 256 / 2);
        int newY = (centerY - 256 / 2);

        bitmap[0] = Bitmap.createBitmap(BitmapFactory.decodeFile(getCacheDir() + "/UserImage"), newX, newY, 256, 256);

        // Slide 0 builds the composite at index 0 without moving; it has to run after the crop
        // because it reads bitmap[0].
        createImage(0);

        // ad and appSpot are created here, so the lifecycle methods below depend on onCreate
        // having run.
        ad = new Ad(this, (LinearLayout) findViewById(R.id.LinearLayoutImageFakerShowImageAd));
        appSpot = new AppSpot(this, (ImageView) findViewById(R.id.ImageViewImageFakerAppSpot), "FartSoundBoardImageFaker");

        // Keeps the display on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Assigned in the save case and read from inside the scanner client callbacks.
     */
    protected MediaScannerConnection mediaScannerConnection;

    @Override
    protected void onStart()
    {

        super.onStart();

        // The helpers start when the activity becomes visible; onStop stops both.
        ad.start(0);

        appSpot.start(500);

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // ad.resume and ad.pause pair with onResume and onPause.
        ad.resume();

    }

    @Override
    protected void onPause()
    {
        super.onPause();

        ad.pause();

    }

    @Override
    protected void onStop()
    {

        super.onStop();

        // Stops both helpers started in onStart.
        ad.stop();

        appSpot.stop();

    }

    @Override
    public void onDestroy()
    {

        super.onDestroy();

        // The ad helper is destroyed together with the activity.
        ad.destroy(false);

    }

    /**
     * Moves showImage by slide (-1, 0 or +1 from the callers) with wrap-around and decodes that
     * template; for the end image it shows the template as is, otherwise it warps the cropped
     * photo into the frame from COORDINATE and draws the template on top into bitmap[2].
     */
    public void createImage(int slide)
    {
        showImage += slide;

        if (showImage < 0)
        {

            // Wrap example with six entries: stepping back from 0 gives -1, which becomes 5, the
            // end image; stepping forward from 5 gives 6, which becomes 0.
            showImage = imagePool.size() - 1;

        }
        else if (showImage >= imagePool.size())
        {

            showImage = 0;

        }

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // Equal source and target densities make decodeResource skip density scaling, so the
        // template keeps the pixel size it has in its resource folder instead of being resized for
        // the screen.
        bitmapOptions.inDensity = DisplayMetrics.DENSITY_XHIGH;
        bitmapOptions.inTargetDensity = DisplayMetrics.DENSITY_XHIGH;

        bitmap[1] = BitmapFactory.decodeResource(getResources(), imagePool.get(showImage), bitmapOptions);

        if (showImage + 1 == imagePool.size())
        {
            // bitmap[2] is left as it was; the file actions return early on this index.
            imageView.setImageBitmap(bitmap[1]);

        }
        else
        {

            // The photo's corners in the same order as a COORDINATE row: top-left, top-right,
            // bottom-right, bottom-left.
            float src[] = { 0, 0, bitmap[0].getWidth(), 0, bitmap[0].getWidth(), bitmap[0].getHeight(), 0, bitmap[0].getHeight() };

            // Map the corners of the user image onto the corners of the template's frame
            Matrix matrix = new Matrix();
            // src.length >> 1 is 4 point pairs, which gives a full perspective mapping. With a
            // 256x256 photo and row 0: (0,0) goes to (37,79), (256,0) to (326,69), (256,256) to
            // (340,334) and (0,256) to (51,344).
            matrix.setPolyToPoly(src, 0, COORDINATE[showImage], 0, src.length >> 1);

            // Sized like the decoded template; RGB_565 has no alpha channel, so the composite has
            // no transparency.
            bitmap[2] = Bitmap.createBitmap(bitmap[1].getWidth(), bitmap[1].getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap[2]);

            // The photo is drawn first and the template over it, so the photo shows only where the
            // template's pixels are transparent.
            canvas.drawBitmap(bitmap[0], matrix, null);
            // The template is stretched into a fixed 320x480 box at the origin whatever its
            // decoded size; COORDINATE corners are pixels in this same canvas space.
            canvas.drawBitmap(bitmap[1], null, new Rect(0, 0, 320, 480), null);

            imageView.setImageBitmap(bitmap[2]);

        }
    }
}
