package com.rennoto.dslrcamera.AppContent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
    public void grantStorage() {
        Pictures.emptyStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private Activity open() {
        return Robolectric.buildActivity(MyCreationActivity.class).setup().get();
    }

    @Test
    public void savedImagesAreListedOnceEachNewestNameFirst() throws Exception {
        for (String name : new String[]{"IMG_1.png", "IMG_3.png", "IMG_2.png"}) {
            Pictures.halfBlackHalfWhite(new File(StorageDirs.saveDir, name), 20, 10);
        }
        new File(StorageDirs.saveDir, "notes.txt").createNewFile();
        open();
        Activity revisit = open();

        GridView grid = revisit.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("IMG_" + (3 - i) + ".png", new File((String) grid.getAdapter().getItem(i)).getName());
        }
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, revisit.findViewById(R.id.txtNoImageFound).getVisibility());

        revisit.findViewById(R.id.ivBack).performClick();
        assertTrue(revisit.isFinishing());
    }

    @Test
    public void anEmptyFolderShowsTheEmptyText() {
        Activity creations = open();
        assertEquals(View.VISIBLE, creations.findViewById(R.id.txtNoImageFound).getVisibility());
        assertEquals(View.GONE, creations.findViewById(R.id.gridview).getVisibility());
    }
}
