/*
 * Prepares storage and pictures for the activity tests: emptyStorage points Robolectric's external
 * storage at target/sdcard and clears the save folder, then halfBlackHalfWhite writes PNGs there
 * and returns their paths.
 */
package com.rennoto.dslrcamera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import utils.StorageDirs;

/** Pictures the tests hand the app, as the camera or gallery would. */
public class Pictures {

    /**
     * Gives the app one external storage for the whole run, as a device has, so that
     * StorageDirs.saveDir and FileProvider's roots, both set once, hold; the save folder starts empty.
     */
    public static void emptyStorage() {
        ShadowEnvironment.setExternalStorageDirectory(new File("target/sdcard").getAbsoluteFile().toPath());
        File[] saved = StorageDirs.saveDir.listFiles();
        // listFiles gives null while the folder does not exist yet, so the loop then runs zero
        // times.
        for (File file : saved == null ? new File[0] : saved) {
            file.delete();
        }
    }

    /** A PNG file of the given size, black on its left half and white on its right: one sharp edge. */
    public static String halfBlackHalfWhite(File file, int width, int height) throws IOException {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        // For 20 by 10, columns 0 to 9 turn black and columns 10 to 19 stay white.
        canvas.clipRect(0, 0, width / 2, height);
        canvas.drawColor(Color.BLACK);
        // Creates the save folder, which a freshly emptied storage may lack.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
