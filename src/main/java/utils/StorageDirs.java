/*
 * Keeps state that the editors and the creations grid share through static fields: a bitmap
 * handoff, the save folder, and the list of saved paths that scanFolder fills. Nothing in this
 * class clears savedImages, so scanning the same folder twice adds every path twice.
 */
package utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * Where the editors save their images, the list of saved images that the creations grid shows,
 * and the cropped bitmap handed from the crop editor to the blur editor.
 */
public class StorageDirs {
    /**
     * The crop editor sets this before it starts the blur editor, which reads it in onCreate.
     */
    public static Bitmap croppedBitmap;
    public static File saveDir = new File(Environment.getExternalStorageDirectory(), "DSLR Camera");
    public static ArrayList<String> savedImages = new ArrayList<>();

    /** Adds the path of each image file in the folder to savedImages; a missing folder adds none. */
    public static void scanFolder(File folder) {
        // listFiles returns null when the path is missing, is not a directory, or cannot be read.
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lowercased so names such as ".JPG" or ".Png" match too; the order follows listFiles,
            // which is unspecified.
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                savedImages.add(file.getAbsolutePath());
            }
        }
    }
}
