/*
 * Runs the shape-blur editor under Robolectric with native graphics on a 200x200 picture whose
 * left half is black and right half white. Hand-built touch events go straight to TouchImageView.
 * The tests check the saved image, the ring the overlay toggle draws, the size limits a pinch
 * keeps, that a quarter turn rotates the stamp by 90 degrees, and how computeOffset pulls a
 * position back into range.
 */
package com.rennoto.dslrcamera.AppContent.ShapBlurView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.rennoto.dslrcamera.AppContent.activity.ShapeBlurImageActivity;
import com.rennoto.dslrcamera.AppContent.activity.ShareActivity;
import com.rennoto.dslrcamera.Pictures;
import com.rennoto.dslrcamera.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import utils.StorageDirs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeBlurImageActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Activity activity;
    private TouchImageView view;
    /**
     * Each event is stamped 20 ms after the previous one, so the view sees times that only
     * increase.
     */
    private long eventTime;

    @Before
    public void openA200PxPicture() throws Exception {
        Pictures.emptyStorage();
        String path = Pictures.halfBlackHalfWhite(folder.newFile("picture.png"), 200, 200);
        // setup() creates, starts and resumes the activity and lets it lay out, so the layout
        // listener has already set the view up when a test begins.
        activity = Robolectric.buildActivity(ShapeBlurImageActivity.class, new Intent().putExtra("imagepath", path)).setup().get();
        view = activity.findViewById(R.id.touchImageView);
    }

    /** A touch event with one pointer for each x, y pair, the pointer of an action's index being the last. */
    private void touch(int action, float... xy) {
        // Each pair of floats is one pointer; four floats give two pointers, with ids 0 and 1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // A POINTER_DOWN carries the index of the pointer going down; the new pointer is
            // always last, so two pointers give index 1.
            action |= (count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        eventTime += 20;
        view.dispatchTouchEvent(MotionEvent.obtain(0, eventTime, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers at spanFrom apart on a line through the view's centre, spread or closed to spanTo in ten moves. */
    private void pinch(float spanFrom, float spanTo) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x - spanFrom / 2, y);
        touch(MotionEvent.ACTION_POINTER_DOWN, x - spanFrom / 2, y, x + spanFrom / 2, y);
        for (int step = 1; step <= 10; step++) {
            // For example, pinch(200, 3000) moves through spans of 480, 760 and so on up to 3000.
            float span = spanFrom + (spanTo - spanFrom) * step / 10;
            touch(MotionEvent.ACTION_MOVE, x - span / 2, y, x + span / 2, y);
        }
        touch(MotionEvent.ACTION_UP, x - spanTo / 2, y);
    }

    @Test
    public void draggedStampIsSharpInsideAndBlurredOutsideInTheSavedImage() {
        ((LinearLayout) activity.findViewById(R.id.llShapes)).getChildAt(0).performClick();
        // Tapping the first shape runs its listener, which sets column 0.
        assertEquals(0, view.columnIndex);
        // The stamp starts on the picture's centre (100, 100); one finger drags it 80 picture px down.
        float x = view.translation.x;
        float y = view.translation.y;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // matrixValues[4], the Matrix.MSCALE_Y slot, converts 80 picture pixels into screen
        // pixels; at a scale of 1.6 the finger moves 128 px.
        touch(MotionEvent.ACTION_MOVE, x, y + 80 * view.matrixValues[4]);
        touch(MotionEvent.ACTION_UP, x, y + 80 * view.matrixValues[4]);
        // Drawing onto a throwaway canvas makes the view render a frame, which resultBitmap then
        // holds.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));

        activity.findViewById(R.id.tvSave).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("imageuri"));
        assertEquals(StorageDirs.saveDir, saved.getParentFile());
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // 2 px left of the black-white edge: black inside the stamp, grey outside it.
        assertTrue("sharp in the stamp", (image.getPixel(98, 180) & 0xff) < 20);
        // The blur radius for 200 px is max(2, 200/50) = 4, so the 9 px window at x = 98 spans
        // 94..102. It takes in three white pixels, 100 to 102, giving about 3 * 255 / 9 = 85 in
        // the background.
        int outside = image.getPixel(98, 20) & 0xff;
        assertTrue("blurred outside: " + outside, outside > 40 && outside < 215);
    }

    @Test
    public void theOverlayToggleDrawsTheRingRoundTheStamp() {
        // The click turns the toggle on, and its listener redraws the view.
        activity.findViewById(R.id.tbOverlay).performClick();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // The stamp is centred on (100, 100); the ring's bottom runs 0.42 to 0.48 of its width below that centre,
        // white over the black half 2 px left of the edge.
        int ringY = Math.round(100 + 0.45f * view.bitmapWidth * view.scaleRatio);
        int ring = view.resultBitmap.getPixel(98, ringY) & 0xff;
        assertTrue("white ring: " + ring, ring > 150);
    }

    @Test
    public void pinchHoldsTheStampBetween100And1200Px() {
        // A spread from 200 to 3000 asks for far more than the cap, so the width stops at 1200;
        // closing to 180 stops at 100.
        pinch(200, 3000);
        assertEquals(1200, view.bitmapWidth);
        pinch(3000, 180);
        assertEquals(100, view.bitmapWidth);
    }

    @Test
    public void twoFingersTurningAQuarterTurnTheStamp() {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // The POINTER_DOWN sets the starting angle of 0, so only the nine 10-degree moves count
        // toward the turn.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_POINTER_DOWN, x, y, x + 100, y);
        for (int degrees = 10; degrees <= 90; degrees += 10) {
            double angle = Math.toRadians(degrees);
            touch(MotionEvent.ACTION_MOVE, x, y, x + 100 * (float) Math.cos(angle), y + 100 * (float) Math.sin(angle));
        }
        assertEquals(90f, view.rotation, 0.5f);
    }

    @Test
    public void computeOffsetBringsAPositionBackIntoEitherRange() {
        // Content narrower than the view: the range is [0, 200].
        assertEquals(50f, view.computeOffset(-50f, 1000f, 800f), 0f);
        assertEquals(-50f, view.computeOffset(250f, 1000f, 800f), 0f);
        assertEquals(0f, view.computeOffset(100f, 1000f, 800f), 0f);
        // Content wider than the view: the range is [-200, 0].
        assertEquals(-30f, view.computeOffset(30f, 1000f, 1200f), 0f);
        assertEquals(50f, view.computeOffset(-250f, 1000f, 1200f), 0f);
    }
}
