/*
 * Decodes the picture at "imagepath" and makes a blurred copy of the same size with
 * BlurImageActivity.blur. It puts both bitmaps, their size and the preview's width into static
 * fields. The touch view is set up once, on the first layout pass after it has a width. Tapping a
 * shape stores that shape's column and sets the view up again; the overlay toggle only asks for a
 * redraw.
 */
package com.rennoto.dslrcamera.AppContent.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rennoto.dslrcamera.AppContent.ShapBlurView.TouchImageView;
import com.rennoto.dslrcamera.R;

/**
 * The picture in "imagepath" sharp inside a shape stamp and blurred outside it. TouchImageView
 * reads the statics below; saving writes its resultBitmap and opens ShareActivity.
 */
public class ShapeBlurImageActivity extends AppCompatActivity {

    public static Bitmap foregroundBitmap;
    public static Bitmap backgroundBitmap;
    /**
     * Holds a single row of shape drawables; the shape strip reads row 0, and a shape's column
     * index is what touchImageView.columnIndex holds.
     */
    public static int[][] shapeResIds = {{R.drawable.shape_circle, R.drawable.shape_square, R.drawable.shape_triangle,
            R.drawable.shape_diamond, R.drawable.shape_hexagon, R.drawable.shape_star, R.drawable.shape_heart}};
    public static int imageWidth;
    public static int imageHeight;
    /**
     * Known only after layout, so it is filled in inside the layout listener before initialize
     * runs.
     */
    public static int previewWidth;
    public static View preview;
    public static CompoundButton overlayToggle;

    private TouchImageView touchImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_blur_image);
        foregroundBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("imagepath"));
        // A missing extra and an undecodable file both leave the bitmap null; the method returns
        // before any view is touched.
        if (foregroundBitmap == null) {
            Toast.makeText(this, "Image is empty, please select another Image!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // blur keeps the width and height, so the sharp and blurred bitmaps line up pixel for
        // pixel.
        backgroundBitmap = BlurImageActivity.blur(foregroundBitmap);
        imageWidth = foregroundBitmap.getWidth();
        imageHeight = foregroundBitmap.getHeight();

        touchImageView = findViewById(R.id.touchImageView);
        preview = touchImageView;
        touchImageView.setImageBitmap(foregroundBitmap);
        // The stamp is set up once the view has its size, before it is first drawn.
        touchImageView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Global layout fires on every layout pass; the flag limits setup to the first one, so
            // later layouts do not move the stamp back.
            if (!touchImageView.initialized) {
                previewWidth = touchImageView.getWidth();
                // previewWidth must be set before initialize, and initialize must run before
                // resetTranslation.
                touchImageView.initialize();
                touchImageView.resetTranslation();
                touchImageView.initialized = true;
            }
        });

        LinearLayout shapes = findViewById(R.id.llShapes);
        for (int column = 0; column < shapeResIds[0].length; column++) {
            // A separate final copy for each iteration, so each listener keeps its own column.
            final int shapeColumn = column;
            ImageView shape = new ImageView(this);
            shape.setImageResource(shapeResIds[0][column]);
            shape.setOnClickListener(v -> {
                touchImageView.columnIndex = shapeColumn;
                touchImageView.initialize();
                touchImageView.invalidate();
            });
            // A width of 0 with weight 1 gives every shape an equal share of the strip.
            shapes.addView(shape, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        overlayToggle = findViewById(R.id.tbOverlay);
        // The toggle's state is read when the view draws, so a redraw is all a change needs.
        overlayToggle.setOnCheckedChangeListener((button, checked) -> touchImageView.invalidate());
        // Saves whatever resultBitmap holds at the moment of the tap; the test draws the view
        // before saving.
        findViewById(R.id.tvSave).setOnClickListener(v -> BlurImageActivity.saveAndShare(this, touchImageView.resultBitmap));
    }
}
