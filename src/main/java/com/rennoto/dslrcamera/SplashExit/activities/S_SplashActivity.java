/*
 * Shows two buttons and starts either the home screen or the creations grid, depending on which
 * one is tapped. It does not finish, so it stays in the back stack beneath either screen.
 */
package com.rennoto.dslrcamera.SplashExit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.rennoto.dslrcamera.AppContent.activity.MainActivity;
import com.rennoto.dslrcamera.AppContent.activity.MyCreationActivity;
import com.rennoto.dslrcamera.R;

/** The launcher: leads to the home screen and to the creations grid. */
public class S_SplashActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_splash);
        findViewById(R.id.btnStart).setOnClickListener(this);
        findViewById(R.id.btnMyCreation).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any other view opens the creations grid; only the two buttons are given this listener.
        if (view.getId() == R.id.btnStart) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, MyCreationActivity.class));
        }
    }
}
