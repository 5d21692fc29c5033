/*
 * One test drives the splash screen: it starts the screen with the package manager's launch intent
 * and saves a drawing of it as a PNG. It then clicks both buttons in turn and checks each click
 * against the next intent the shadow activity recorded.
 */
package com.rennoto.dslrcamera.SplashExit.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import com.rennoto.dslrcamera.AppContent.activity.MainActivity;
import com.rennoto.dslrcamera.AppContent.activity.MyCreationActivity;
import com.rennoto.dslrcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the app as a launcher does, writes a picture of its screen to target/launcher.png, and follows its two ways on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class S_SplashActivityTest {

    @Test
    public void launcherOpensAndLeadsToHomeAndCreations() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(S_SplashActivity.class, launch).setup().get();

        // Native graphics mode, set on the class, makes drawing give real pixels; the size comes
        // from the layout done by setup(), and createBitmap throws on a zero width or height.
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // Relative to the working directory; the target folder must already exist, since
        // FileOutputStream does not create folders.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        activity.findViewById(R.id.btnStart).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnMyCreation).performClick();
        // getNextStartedActivity removes what it returns, so this sees the second click's intent.
        assertEquals(MyCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
