package com.rennoto.dslrcamera.AppContent.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.rennoto.dslrcamera.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Home screen with two entry points, crop and shape blur. Each picks a gallery image, turns it
 * into a file path and passes that path to the matching editor. It also shows one native ad.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	private String imagePath;
	private LinearLayout startLayout;
	private LinearLayout shapeBlurLayout;

	/**
	 * Reads the "_data" column of the first row for the given content URI and returns it as a file
	 * path, or null when the provider gives no cursor, no row or no such column; the editor then
	 * reports the image as empty. The cursor is closed before returning.
	 */
	private String getPathFromUri(Uri uri) {
		String[] projection = {"_data"};
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		String path = null;
		if (cursor.moveToFirst() && cursor.getColumnIndex(projection[0]) != -1) {
			path = cursor.getString(cursor.getColumnIndex(projection[0]));
		}
		cursor.close();
		return path;
	}

	/**
	 * Populates a {@link UnifiedNativeAdView} object with data from a given
	 * {@link UnifiedNativeAd}.
	 *
	 * @param nativeAd the object containing the ad's assets
	 * @param adView   the view to be populated
	 */
	private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {


		// Set the media view.
		VideoController vc = nativeAd.getVideoController();


		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				super.onVideoEnd();
			}
		});
		MediaView mediaView = adView.findViewById(R.id.ad_media);
		ImageView mainImageView = adView.findViewById(R.id.ad_image);
		// Exactly one of the media view and the main image view stays in use; the other is set to
		// GONE so it takes no layout space. The else branch reads entry 0 of nativeAd.getImages(), so that
		// list must hold at least one image.
		if (vc.hasVideoContent()) {
			adView.setMediaView(mediaView);
			mainImageView.setVisibility(View.GONE);
		} else {
			adView.setImageView(mainImageView);
			mediaView.setVisibility(View.GONE);

			NativeAd.Image image = nativeAd.getImages().get(0);
			((ImageView) adView.getImageView()).setImageDrawable(image.getDrawable());

		}

		// Set other ad assets.
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));
		adView.setPriceView(adView.findViewById(R.id.ad_price));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		adView.setStoreView(adView.findViewById(R.id.ad_store));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

		((TextView) adView.getBodyView()).setText(nativeAd.getBody());
		((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

		// The icon and star rating collapse with GONE when absent, while price and store use
		// INVISIBLE so their row keeps its space.
		if (nativeAd.getIcon() == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(
					nativeAd.getIcon().getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.getPrice() == null) {
			adView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
		}

		if (nativeAd.getStore() == null) {
			adView.getStoreView().setVisibility(View.INVISIBLE);
		} else {
			adView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) adView.getStoreView()).setText(nativeAd.getStore());
		}

		if (nativeAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.GONE);
		} else {
			((RatingBar) adView.getStarRatingView())
					.setRating(nativeAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.getAdvertiser() != null) {
			((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());

		}
		// The advertiser view ends GONE on every path, whether or not text was set above.
		adView.getAdvertiserView().setVisibility(View.GONE);

		// This method tells the Google Mobile Ads SDK that you have finished populating your
		// native ad view with this native ad.
		adView.setNativeAd(nativeAd);

	}

	private void initViews() {
		startLayout = (LinearLayout) findViewById(R.id.llStart);
		startLayout.setOnClickListener(this);
		startLayout = (LinearLayout) findViewById(R.id.llStart);
		startLayout.setOnClickListener(this);
		shapeBlurLayout = (LinearLayout) findViewById(R.id.llShapBlur);
		shapeBlurLayout.setOnClickListener(this);
	}

	/**
	 * Request code 1002 is matched in onActivityResult to open the crop editor.
	 */
	private void pickImageForCrop() {
		startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1002);
	}

	/**
	 * Request code 1005 is matched in onActivityResult to open the shape blur editor.
	 */
	private void pickImageForBlur() {
		startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1005);
	}


	/**
	 * Requests one native ad for the unit in R.string.admob_native_advance and shows it in
	 * linearLayout. The card R.id.cv_native_ad is hidden when loading fails and made visible again
	 * in the overridden onAdLoaded() callback.
	 */
	public void loadNativeAd(final LinearLayout linearLayout) {

		AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_advance));

		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
				// OnUnifiedNativeAdLoadedListener implementation.
				UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.s_ad_unit_admob_med, null);
				populateAdView(unifiedNativeAd, adView);
				// Clearing first keeps at most one ad view in the container, even if the listener
				// fires more than once.
				linearLayout.removeAllViews();
				linearLayout.addView(adView);
			}
		});


		// Default video options, attached to the native ad options so that video ads use them.
		VideoOptions videoOptions = (new VideoOptions.Builder()).build();
		NativeAdOptions.Builder nativeAdOptions = new NativeAdOptions.Builder();
		nativeAdOptions.setVideoOptions(videoOptions);
		builder.withNativeAdOptions(nativeAdOptions.build());

		AdListener adListener = new AdListener() {

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Handle the failure by logging, altering the UI, and so on.
				findViewById(R.id.cv_native_ad).setVisibility(View.GONE);
				Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				findViewById(R.id.cv_native_ad).setVisibility(View.VISIBLE);
			}

		};
		AdLoader adLoader = builder.withAdListener(adListener).build();
		adLoader.loadAd(new AdRequest.Builder().build());

	}

	/**
	 * Only a result code of RESULT_OK is acted on, so a cancelled pick does nothing. Both
	 * picks, 1002 for crop and 1005 for blur, resolve the URI to a path and open their editor
	 * under request 1003. The result of 1003 is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1002) {
				this.imagePath = getPathFromUri(intent.getData());
				intent = new Intent(this, CropActivity.class);
				intent.putExtra("imagepath", this.imagePath);
				startActivityForResult(intent, 1003);
			} else if (requestCode == 1003) {
			} else if (requestCode == 1005) {
				this.imagePath = getPathFromUri(intent.getData());
				intent = new Intent(this, ShapeBlurImageActivity.class);
				intent.putExtra("imagepath", this.imagePath);
				startActivityForResult(intent, 1003);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// From API 23 on, storage read access must be granted at runtime before picking. Request
		// code 1006 (blur) or 1001 (crop) sends the answer to onRequestPermissionsResult, which
		// then opens the same picker.
		switch (view.getId()) {
			case R.id.llShapBlur:
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
					pickImageForBlur();
					return;
				} else {
					requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1006);
					return;
				}
			case R.id.llStart:
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
					pickImageForCrop();
					return;
				} else {
					requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1001);
					return;
				}
			default:
				return;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_main);
		loadNativeAd((LinearLayout) findViewById(R.id.native_ad_container));
		initViews();
	}

	/**
	 * On denial, or on an empty result array, the same permission is asked for again with the same
	 * code, unless the user chose not to be asked again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1001:
				if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
						ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1001);
					}
					return;
				} else {
					pickImageForCrop();
					return;
				}
			case 1006:
				if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
						ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1006);
					}
					return;
				} else {
					pickImageForBlur();
					return;
				}
			default:
				return;
		}
	}
}
