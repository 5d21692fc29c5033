/*
 * Lists the images found in the save directory in a grid. onCreate looks up the empty-state text
 * and then calls init(). init() calls checkPermissionAndLoad(), which on a granted read permission
 * clears the static StorageDirs.savedImages list and rescans StorageDirs.saveDir. init() then
 * either shows the "no image" text or the grid, sorts the list and hands it to a new
 * CreationAdapter. A later permission grant runs init() again.
 */
package com.rennoto.dslrcamera.AppContent.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rennoto.dslrcamera.R;

import adapters.CreationAdapter;
import utils.StorageDirs;

import java.io.File;
import java.util.Collections;

public class MyCreationActivity extends AppCompatActivity {

	private TextView noImageText;
	private GridView gridView;


	private CreationAdapter adapter;

	private ImageView backButton;


	/**
	 * Runs from onCreate and again after the read permission is granted. Each run fetches the grid
	 * again, reloads the shared list when permission allows, and attaches a new adapter over that
	 * list.
	 */
	private void init() {
		this.gridView = (GridView) findViewById(R.id.gridview);
		checkPermissionAndLoad();
		// The choice rests on the list size: zero entries shows the text and hides the grid, one
		// or more does the reverse.
		if (StorageDirs.savedImages.size() <= 0) {
			noImageText.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		} else {
			noImageText.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}
		// A natural-order sort followed by a reverse leaves the list in descending natural order;
		// the adapter receives this same list object.
		Collections.sort(StorageDirs.savedImages);
		Collections.reverse(StorageDirs.savedImages);
		adapter = new CreationAdapter(this, StorageDirs.savedImages);
		gridView.setAdapter(adapter);

	}

	/**
	 * The shared list is emptied before the rescan, so entries from an earlier call are dropped
	 * first.
	 */
	private void loadImages() {
		StorageDirs.savedImages.clear();
		StorageDirs.scanFolder(new File(StorageDirs.saveDir.getAbsolutePath() + "/"));

	}

	/**
	 * On API 23 and above without the read permission, it requests the permission with code 1 and
	 * returns without loading; the result arrives in onRequestPermissionsResult. Below API 23, or
	 * with the permission held, it loads at once.
	 */
	private void checkPermissionAndLoad() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

				if (checkSelfPermission(
						Manifest.permission.READ_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					requestPermissions(
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
							1);
					return;
				}
			}
		}
		loadImages();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_creation);
		// Installs a StrictMode VM policy built with no checks set, which replaces any VM policy
		// set before.
		android.os.StrictMode.setVmPolicy(new android.os.StrictMode.VmPolicy.Builder()
				.build());
		// Must be looked up before init(), which sets this view's visibility.
		noImageText = (TextView) findViewById(R.id.txtNoImageFound);
		init();
		backButton = findViewById(R.id.ivBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
										   int[] grantResults) {
		// On denial, the permission is requested again unless the user chose not to be asked again.
		switch (requestCode) {
			case 1: {

				// A grant calls init() again, which reloads the list and rebuilds the adapter.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					init();
				} else {
					if (shouldShowRequestPermissionRationale(
							Manifest.permission.READ_EXTERNAL_STORAGE)) {
						requestPermissions(
								new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
								1);
					}
					return;
				}
				break;
			}
		}
	}
}
