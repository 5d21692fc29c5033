/*
 * On every event with two or more pointers, computes the angle of the line from pointer 0 to
 * pointer 1 with atan2 and keeps it in previousAngle. A MOVE that has a previous angle turns the
 * difference into rotationDegreesDelta and calls the listener, which reads it back through
 * getRotationDegreesDelta. NaN in previousAngle means there is no angle to compare with.
 */
package gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the line between the first two pointers: on each MOVE with two or more pointers it
 * tells its listener how many degrees that line turned since the last event.
 */
public class RotateGestureDetector {
    private final SimpleOnRotateGestureListener listener;
    private float previousAngle = Float.NaN;
    private float rotationDegreesDelta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL) {
            // A turn starts anew once two pointers are down again.
            previousAngle = Float.NaN;
            return false;
        }
        // Screen y grows downwards, so this angle grows as the line turns clockwise on screen.
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (action == MotionEvent.ACTION_MOVE && !Float.isNaN(previousAngle)) {
            // Kept within -180..180, so a line crossing the +-180 boundary does not jump a full turn.
            rotationDegreesDelta = (previousAngle - angle + 540f) % 360f - 180f;
            listener.onRotate(this);
        }
        // The angle is also stored on a POINTER_DOWN with two pointers, so the first MOVE already
        // has a base to compare with.
        previousAngle = angle;
        return true;
    }

    /** The turn since the last event; positive when the line turned counter-clockwise on screen. */
    public float getRotationDegreesDelta() {
        return rotationDegreesDelta;
    }

    /**
     * The default ignores every turn; a subclass overrides onRotate to act on it.
     */
    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}
