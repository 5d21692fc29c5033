/*
 * Tests the saved-pictures gallery under Robolectric: with read permission held, each image in the
 * save folder appears once in the grid, in descending name order, and other files are left out. An
 * empty folder hides the grid and shows the no-image text. A permission request answered through
 * the shadow activity either fills the grid or, when denied, starts no further request. Every test
 * begins with an emptied save folder, and setup() has run the activity to resumed before any view
 * is read.
 */
package com.rennoto.dslrcamera.AppContent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;

import com.rennoto.dslrcamera.Pictures;
import com.rennoto.dslrcamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import utils.StorageDirs;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    @Before
    public void emptyStorage() {
        // Runs before every test, so files from an earlier test cannot change the counts asserted
        // here.
        Pictures.emptyStorage();
    }

    private void grantStorage() {
        // Once granted, the activity's permission checks pass; calling it before or after open()
        // decides whether the activity finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private Activity open() {
        return Robolectric.buildActivity(MyCreationActivity.class).setup().get();
    }

    @Test
    public void savedImagesAreListedOnceEachNewestNameFirst() throws Exception {
        // Written out of order (1, 3, 2), so the order asserted below comes from the grid and not
        // from the order of saving.
        for (String name : new String[]{"IMG_1.png", "IMG_3.png", "IMG_2.png"}) {
            Pictures.halfBlackHalfWhite(new File(StorageDirs.saveDir, name), 20, 10);
        }
        // A non-image file that must not be counted among the three.
        new File(StorageDirs.saveDir, "notes.txt").createNewFile();
        grantStorage();
        open();
        // A second opening over the same folder must still list each file once.
        Activity revisit = open();

        GridView grid = revisit.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // Items are file paths: i = 0 expects IMG_3.png and i = 2 expects IMG_1.png.
            assertEquals("IMG_" + (3 - i) + ".png", new File((String) grid.getAdapter().getItem(i)).getName());
        }
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, revisit.findViewById(R.id.txtNoImageFound).getVisibility());

        revisit.findViewById(R.id.ivBack).performClick();
        assertTrue(revisit.isFinishing());
    }

    @Test
    public void anEmptyFolderShowsTheEmptyText() {
        grantStorage();
        Activity creations = open();
        assertEquals(View.VISIBLE, creations.findViewById(R.id.txtNoImageFound).getVisibility());
        assertEquals(View.GONE, creations.findViewById(R.id.gridview).getVisibility());
    }

    @Test
    public void storageGrantedWhenAskedShowsTheImagesAndADenialAsksNoMore() throws Exception {
        Pictures.halfBlackHalfWhite(new File(StorageDirs.saveDir, "IMG_1.png"), 20, 10);
        Activity denied = open();
        answerStoragePermission(denied, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(denied).peekNextStartedActivity());
        assertEquals(View.VISIBLE, denied.findViewById(R.id.txtNoImageFound).getVisibility());

        Activity granted = open();
        // Opened before the grant so the activity still has to ask, and granted before the answer
        // so the permission is held when the folder is listed.
        grantStorage();
        answerStoragePermission(granted, PackageManager.PERMISSION_GRANTED);
        GridView grid = granted.findViewById(R.id.gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, granted.findViewById(R.id.txtNoImageFound).getVisibility());
    }

    /** Plays the permission dialog: answers the pending request with one grant result. */
    private void answerStoragePermission(Activity creations, int grantResult) {
        // The request arrives as the next started activity and is answered with RESULT_OK, with
        // the names and results extras carrying one permission and its single result.
        shadowOf(creations).receiveResult(shadowOf(creations).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grantResult}));
    }
}
