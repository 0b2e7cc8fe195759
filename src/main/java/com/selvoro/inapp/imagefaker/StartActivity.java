/*
 * Lets the user pick an image through an ACTION_GET_CONTENT request, copies the chosen content
 * into a cache file named UserImage, then opens ShowImageActivity, and closes itself in every
 * case. onCreate sends the request only on a fresh start. onActivityResult does the copy and
 * starts the show only after both streams have closed, so the file is complete before
 * ShowImageActivity runs. A cancelled pick, an empty result or a failed copy starts nothing.
 */
package com.selvoro.inapp.imagefaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a photo, copies it to the cache as UserImage and opens ShowImageActivity.
 */
public class StartActivity extends Activity
{

    /**
     * Request code checked in onActivityResult, so results for any other request are ignored and
     * only lead to finish.
     */
    private static final int REQUEST_IMAGE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Ask only once; a recreated activity is still waiting for the answer.
        if (savedInstanceState == null)
        {

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_IMAGE);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, a missing result intent or a missing URI skips the copy and falls
        // through to finish, so nothing is started.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null)
        {

            // Try-with-resources closes both streams even when opening, reading or writing throws;
            // the output path replaces any UserImage left from an earlier pick.
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                    OutputStream out = new FileOutputStream(getCacheDir() + "/UserImage"))
            {

                byte[] buffer = new byte[8192];
                // Copies in 8192-byte chunks and stops when read returns -1 at the end of the
                // stream.
                for (int read; (read = in.read(buffer)) > 0;)
                {
                    out.write(buffer, 0, read);
                }

            }
            catch (IOException e)
            {

                // If the copy fails, the show is not started; the activity only closes.
                finish();
                return;

            }

            // Reached only after the try block has closed both streams, so the whole image is on
            // disk when the show opens.
            startActivity(new Intent(this, ShowImageActivity.class));

        }

        // Runs after both a handled result and an ignored one, so this activity never stays on
        // screen behind the show.
        finish();
    }
}
