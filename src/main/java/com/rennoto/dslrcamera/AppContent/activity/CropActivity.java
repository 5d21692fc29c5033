/*
 * Shows the image from the "imagepath" extra in a crop view, lets the user switch between free and
 * square cropping and rotate the image, then hands the crop to BlurImageActivity. onCreate loads
 * and resizes the bitmap before it binds the views, so bindViews can size the crop view from that
 * bitmap. The cropped result is passed through the static StorageDirs.croppedBitmap rather than
 * the intent. A RESULT_OK from BlurImageActivity closes this activity as well.
 */
package com.rennoto.dslrcamera.AppContent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.edmodo.cropper.CropImageView;
import com.rennoto.dslrcamera.R;
import utils.StorageDirs;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backButton;
    private CropImageView cropImageView;
    private TextView freeSizeButton;
    private TextView squareButton;
    private TextView rotateButton;
    private TextView doneButton;
    private Bitmap cropBitmap;
    private String imagePath;
    private float screenHeight, screenWidth;
    /**
     * Compared with Build.MANUFACTURER ignoring case; a match rotates the loaded image 90 degrees.
     */
    String samsungTag = "SAMSUNG";
    private int rotationDegrees = 0;
    private String inputPath;
    private String logTag = "jj";
    private String manufacturer = Build.MANUFACTURER;

    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // createBitmap computes the bounds of the rotated rectangle, so a 90-degree turn makes a
        // 4000x3000 bitmap 3000x4000.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private void setClickListeners() {
        this.backButton.setOnClickListener(this);
        this.freeSizeButton.setOnClickListener(this);
        this.squareButton.setOnClickListener(this);
        this.rotateButton.setOnClickListener(this);
        this.doneButton.setOnClickListener(this);
    }

    private void bindViews() {
        this.backButton = (ImageView) findViewById(R.id.icBack);
        this.cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        this.freeSizeButton = (TextView) findViewById(R.id.tvFreeSize);
        this.squareButton = (TextView) findViewById(R.id.tvSquare);
        this.rotateButton = (TextView) findViewById(R.id.tvRotate);
        this.doneButton = (TextView) findViewById(R.id.tvDone);
        setClickListeners();

        // cropBitmap is null when loadImage has already finished the activity, because onCreate
        // still calls this method afterwards; the crop view then stays empty.
        if (cropBitmap != null) {
            // The crop view is sized in pixels to the bitmap that loadImage already fitted to the
            // screen.
            cropImageView.getLayoutParams().width = cropBitmap.getWidth();
            cropImageView.getLayoutParams().height = cropBitmap.getHeight();
            cropImageView.setImageBitmap(cropBitmap);
            // Sets a 1:1 ratio, which applies once tvSquare turns fixed-ratio mode on.
            this.cropImageView.setAspectRatio(5, 5);
        }

        resetButtonColors();
        // Free size is the starting mode, so its button starts highlighted.
        this.freeSizeButton.setBackgroundColor(getResources().getColor(R.color.ripple_color));
    }

    private void loadImage() {

        this.imagePath = getIntent().getStringExtra("imagepath");
        Log.i(logTag, "getImageData: " + imagePath);

        if (imagePath != null && !imagePath.isEmpty()) {

            cropBitmap = BitmapFactory.decodeFile(imagePath);
            if (cropBitmap != null) {
                Log.i(logTag, "original: w:" + cropBitmap.getWidth() + " h:" + cropBitmap.getHeight());
            }
        }
        // A missing path or an unreadable file ends here with a toast, and RESULT_OK is still
        // returned.
        if (cropBitmap == null) {
            Toast.makeText(this, "Image is empty, please select another Image!", Toast.LENGTH_SHORT).show();

            setResult(RESULT_OK);
            finish();
            return;
        }else {
            if (this.manufacturer.equalsIgnoreCase(this.samsungTag)) {
                cropBitmap = rotateBitmap(cropBitmap, 90.0f);
            }
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // if bitmap is greater than screen size on either side
        if (cropBitmap.getWidth() >= screenWidth || cropBitmap.getHeight() >= screenHeight) {
            cropBitmap = scaleBitmap(cropBitmap, (int) (screenWidth / 1.2f), (int) (screenHeight / 1.2f));
            Log.i(logTag, "Altered: w:" + cropBitmap.getWidth() + " h:" + cropBitmap.getHeight());
        }
        // if bitmap is smaller than screen size
        else if (cropBitmap.getWidth() <= screenWidth && cropBitmap.getHeight() <= screenHeight) {
            metrics = getResources().getDisplayMetrics();
            cropBitmap = scaleBitmap(cropBitmap, metrics.widthPixels, metrics.heightPixels);
            Log.i(logTag, "Altered:l w:" + cropBitmap.getWidth() + " h:" + cropBitmap.getHeight());
        }
    }

    /**
     * Clears the highlight on every button so the caller can mark just one.
     */
    private void resetButtonColors() {
        this.freeSizeButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        this.squareButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        this.rotateButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        this.doneButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    /**
     * Uniform fit: the smaller of the two axis ratios is used for both axes, so the result fits
     * inside destWidth x destHeight and keeps the source's aspect. Sizes are truncated to int, and
     * an exact size match skips the ratios.
     */
    public Bitmap scaleBitmap(Bitmap srcBitmap, int destWidth, int destHeight) {
        float scaleFactorX;
        float scaleFactorY;
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        float finalDestWidth = (float) destWidth;
        float finalDestHeight = (float) destHeight;

        if (srcHeight != destHeight || srcWidth != destWidth) {
            scaleFactorX = ((float) destWidth) / ((float) srcWidth);
            scaleFactorY = ((float) destHeight) / ((float) srcHeight);

            if (scaleFactorX < scaleFactorY) {
                scaleFactorY = scaleFactorX;
            }
            else {
                scaleFactorX = scaleFactorY;
            }
            finalDestWidth = ((float) srcWidth) * scaleFactorX;
            finalDestHeight = ((float) srcHeight) * scaleFactorY;
        }
        return Bitmap.createScaledBitmap(srcBitmap, (int) finalDestWidth, (int) finalDestHeight, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 112 matches the request code used by tvDone. This activity then closes, passing the
        // result back up the chain.
        if (resultCode == RESULT_OK && requestCode == 112) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icBack:
                setResult(RESULT_OK);
                finish();
                return;
            case R.id.tvDone:
                resetButtonColors();
                this.doneButton.setBackgroundColor(getResources().getColor(R.color.ripple_color));
                // The crop is stored in the static StorageDirs field, not in the intent.
                StorageDirs.croppedBitmap = this.cropImageView.getCroppedImage();
                Intent intent = new Intent(this, BlurImageActivity.class);
                intent.putExtra("inputpathname", inputPath);
                // Request code 112 is the one onActivityResult matches to close this activity.
                startActivityForResult(intent, 112);
                return;
            case R.id.tvFreeSize:
                // Free mode lets the crop box take any ratio.
                this.cropImageView.setFixedAspectRatio(false);
                resetButtonColors();
                this.freeSizeButton.setBackgroundColor(getResources().getColor(R.color.ripple_color));
                return;
            case R.id.tvRotate:
                // rotationDegrees is only reset here and never increased, so nextDegrees is 90 on
                // every tap and rotateImage receives 90 each time.
                int currentDegrees = rotationDegrees;
                int nextDegrees = currentDegrees + 90;
                if (currentDegrees == 360) {
                    rotationDegrees = 0;
                }
                Log.i(logTag, "onClick: degree: " + rotationDegrees);
                this.cropImageView.rotateImage(nextDegrees);
                resetButtonColors();
                this.rotateButton.setBackgroundColor(getResources().getColor(R.color.ripple_color));
                return;
            case R.id.tvSquare:
                this.cropImageView.setFixedAspectRatio(true);
                resetButtonColors();
                this.squareButton.setBackgroundColor(getResources().getColor(R.color.ripple_color));
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // loadImage must run first because it prepares the cropBitmap that bindViews reads.
        loadImage();
        bindViews();
    }
}
