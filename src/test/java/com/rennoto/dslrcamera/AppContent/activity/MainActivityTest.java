/*
 * Runs MainActivity under Robolectric: the gallery pick from each entry to its editor, the storage
 * permission request and when it is asked again, and the native ad card. Gallery, registered under
 * the authority "gallery", answers the file-path lookup for picked URIs. Permission dialogs are
 * answered by feeding a result to the REQUEST_PERMISSIONS intent the activity started. The ad to
 * show is set on AdLoader before the activity starts and cleared after each test.
 */
package com.rennoto.dslrcamera.AppContent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.rennoto.dslrcamera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Plays the gallery: answers a picked image's URI with its file path in "_data", a cloud photo's with no rows. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getLastPathSegment().equals("cloud")) {
                return new MatrixCursor(new String[]{"_display_name"});
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Tests only query, so inserting returns no URI and deleting or updating reports no rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void serveNoAd() {
        // The ad to serve is set through a static call, so clearing it after each test keeps one
        // test's ad out of the next.
        AdLoader.setAdToServe(null);
    }

    private Activity startHome(boolean storageGranted) {
        // Without this grant, READ_EXTERNAL_STORAGE is missing, so tapping an entry asks for it
        // before the picker can open.
        if (storageGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Registers Gallery under the authority that pickThrough's URIs use.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the entry, answers the gallery pick with a picture, and returns the editor intent. */
    private Intent pickThrough(Activity home, int entryId, int pickRequest, String picture) {
        home.findViewById(entryId).performClick();
        // The entry starts ACTION_PICK for a result, and the request code tells which editor
        // follows.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(pickRequest, pick.requestCode);
        // The picked item is a content URI, which the home screen resolves through Gallery to a
        // file path.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/" + picture)));
        // The editor is started as a plain activity, not for a result.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void cropEntryPicksAnImageAndOpensTheCropEditorWithItsPath() {
        Intent editor = pickThrough(startHome(true), R.id.llStart, 1002, "7");
        assertEquals(CropActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/7.jpg", editor.getStringExtra("imagepath"));
    }

    @Test
    public void shapeBlurEntryPicksAnImageAndOpensTheShapeBlurEditor() {
        Intent editor = pickThrough(startHome(true), R.id.llShapBlur, 1005, "7");
        assertEquals(ShapeBlurImageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/7.jpg", editor.getStringExtra("imagepath"));
    }

    @Test
    public void aCloudPhotoWithNoFilePathOpensTheEditorWithNone() {
        Intent editor = pickThrough(startHome(true), R.id.llStart, 1002, "cloud");
        assertEquals(CropActivity.class.getName(), editor.getComponent().getClassName());
        // The path lookup finds nothing, but the editor still opens, with no extra;
        // CropActivityTest covers how the editor handles that.
        assertNull(editor.getStringExtra("imagepath"));
    }

    @Test
    public void deniedStorageIsAskedAgainOnlyWhileTheDialogMayShowAndAGrantOpensThePicker() {
        Activity home = startHome(false);
        home.findViewById(R.id.llStart).performClick();
        // The first tap asks for the permission under request code 1001 instead of opening the
        // picker.
        assertEquals(1001, shadowOf(home).getLastRequestedPermission().requestCode);

        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        answerStoragePermission(home, -1);
        assertEquals(1001, shadowOf(home).getLastRequestedPermission().requestCode);
        // Peeking leaves the new request intent in the queue, where the next
        // answerStoragePermission call takes it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).peekNextStartedActivity().getAction());

        // "Don't ask again": the dialog would answer at once, so it is not asked for.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        answerStoragePermission(home, -1);
        // With the rationale off, a denial starts no new request intent.
        assertNull(shadowOf(home).peekNextStartedActivity());

        home.findViewById(R.id.llStart).performClick();
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so this answer grants access and
        // the picker opens with code 1002.
        answerStoragePermission(home, 0);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1002, pick.requestCode);
    }

    /** Plays the permission dialog: answers the pending request with one grant result. */
    private void answerStoragePermission(Activity home, int grantResult) {
        // Takes the latest request intent off the started queue and answers it with the names and
        // results extras that the platform's permission dialog returns, which the activity passes
        // on to onRequestPermissionsResult.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grantResult}));
    }

    @Test
    public void withNoAdTheAdCardIsHidden() {
        // With no ad set on AdLoader, the card stays hidden.
        assertEquals(View.GONE, startHome(true).findViewById(R.id.cv_native_ad).getVisibility());
    }

    @Test
    public void aServedAdFillsTheAdViewAndShowsTheCard() {
        // Every field is filled in except the icon, and the only image is a solid red drawable.
        AdLoader.setAdToServe(new UnifiedNativeAd() {
            public String getAdvertiser() { return "Advertiser"; }
            public String getBody() { return "Sharper photos"; }
            public String getCallToAction() { return "Install"; }
            public String getHeadline() { return "Photo Lab"; }
            public NativeAd.Image getIcon() { return null; }
            public List<NativeAd.Image> getImages() {
                return Collections.singletonList(new NativeAd.Image() {
                    public Drawable getDrawable() { return new ColorDrawable(0xFFFF0000); }
                });
            }
            public String getPrice() { return "Free"; }
            public Double getStarRating() { return 4.5; }
            public String getStore() { return "Play"; }
            public VideoController getVideoController() { return new VideoController(); }
        });
        Activity home = startHome(true);
        assertEquals(View.VISIBLE, home.findViewById(R.id.cv_native_ad).getVisibility());
        assertEquals("Photo Lab", ((TextView) home.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Sharper photos", ((TextView) home.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Install", ((Button) home.findViewById(R.id.ad_call_to_action)).getText().toString());
        assertEquals("Free", ((TextView) home.findViewById(R.id.ad_price)).getText().toString());
        assertEquals("Play", ((TextView) home.findViewById(R.id.ad_store)).getText().toString());
        assertEquals(4.5f, ((RatingBar) home.findViewById(R.id.ad_stars)).getRating(), 0.01f);
        // A null icon leaves the icon view hidden.
        assertEquals(View.GONE, home.findViewById(R.id.ad_app_icon).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ad_media).getVisibility());
    }
}
