/*
 * Runs CropActivity under Robolectric with native graphics, on half-black, half-white pictures
 * made in a temporary folder. The first test follows a rotated crop through the blur editor to a
 * shared JPEG and back to the crop editor closing itself. The others check scaleBitmap's
 * fit-inside arithmetic, how a wide picture is sized to the screen, and that the crop and
 * shape-blur editors both refuse a path that cannot be decoded.
 */
package com.rennoto.dslrcamera.AppContent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.rennoto.dslrcamera.Pictures;
import com.rennoto.dslrcamera.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import utils.StorageDirs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CropActivity open(String path) {
        return Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("imagepath", path)).setup().get();
    }

    @Test
    public void rotatedCropIsBlurredSavedAndShared() throws Exception {
        Pictures.emptyStorage();
        CropActivity crop = open(Pictures.halfBlackHalfWhite(folder.newFile("wide.png"), 200, 100));
        crop.findViewById(R.id.tvRotate).performClick();
        // Runs whatever the rotate tap left queued on the main looper, so Done works on the
        // rotated picture.
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(R.id.tvDone).performClick();
        ShadowActivity.IntentForResult toBlur = shadowOf(crop).getNextStartedActivityForResult();
        // The blur editor is started for a result with request code 112, and the crop editor gets
        // that result back later.
        assertEquals(112, toBlur.requestCode);
        Bitmap cropped = StorageDirs.croppedBitmap;
        // A 200x100 landscape picture turned a quarter turn is taller than it is wide.
        assertTrue("rotated to portrait", cropped.getHeight() > cropped.getWidth());

        // The blur editor takes its picture from StorageDirs.croppedBitmap, not from the intent's
        // extras.
        Activity blur = Robolectric.buildActivity(BlurImageActivity.class, toBlur.intent).setup().get();
        blur.findViewById(R.id.tvSave).performClick();
        Intent share = shadowOf(blur).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("imageuri"));
        assertEquals(StorageDirs.saveDir, saved.getParentFile());
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // blur keeps the size, so the saved width matches the crop's.
        assertEquals(cropped.getWidth(), image.getWidth());
        // The sharp black-white edge across the middle is now a ramp of greys, 3 px beside it too.
        int nearEdge = image.getPixel(image.getWidth() / 2, image.getHeight() / 2 - 3) & 0xff;
        assertTrue("grey beside the edge: " + nearEdge, nearEdge > 20 && nearEdge < 235);
        // The save tap calls finish right after saveAndShare.
        assertTrue(blur.isFinishing());

        // Sending RESULT_OK back with request code 112 makes the crop editor finish too.
        shadowOf(crop).receiveResult(toBlur.intent, Activity.RESULT_OK, null);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void scaleBitmapFitsInsideTheBoxKeepingTheAspect() throws Exception {
        CropActivity crop = open(Pictures.halfBlackHalfWhite(folder.newFile("small.png"), 40, 20));
        // To fit 4000x3000 into 900x1600, the scales are 0.225 for width and 0.533 for height; the
        // smaller wins, giving 900x675. Likewise 100x50 in 320x470 scales by 3.2 to 320x160.
        Bitmap shrunk = crop.scaleBitmap(Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888), 900, 1600);
        assertEquals(900, shrunk.getWidth());
        assertEquals(675, shrunk.getHeight());
        Bitmap grown = crop.scaleBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 320, 470);
        assertEquals(320, grown.getWidth());
        assertEquals(160, grown.getHeight());
    }

    @Test
    public void aPictureWiderThanTheScreenButShorterIsFittedInsideIt() throws Exception {
        // The screen is 320x470 px: the picture fits in 266x391.
        CropActivity crop = open(Pictures.halfBlackHalfWhite(folder.newFile("panorama.png"), 400, 100));
        // 266 / 400 = 0.665, so the height becomes 100 * 0.665 = 66.5, kept as 66.
        assertEquals(266, crop.findViewById(R.id.cropImageView).getLayoutParams().width);
        assertEquals(66, crop.findViewById(R.id.cropImageView).getLayoutParams().height);
    }

    @Test
    public void anUndecodablePathOrNoneToastsAndClosesBothEditors() {
        // A file that does not exist and a missing extra both decode to null.
        for (String path : new String[]{new File(folder.getRoot(), "missing.jpg").getPath(), null}) {
            assertTrue(open(path).isFinishing());
            assertEquals("Image is empty, please select another Image!", ShadowToast.getTextOfLatestToast());
            // Clears the toast, so the next check cannot pass on a toast left from an earlier
            // step.
            ShadowToast.reset();
            Activity shapeBlur = Robolectric.buildActivity(ShapeBlurImageActivity.class, new Intent().putExtra("imagepath", path)).setup().get();
            assertTrue(shapeBlur.isFinishing());
            assertEquals("Image is empty, please select another Image!", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }
}
