/*
 * Blurs the bitmap left in StorageDirs.croppedBitmap as soon as the screen opens, shows it, and
 * hands it to saveAndShare when the save button is tapped. blur and saveAndShare are static, so
 * the shape-blur editor reuses both on its own bitmaps. blur runs the same row routine twice. Each
 * pass writes its output transposed, so the second pass's rows are the original columns and its
 * transposed output is back in the original order.
 */
package com.rennoto.dslrcamera.AppContent.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rennoto.dslrcamera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import utils.StorageDirs;

/**
 * Shows StorageDirs.croppedBitmap blurred. Saving writes it into StorageDirs.saveDir, opens
 * ShareActivity and returns RESULT_OK, so the crop editor closes too.
 */
public class BlurImageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * This bitmap is made once in onCreate and reused by every save, so two saves write two files
     * with the same pixels.
     */
    private Bitmap blurredBitmap;

    /**
     * A box blur over rows, then over columns, with a radius of a fiftieth of the longer side (at
     * least 2 px). Pixels past an edge repeat the edge pixel.
     */
    public static Bitmap blur(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // For example, a 1000x600 picture gets a radius of 20 and a 41 px window, and any picture
        // whose longer side is under 150 px gets a radius of 2.
        int radius = Math.max(2, Math.max(width, height) / 50);
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] transposed = new int[pixels.length];
        // The first pass turns width-by-height rows into a height-by-width array. The second pass,
        // called with the dimensions swapped, blurs the original columns and transposes them back
        // into pixels.
        blurRowsTransposed(pixels, transposed, width, height, radius);
        blurRowsTransposed(transposed, pixels, height, width, radius);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Blurs each row with a running sum over its window and writes the row as a column of out. */
    private static void blurRowsTransposed(int[] in, int[] out, int width, int height, int radius) {
        // Each window holds 2*radius+1 samples, so every channel's average is its sum divided by
        // window.
        int window = 2 * radius + 1;
        int[] sum = new int[4];
        for (int y = 0; y < height; y++) {
            int row = y * width;
            Arrays.fill(sum, 0);
            // Primes the sums for x = 0 with the window -radius..radius, clamping indices below 0
            // to the first pixel; with radius 2, in[0] is counted three times, plus in[1] and
            // in[2].
            for (int i = -radius; i <= radius; i++) {
                addChannels(sum, in[row + Math.min(Math.max(i, 0), width - 1)], 1);
            }
            for (int x = 0; x < width; x++) {
                // Channels run alpha, red, green, blue from the high byte down. Each average is at
                // most 255, so shifting it back never spills into the next channel.
                out[x * height + y] = (sum[0] / window << 24) | (sum[1] / window << 16) | (sum[2] / window << 8) | (sum[3] / window);
                // Slides the window one step right by adding the pixel entering at x+radius+1 and
                // removing the one leaving at x-radius, both clamped to the row. The sums always
                // cover exactly window samples, and a row costs time in proportion to its width,
                // whatever the radius.
                addChannels(sum, in[row + Math.min(x + radius + 1, width - 1)], 1);
                addChannels(sum, in[row + Math.max(x - radius, 0)], -1);
            }
        }
    }

    private static void addChannels(int[] sum, int color, int sign) {
        for (int channel = 0; channel < 4; channel++) {
            // Channel 0 is the top byte (alpha) and channel 3 the low byte (blue); the unsigned
            // shift keeps alpha from coming out negative.
            sum[channel] += sign * ((color >>> (24 - 8 * channel)) & 0xff);
        }
    }

    /**
     * Writes the image as a JPEG into StorageDirs.saveDir, named by the time so that newer names
     * sort last, and opens ShareActivity with the file's path in "imageuri".
     */
    public static void saveAndShare(Activity activity, Bitmap image) {
        // Creates the folder if it does not exist yet.
        StorageDirs.saveDir.mkdirs();
        // Millisecond timestamps with the same number of digits sort as text in the order they
        // were saved.
        File file = new File(StorageDirs.saveDir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // try-with-resources closes the stream before the path is passed on, so ShareActivity
            // is given a file that is completely written.
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Toast.makeText(activity, "Image could not be saved", Toast.LENGTH_SHORT).show();
            // Returning here means ShareActivity is never started with a file that failed to
            // write.
            return;
        }
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("imageuri", file.getAbsolutePath());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blur_image);
        blurredBitmap = blur(StorageDirs.croppedBitmap);
        ((ImageView) findViewById(R.id.ivBlurImage)).setImageBitmap(blurredBitmap);
        findViewById(R.id.tvSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        saveAndShare(this, blurredBitmap);
        // The crop editor waits for RESULT_OK and then closes itself, as CropActivityTest checks.
        setResult(RESULT_OK);
        finish();
    }
}
