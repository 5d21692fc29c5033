package com.rennoto.dslrcamera.AppContent.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.rennoto.dslrcamera.R;
import com.rennoto.dslrcamera.SplashExit.activities.S_SplashActivity;

import share.ShareHelper;

import java.io.File;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView pathText;
    private ImageView homeButton, showImage, backShareButton;
    private String imagePath;
    private LinearLayout whatsAppLayout, facebookLayout, instagramLayout, twitterLayout, moreLayout;

    /**
     * Sets imagePath, which initViews() then shows and decodes, so this method must run first.
     */
    private void loadIntentImage() {
        imagePath = getIntent().getStringExtra("imageuri");
        // An empty path shows a toast and finishes this screen with RESULT_OK.
        if (imagePath.isEmpty()) {
            Toast.makeText(this, "Please save valid Image!", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }
    }

    private void initViews() {
        pathText = (TextView) findViewById(R.id.tv_Path);
        pathText.setText(imagePath);
        showImage = (ImageView) findViewById(R.id.iv_Show_Image);
        // The file is decoded at full size; when decoding fails, BitmapFactory returns null and
        // the ImageView is left without a bitmap.
        showImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));

        whatsAppLayout = (LinearLayout) findViewById(R.id.llWhatsApp);
        whatsAppLayout.setOnClickListener(this);

        facebookLayout = (LinearLayout) findViewById(R.id.llFacebook);
        facebookLayout.setOnClickListener(this);

        instagramLayout = (LinearLayout) findViewById(R.id.llInstagram);
        instagramLayout.setOnClickListener(this);

        twitterLayout = (LinearLayout) findViewById(R.id.llTwitter);
        twitterLayout.setOnClickListener(this);

        moreLayout = (LinearLayout) findViewById(R.id.llMore);
        moreLayout.setOnClickListener(this);

        backShareButton = (ImageView) findViewById(R.id.iv_Back_Share);
        backShareButton.setOnClickListener(this);
        homeButton = (ImageView) findViewById(R.id.iv_Home);


        homeButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen. The splash screen starts with NEW_TASK and
        // CLEAR_TASK, so the existing task and its back stack are cleared.
        Intent intent = new Intent(this, S_SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public void onClick(View view) {
        // A SEND intent with type, text and stream extras is built on every click, before the view
        // id is checked.
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("image/*");

        shareIntent.putExtra("android.intent.extra.TEXT", this.getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + this.getPackageName());
        File file = new File(imagePath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FileProvider needs a provider declared under the authority package name plus
            // ".provider" whose configured paths cover this file; otherwise getUriForFile throws
            // IllegalArgumentException.
            uri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        shareIntent.putExtra("android.intent.extra.STREAM", uri);
        switch (view.getId()) {
            // This case has no break, so after the splash screen starts, control falls through to
            // finish() below.
            case R.id.iv_Home:
                Intent homeIntent = new Intent(this, S_SplashActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.startActivity(homeIntent);
            case R.id.iv_Back_Share:
                this.finish();
                break;
            case R.id.llFacebook:
                ShareHelper.shareToFacebook(this, imagePath.replace("file://", ""), "image/*");
                break;
            case R.id.llInstagram:
                ShareHelper.shareToInstagram(this, imagePath.replace("file://", ""), "image/*");
                break;
            case R.id.llMore:


                ShareHelper.shareToOther(this, imagePath.replace("file://", ""), "image/*");
                break;
            case R.id.llTwitter:
                ShareHelper.shareToTwitter(this, imagePath.replace("file://", ""), "image/*");
                break;

            case R.id.llWhatsApp:

                ShareHelper.shareToWhatsApp(this, imagePath.replace("file://", ""), "image/*");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_share);
        // The path must be loaded before initViews() uses it for the text and the image.
        this.loadIntentImage();
        this.initViews();
    }
}
