/*
 * Tests the sharing screen, which is opened with a saved picture's path in its imageuri extra. It
 * shows that path and sends the image to an installed app as a content URI. It toasts when the
 * chosen app is missing and offers a chooser for any other app. Home and back return to the splash
 * screen as a fresh task, and an empty path closes the screen at once with a toast.
 */
package com.rennoto.dslrcamera.AppContent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import com.rennoto.dslrcamera.Pictures;
import com.rennoto.dslrcamera.R;
import com.rennoto.dslrcamera.SplashExit.activities.S_SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import utils.StorageDirs;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Path of the picture saved before each test; each activity gets it as its imageuri extra.
     */
    private String savedPath;

    @Before
    public void saveAnImage() throws Exception {
        // Emptied first, so each test sees only the one picture saved next.
        Pictures.emptyStorage();
        savedPath = Pictures.halfBlackHalfWhite(new File(StorageDirs.saveDir, "IMG_1.png"), 20, 10);
    }

    private Activity open(String path) {
        return Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("imageuri", path)).setup().get();
    }

    @Test
    public void whatsAppGetsTheImageAsAContentUri() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registers the package with the shadow package manager, so the app finds WhatsApp
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        Activity share = open(savedPath);
        assertEquals(savedPath, ((TextView) share.findViewById(R.id.tv_Path)).getText().toString());

        share.findViewById(R.id.llWhatsApp).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        assertEquals("com.whatsapp", sent.getPackage());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI from the app's provider authority, not a file path; the URI path still
        // ends in the file name IMG_1.png.
        assertEquals("content", uri.getScheme());
        assertEquals("com.rennoto.dslrcamera.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/IMG_1.png"));
    }

    @Test
    public void anAppThatIsNotInstalledIsToldAndMoreOpensAChooser() {
        Activity share = open(savedPath);
        // No Facebook package is installed in this test, so the click must start nothing and only
        // toast.
        share.findViewById(R.id.llFacebook).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals("Facebook is not installed", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.llMore).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // With no package set, the chooser can offer every app that handles the send.
        assertNull(sent.getPackage());
    }

    @Test
    public void homeAndBackOpenTheLauncherAsANewTask() {
        Activity share = open(savedPath);
        share.findViewById(R.id.iv_Home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(S_SplashActivity.class.getName(), home.getComponent().getClassName());
        // Comparing the whole flags value means these two flags are set and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(share.isFinishing());

        // A fresh activity, because the first is already finishing and its started intent has been
        // taken.
        Activity other = open(savedPath);
        other.onBackPressed();
        assertEquals(S_SplashActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    @Test
    public void anEmptyPathToastsAndCloses() {
        // An empty string, rather than a missing extra, is the case tested here.
        Activity share = open("");
        assertEquals("Please save valid Image!", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }
}
