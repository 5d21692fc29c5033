/*
 * Draws a shape-blur preview: a shape mask, placed by drag, pinch and twist gestures, lets the
 * pixels of ShapeBlurImageActivity's foregroundBitmap show through a copy of its backgroundBitmap
 * or foregroundBitmap. Touch handling only updates translation, rotation and bitmapWidth and then
 * invalidates the view. onDraw rebuilds the whole composite at full image size on every frame and
 * sets it as the view's image. onMeasure fits the drawable, centred, inside the view and saves the
 * matrix values that onDraw uses to map view points to image pixels. initialize() must run before
 * any drawing or pinching, after the activity's static bitmaps and sizes are set, because onDraw
 * and the pinch listener use the objects it creates.
 */
package com.rennoto.dslrcamera.AppContent.ShapBlurView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.rennoto.dslrcamera.AppContent.activity.ShapeBlurImageActivity;
import com.rennoto.dslrcamera.R;

public class TouchImageView extends ImageView {
    /**
     * Size in view pixels of the fitted image, set in onMeasure; keepInBounds uses it as the
     * content size.
     */
    protected float displayHeight;
    protected float displayWidth;
    public int imageIndex;
    public boolean initialized = false;
    /**
     * View-centre point set by onMeasure and copied into translation by resetTranslation; origin
     * and translation both start at -5000 on each axis until then.
     */
    public PointF origin = new PointF(-5000.0f, -5000.0f);
    /**
     * Stamp centre in view pixels, moved by one-finger drags; onDraw maps it into image pixels.
     */
    public PointF translation = new PointF(-5000.0f, -5000.0f);
    public int styleIndex = 0;
    /**
     * Together with styleIndex, picks the shape resource in shapeResIds; a value of -1 makes
     * initialize fall back to column 0.
     */
    public int columnIndex = 6;
    public float rotation = 0.0f;
    ScaleGestureDetector scaleDetector;
    PointF lastTouchPoint;
    /**
     * When true, onDraw starts each frame from backgroundBitmap; otherwise it starts from
     * foregroundBitmap.
     */
    public boolean useOriginal = true;
    float zoom = 1.0f;
    Context context;
    /**
     * Image pixels per preview pixel along the image's longer side, set by initialize.
     */
    float scaleRatio;
    public Paint paint;
    public Shader blurShader;  // calculate from bitmap
    public Shader maskShader;  // calculate from bitmap
    /**
     * Side length in pixels of the current shape stamp; it starts at the decoded shape's width and
     * the pinch listener clamps it to 100..1200.
     */
    public int bitmapWidth;
    public Bitmap resultBitmap;
    public Bitmap overlayBitmap;
    public Canvas resultCanvas;
    public Canvas rotateCanvas;
    public Bitmap sourceBitmap;
    public Bitmap maskBitmap;
    public Bitmap scaledBitmap;
    public int sourceResId = R.raw.overlay_image;
    Matrix transformMatrix;
    int viewWidth;

    int lastSize;
    int viewHeight;
    Matrix imageMatrix;
    /**
     * Snapshot of imageMatrix taken at the end of onMeasure; onDraw divides by its scale entries,
     * so it must be filled before the first draw.
     */
    public float[] matrixValues;

    gesture.RotateGestureDetector rotateDetector;
    public Canvas auxCanvas;

    public TouchImageView(Context context) {
        super(context);
        init(context);
        setDrawingCacheEnabled(true);
    }

    public TouchImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
        setDrawingCacheEnabled(true);
    }

    private void init(Context context) {
        super.setClickable(true);
        this.context = context;
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        this.rotateDetector = new gesture.RotateGestureDetector(context, new RotateListener());
        this.imageMatrix = new Matrix();
        this.matrixValues = new float[9];
        setImageMatrix(this.imageMatrix);
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int pointerCount = event.getPointerCount();
                // Both detectors receive every event, so a pinch or twist is processed while the
                // pointer-count branch below decides whether to drag.
                scaleDetector.onTouchEvent(event);  // 节点缩放操作
                rotateDetector.onTouchEvent(event);  //节点旋转操作

                //获取点击部分的坐标向量
                PointF touchPoint = new PointF(event.getX(), event.getY());

                // A drag moves translation by the finger's change since the last event, so the
                // stamp follows relative motion; the first event after a reset only records the
                // point.
                if (pointerCount == 1) {
                    //just one finger, therefore the user is scrolling
                    if (lastTouchPoint != null) {
                        translation.x += touchPoint.x - lastTouchPoint.x;
                        translation.y += touchPoint.y - lastTouchPoint.y;
                    }
                    //keep note of where the current event is for the next scroll event
                    lastTouchPoint = new PointF(touchPoint.x, touchPoint.y);
                }
                else {
                    // Clearing the point during multi-touch stops the remaining finger from
                    // jumping the stamp by the gap between the two fingers when one lifts.
                    lastTouchPoint = null;
                }
                // The next touch must start a new drag instead of continuing from this point.
                if (event.getAction() == MotionEvent.ACTION_UP) { //用户松手后
                    lastTouchPoint = null;
                }
                // Every event redraws, and onDraw rebuilds the composite from translation,
                // rotation and bitmapWidth.
                invalidate();
                return true;
            }
        });
    }

    //方向调节
    float computeOffset(float f, float offsetPositionX, float f2) {
        // Returns the shift that brings position f back into the allowed range for content of size
        // f2 in a view of size offsetPositionX. The range is [0, view - content] when the content
        // fits and [view - content, 0] when it is larger; the result is 0 when f is already in
        // range. For view 1000, content 800 and f 250 the range is [0, 200] and the result is -50;
        // for content 1200 and f -300 the range is [-200, 0] and the result is 100.
        float f3;
        float f4 = offsetPositionX - f2;
        if (f2 <= offsetPositionX) {
            f3 = f4;
            f4 = 0.0f;
        }
        else {
            f3 = 0.0f;
        }
        if (f < f4) {
            return (-f) + f4;
        }
        else if (f > f3) {
            return (-f) + f3;
        }
        return 0.0f;
    }

    public Bitmap loadResource(Resources resources, int srcId, int maxWidth) {
        try {
            // Scaled to maxWidth wide, keeping its aspect. Returns null on OutOfMemoryError or any
            // Exception; onDraw returns early on null.
            Bitmap bitmap = BitmapFactory.decodeResource(resources, srcId);
            // Height uses integer math: maxWidth 600 on a 400x300 resource gives 600 * 300 / 400 =
            // 450.
            return Bitmap.createScaledBitmap(bitmap, maxWidth, maxWidth * bitmap.getHeight() / bitmap.getWidth(), true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    void keepInBounds() {
        // Reads the current translation from imageMatrix and post-translates it back into the
        // computeOffset range on each axis, using the fitted size times zoom as the content size.
        imageMatrix.getValues(matrixValues);
        float viewX = this.matrixValues[Matrix.MTRANS_X]; // 移动变换的位置
        float viewY = this.matrixValues[Matrix.MTRANS_Y];
        float computeOffset = computeOffset(viewX, this.viewWidth, this.displayWidth * zoom); //判断移动位置
        float computeOffset2 = computeOffset(viewY, this.viewHeight, this.displayHeight * zoom);
        if (computeOffset != 0.0f || computeOffset2 != 0.0f) {
            imageMatrix.postTranslate(computeOffset, computeOffset2);
        }
    }

    //初始化光圈选中贴图
    public void initialize() {
        // Reads the activity's static bitmaps, so they must be set first; paint draws through
        // blurShader, which samples foregroundBitmap at image coordinates with clamped edges.
        this.blurShader = new BitmapShader(ShapeBlurImageActivity.foregroundBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.maskShader = new BitmapShader(ShapeBlurImageActivity.backgroundBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setShader(this.blurShader);
        if(columnIndex != -1){
            // Two separate ALPHA_8 copies of the same shape: scaledBitmap is the drawn stamp and
            // is replaced on each pinch, while sourceBitmap keeps its decoded size, so every
            // resample starts from it rather than from an earlier resample.
            this.scaledBitmap = BitmapFactory.decodeResource(getResources(), ShapeBlurImageActivity.shapeResIds[this.styleIndex][this.columnIndex]).copy(Bitmap.Config.ALPHA_8, true);
            this.sourceBitmap = BitmapFactory.decodeResource(getResources(), ShapeBlurImageActivity.shapeResIds[this.styleIndex][this.columnIndex]).copy(Bitmap.Config.ALPHA_8, true);
        }
        else {
            Log.i("jj", "init: "+ ShapeBlurImageActivity.shapeResIds[this.styleIndex][0]);
            this.scaledBitmap = BitmapFactory.decodeResource(getResources(), ShapeBlurImageActivity.shapeResIds[this.styleIndex][0]).copy(Bitmap.Config.ALPHA_8, true);
            this.sourceBitmap = BitmapFactory.decodeResource(getResources(), ShapeBlurImageActivity.shapeResIds[this.styleIndex][0]).copy(Bitmap.Config.ALPHA_8, true);
        }
        this.bitmapWidth = this.scaledBitmap.getWidth();
        this.maskBitmap = Bitmap.createBitmap(ShapeBlurImageActivity.imageWidth, ShapeBlurImageActivity.imageHeight, Bitmap.Config.ALPHA_8);
        new Canvas(this.maskBitmap);
        this.rotation = 0.0f;
        this.useOriginal = true;
        this.resultCanvas = new Canvas();
        this.rotateCanvas = new Canvas();
        this.transformMatrix = new Matrix();
        // For a 3000-wide landscape image in a 1000-wide preview the ratio is 3.0, so a 200-pixel
        // stamp covers 600 image pixels.
        if (ShapeBlurImageActivity.imageWidth > ShapeBlurImageActivity.imageHeight) {
            this.scaleRatio = (float) ShapeBlurImageActivity.imageWidth / (float) ShapeBlurImageActivity.previewWidth;
        }
        else {
            this.scaleRatio = (float) ShapeBlurImageActivity.imageHeight / (float) ShapeBlurImageActivity.preview.getHeight();
        }
    }

    public void resetTranslation() {
        // Moves the stamp to the view centre recorded by the last fitting pass in onMeasure.
        this.translation.set(this.origin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until foregroundBitmap exists; each frame then starts from a fresh copy
        // of the chosen source and an empty full-size mask, so earlier stamp positions never
        // remain.
        if (ShapeBlurImageActivity.foregroundBitmap != null) {
            try {
                if (this.useOriginal) {
                    this.resultBitmap = ShapeBlurImageActivity.backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                else {
                    this.resultBitmap = ShapeBlurImageActivity.foregroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                this.resultCanvas.setBitmap(resultBitmap);
                this.maskBitmap = Bitmap.createBitmap(ShapeBlurImageActivity.imageWidth, ShapeBlurImageActivity.imageHeight, Bitmap.Config.ALPHA_8);
                this.rotateCanvas.setBitmap(maskBitmap);
            } catch (Exception e2) {
            }

            // Worked mapping: with MTRANS_X 40, MSCALE_X 0.5 and translation.x 540, the centre
            // lands at (540 - 40) / 0.5 = 1000 image pixels. With bitmapWidth 200 and scaleRatio 3
            // the stamp is 600 wide, so its left edge is at 700.
            this.transformMatrix = new Matrix();
            // The shape is scaled into image pixels and then rotated about the centre of the
            // scaled square.
            this.transformMatrix.setScale(this.scaleRatio, this.scaleRatio);
            this.transformMatrix.postRotate(this.rotation, (((float) this.bitmapWidth) * this.scaleRatio) / 2.0f, (((float) this.bitmapWidth) * this.scaleRatio) / 2.0f);
            // Same view-to-bitmap mapping as the overlay branch below. It relies on matrixValues
            // captured at the end of onMeasure.
            this.transformMatrix.postTranslate((this.translation.x - this.matrixValues[Matrix.MTRANS_X]) / this.matrixValues[Matrix.MSCALE_X] - ((((float) this.bitmapWidth) * this.scaleRatio) / 2.0f), (this.translation.y - this.matrixValues[Matrix.MTRANS_Y]) / this.matrixValues[Matrix.MSCALE_Y] - ((((float) this.bitmapWidth) * this.scaleRatio) / 2.0f));
            // The shape's alpha goes into the mask; drawing the ALPHA_8 mask with the shader paint
            // fills its opaque pixels with foregroundBitmap pixels from the same image positions,
            // over the copied source.
            this.rotateCanvas.drawBitmap(this.scaledBitmap, this.transformMatrix, null);
            this.resultCanvas.drawBitmap(this.maskBitmap, 0.0f, 0.0f, this.paint);
            // The overlay is drawn over the stamp on this frame's bitmap, once it is bound above.
            if (ShapeBlurImageActivity.overlayToggle.isChecked()) {
                try {
                    // The overlay is decoded from the raw resource on every frame at the stamp's
                    // scaled width, and it gets the same centring translation but no rotation.
                    this.overlayBitmap = loadResource(this.context.getResources(), this.sourceResId, (int) (((float) this.bitmapWidth) * this.scaleRatio));

                    if (this.overlayBitmap == null) {
                        // A failed decode or an OutOfMemoryError ends the frame before
                        // setImageBitmap, so the view keeps showing the previous result.
                        return;
                    }
                    this.transformMatrix = new Matrix();
                    this.transformMatrix.postTranslate((this.translation.x - this.matrixValues[Matrix.MTRANS_X]) / this.matrixValues[Matrix.MSCALE_X] - ((((float) this.bitmapWidth) * this.scaleRatio) / 2.0f), (this.translation.y - this.matrixValues[Matrix.MTRANS_Y]) / this.matrixValues[Matrix.MSCALE_Y] - ((((float) this.bitmapWidth) * this.scaleRatio) / 2.0f));
                    this.resultCanvas.drawBitmap(this.overlayBitmap, this.transformMatrix, null);
                } catch (OutOfMemoryError e) {
                    return;
                }
            }
            if (this.resultBitmap != null) {
                // The finished composite becomes the view's own image.
                setImageBitmap( this.resultBitmap );
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The pass is skipped when either dimension is zero or when both equal lastSize; lastSize
        // records only the height.
        if (!( (this.lastSize == this.viewWidth && this.lastSize == this.viewHeight) || this.viewWidth == 0 || this.viewHeight == 0 )) {
            this.lastSize = this.viewHeight;
            if (this.zoom == 1.0f) {
                //scale image for best view
                Drawable drawable = getDrawable();
                // Without a drawable that has a real size there is nothing to fit, and
                // matrixValues stays unchanged.
                if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                    return;
                }
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                // This is the largest uniform scale that fits, centred by equal margins. For a
                // 1080x1500 view and a 3000x4000 image the ratios are 0.36 and 0.375, so scale
                // 0.36 shows 1080x1440 with marginX 0 and marginY 30.
                float min = Math.min(((float) this.viewWidth) / ((float) intrinsicWidth), ((float) this.viewHeight) / ((float) intrinsicHeight));
                this.imageMatrix.setScale(min, min);
                float marginY = (((float) this.viewHeight) - (((float) intrinsicHeight) * min)) / 2.0f;
                float marginX = (((float) this.viewWidth) - (((float) intrinsicWidth) * min)) / 2.0f;
                this.imageMatrix.postTranslate(marginX, marginY);
                this.displayWidth = ((float) this.viewWidth) - (2.0f * marginX);
                this.displayHeight = ((float) this.viewHeight) - (2.0f * marginY);
                // Integer division: a view 1081 wide gives an origin x of 540.
                this.origin = new PointF((float) (this.viewWidth / 2), (float) (this.viewHeight / 2));
                setImageMatrix( this.imageMatrix );
            }
            // In the example above both shifts are 0: the x range is [0, 0] with x at 0, and the y
            // range is [0, 60] with y at 30.
            keepInBounds();
            // These are the values onDraw uses to map view touches into image pixels.
            imageMatrix.getValues(this.matrixValues);
        }
    }

    @Override
    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
    }

    private class RotateListener extends gesture.RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(gesture.RotateGestureDetector detector) {
            // Rotation accumulates the negated per-event delta from the detector, and onDraw
            // applies it about the stamp's centre.
            TouchImageView.this.rotation -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The width scales by the pinch factor, is truncated to int and then clamped: 300 at
            // factor 1.1 gives 330, and 1150 at 1.1 gives 1265, which becomes 1200.
            TouchImageView.this.bitmapWidth = (int) (TouchImageView.this.bitmapWidth * detector.getScaleFactor());
            if (TouchImageView.this.bitmapWidth < 100) {
                TouchImageView.this.bitmapWidth = 100;
            }
            else if (TouchImageView.this.bitmapWidth > 1200) {
                TouchImageView.this.bitmapWidth =  1200;
            }
            // The stamp is resampled as a square from the unchanged sourceBitmap, so a non-square
            // shape is stretched to equal sides.
            TouchImageView.this.scaledBitmap = Bitmap.createScaledBitmap(TouchImageView.this.sourceBitmap, TouchImageView.this.bitmapWidth, TouchImageView.this.bitmapWidth, true);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector keep sending onScale for this gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
