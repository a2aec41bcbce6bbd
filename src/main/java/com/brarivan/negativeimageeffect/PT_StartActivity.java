/*
 * Home screen that runs a consent check before loading ads, then sends each tile tap to a gallery
 * pick, a camera capture, another screen, a share sheet or a store link. A picked or captured
 * image is decoded, turned upright from its EXIF orientation and put in PT_Utils.selected; then
 * PT_EditActivity starts and this screen finishes. The capture file URI must outlive the trip to
 * the camera app, so it is kept in a field and in the saved instance state. When an interstitial
 * is loaded, the gallery, camera and screen tiles show it first and move their navigation into
 * onAdClosed.
 */
package com.brarivan.negativeimageeffect;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PT_StartActivity extends Activity implements OnClickListener,OnTouchListener {

	ImageView gallery, camera, creation,negative_camera,shareapp, rateapp,moreapp,privacyapp;
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	public static final int REQUEST_PICK_IMAGE = 1;
	public static final int REQUEST_CAMERA = 0;

	private Bitmap gallery_SelectedBitmap;
	/**
	 * Size of the last gallery bitmap before rotation, set only after a successful pick.
	 */
	private int w, h;

	private Uri camera_imgPath,outPutfileUri;
	public static String app_name;
	AdView adView;
	Uri uri;
	/**
	 * Formatted once in onCreate, so every capture during one instance of this screen uses the
	 * same file name and writes over the previous one.
	 */
	String timeStamp;
	InterstitialAd interstitialAd;

	/**
	 * Requested all together in goToMain as soon as any one of them is missing.
	 */
	String[] PERMISSIONS = { Manifest.permission.INTERNET,
			Manifest.permission.ACCESS_WIFI_STATE,
			Manifest.permission.ACCESS_NETWORK_STATE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA };

	private ConsentSDK consentSDK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pt_activity_start);

		app_name = getResources().getString(R.string.app_name);

		// Empty VM policy so file:// URIs can be handed to the camera app.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// A screen recreated while the camera app was in front still knows where the photo goes.
		if (savedInstanceState != null)
			outPutfileUri = savedInstanceState.getParcelable("outPutfileUri");

		initConsentSDK(PT_StartActivity.this);
		// The consent dialog is skipped when consent was already recorded, when there is no
		// network, or when the user is outside the EEA. Otherwise goToMain, and with it every ad
		// and the permission request, waits until the callback fires.
		if (isConsentDone() || !isNetworkAvailable() || !ConsentSDK.isUserLocationWithinEea(this)) {
			goToMain();
		} else {
			consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
				@Override
				public void onResult(boolean isRequestLocationInEeaOrUnknown) {
					// Records consent so that the next launch takes the short path above.
					setPref();
					ConsentSDK.Builder.dialog.dismiss();
					goToMain();
				}
			});
		}

		gallery = (ImageView) findViewById(R.id.gallery_Image);
		camera = (ImageView) findViewById(R.id.camera_Image);
		creation = (ImageView) findViewById(R.id.creation_Image);
		negative_camera = (ImageView) findViewById(R.id.negative_camera);
		shareapp = (ImageView) findViewById(R.id.share_Image);
		rateapp = (ImageView) findViewById(R.id.rate_Image);
		moreapp = (ImageView) findViewById(R.id.more_Image);
		privacyapp = (ImageView) findViewById(R.id.privacy_Image);

		// Must come after the findViewById calls above, because it sets layout params on those
		// views.
		popuplayout_main();

		gallery.setOnClickListener(this);
		camera.setOnClickListener(this);
		creation.setOnClickListener(this);
		negative_camera.setOnClickListener(this);
		shareapp.setOnClickListener(this);
		rateapp.setOnClickListener(this);
		moreapp.setOnClickListener(this);
		privacyapp.setOnClickListener(this);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("outPutfileUri", outPutfileUri);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			
		case R.id.gallery_Image:
			// interstitialAd is created in goToMain; if that has not run yet (consent still
			// pending), it is null here and the tile works without the ad.
			if (interstitialAd != null && interstitialAd.isLoaded()) {
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						Intent gallery_Intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(Intent.createChooser(gallery_Intent, getString(R.string.select_open_source_title)), REQUEST_PICK_IMAGE);
					}
				});
				interstitialAd.show();
			} else {
				Intent gallery_Intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(Intent.createChooser(gallery_Intent, getString(R.string.select_open_source_title)), REQUEST_PICK_IMAGE);
			}
			break;
				
		// When the ad is shown, outPutfileUri is assigned only inside onAdClosed, just before the
		// camera app starts.
		case R.id.camera_Image:
			if (interstitialAd != null && interstitialAd.isLoaded()) {
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						File photo = new File(Environment.getExternalStorageDirectory(), "MyCapture_" + timeStamp + ".jpg");
						outPutfileUri = Uri.fromFile(photo);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						// The picture is written to outPutfileUri, and onActivityResult reads it
						// from that field, not from the returned Intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutfileUri);
						startActivityForResult(intent, REQUEST_CAMERA);
					}
				});
				interstitialAd.show();
			}
			else {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				outPutfileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "MyCapture_" + timeStamp + ".jpg"));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutfileUri);
				startActivityForResult(intent, REQUEST_CAMERA);
			}
			break;
				
		case R.id.negative_camera:
			if (interstitialAd != null && interstitialAd.isLoaded()) {
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						Intent start = new Intent(getApplicationContext(),PT_CameraActivity.class);
						startActivity(start);
						// Finishing removes the home screen from the back stack, so Back from the
						// next screen does not return here.
						finish();
					}
				});
				interstitialAd.show();
			}else {
				Intent start = new Intent(PT_StartActivity.this,PT_CameraActivity.class);
				startActivity(start);
				finish();
			}
			break;

		case R.id.creation_Image:
			if (interstitialAd != null && interstitialAd.isLoaded()) {
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						Intent start = new Intent(PT_StartActivity.this, PT_GridViewActivity.class);
						startActivity(start);
						finish();
					}
				});
				interstitialAd.show();
			} else {
				Intent start = new Intent(PT_StartActivity.this,	PT_GridViewActivity.class);
				startActivity(start);
				finish();
			}
			break;

		case R.id.share_Image:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			// The app name, the shareapp string and the package name are joined with nothing
			// between the last two, so any separator or link prefix has to end the shareapp
			// string.
			shareIntent.putExtra(Intent.EXTRA_TEXT,"Download "+ getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.shareapp)+ getPackageName());
			startActivity(Intent.createChooser(shareIntent, "Share Using"));
			break;

		case R.id.rate_Image:
			RateApp(getApplicationContext());
			break;

		case R.id.more_Image:
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.moreapps))));
			break;

		case R.id.privacy_Image:
			startActivity(new Intent(this, PT_Privacy_Policy.class));
			break;
		}
	}

	/**
	 * Tries the market: scheme first. If no installed app handles it, the
	 * ActivityNotFoundException sends the user to the web store page instead.
	 * FLAG_ACTIVITY_NEW_TASK is needed because callers may pass the application context, as
	 * onClick does.
	 */
	public static void RateApp(Context ctx) {
		String link ="market://details?id="+ ctx.getResources().getString(R.string.app_share_value);
		Uri uri = Uri.parse(link);
		Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
		gotoMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		gotoMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		
		try {
			ctx.startActivity(gotoMarket);
		} catch (ActivityNotFoundException e) {
			ctx.startActivity(new Intent
					(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+ ctx.getResources().getString(R.string.app_share_value))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery path: decode the chosen image, rotate it from EXIF, publish it in
		// PT_Utils.selected, then open the editor.
		if(resultCode == RESULT_OK && requestCode == REQUEST_PICK_IMAGE){
			uri = data.getData();
			try {
					gallery_SelectedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
					
					Log.e("StartActivity", "width:" + gallery_SelectedBitmap.getWidth());
					Log.e("StartActivity", "height:" + gallery_SelectedBitmap.getHeight());
					// The target size is the bitmap's own size, so both scale factors are 1.0; a
					// 1200x900 image stays 1200x900.
					Bitmap resize_gallery_bitmap = getResizedBitmap(gallery_SelectedBitmap,gallery_SelectedBitmap.getWidth(),gallery_SelectedBitmap.getHeight());
					
					String[] filePathColumn = {MediaStore.Images.Media.DATA};
					// Reads the MediaStore DATA column to get a file path for EXIF; a URI without
					// that column or row leaves picturePath null, and the EXIF read then falls back to 0.
					Cursor cursor = getContentResolver().query(uri,filePathColumn, null, null,null);
					String picturePath = null;
					if (cursor != null) {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						if (cursor.moveToFirst() && columnIndex >= 0)
							picturePath = cursor.getString(columnIndex);
						cursor.close();
					}
					
					PT_Utils.selected = rotate(resize_gallery_bitmap,getCameraPhotoOrientation(PT_StartActivity.this, uri, picturePath));
											
				} catch (IOException e) {
					// An unreadable picture leaves the user on this screen.
					e.printStackTrace();
					return;
				}
			// These are the dimensions before rotation, so for a 90 degree image they are the
			// swapped ones.
			w = gallery_SelectedBitmap.getWidth();
			h = gallery_SelectedBitmap.getHeight();
			
			startActivity(new Intent(PT_StartActivity.this,PT_EditActivity.class));
			finish();
		} 
		else if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
			// Camera path: the photo is read from the file at outPutfileUri, whether it was set
			// before launching or restored from the saved state. Any failure is logged and the
			// user stays on this screen.
			try {
				Log.e("uri-:", String.valueOf(outPutfileUri));
				camera_imgPath = outPutfileUri;
				// Turned upright by its EXIF orientation, as on the gallery path.
				PT_Utils.selected = rotate(MediaStore.Images.Media.getBitmap(getContentResolver(), outPutfileUri), getCameraPhotoOrientation(PT_StartActivity.this, outPutfileUri, outPutfileUri.getPath()));
				
				startActivity(new Intent(PT_StartActivity.this, PT_EditActivity.class));
				finish();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rotates the whole bitmap about its origin, and createBitmap fits the result to the rotated
	 * bounds. A 4000x3000 image rotated by 90 comes out 3000x4000, and an angle of 0 keeps the
	 * size. The final true turns on filtering.
	 */
	public static Bitmap rotate(Bitmap in, int angle) {
		int w = in.getWidth();
		int h = in.getHeight();
		Matrix mat = new Matrix();
		mat.setRotate(angle);
		return Bitmap.createBitmap(in, 0, 0, w, h, mat, true);
	}
	
	/**
	 * Maps the EXIF orientation tag to degrees. Only ROTATE_90, ROTATE_180 and ROTATE_270 give
	 * non-zero values; normal, flipped, transposed or missing tags give 0. Any exception also
	 * returns 0, including the NullPointerException that new File(null) throws when no path was
	 * found.
	 */
	public int getCameraPhotoOrientation(Context context, Uri imageUri,
			String imagePath) {

		int rotate = 0;
		try {
			context.getContentResolver().notifyChange(imageUri, null);
			File imageFile = new File(imagePath);

			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}

			Log.i("RotateImage", "Exif orientation: " + orientation);
			Log.i("RotateImage", "Rotate value: " + rotate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotate;
	}
		
	/**
	 * Returns the DATA column of the first row for a content URI. Unlike the inline query in
	 * onActivityResult, getColumnIndexOrThrow throws IllegalArgumentException when the column is
	 * absent. managedQuery ties the cursor to this activity's lifecycle.
	 */
	public String getAbsolutePath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor=managedQuery(uri, projection, null,null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		}
		else return null;
	}

	/**
	 * Scales by newWidth/width and newHeight/height. For example, 800x600 to 400x300 gives factors
	 * 0.5 and 0.5, and the filtered createBitmap yields 400x300.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth,	int newHeight) {

		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,	matrix, true);
		return resizedBitmap;
	}
	
	/**
	 * Returns true below Android M, where permissions are granted at install, and also when
	 * context or permissions is null. Otherwise it stops at the first permission not granted and
	 * returns false.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch event unconsumed, so normal click handling still runs.
		return false;
	}

	/**
	 * Sizes every tile as a fraction of a 1080x1920 reference screen: width times 257/1080 and
	 * height times 277/1920, with integer division truncating. On a 720x1280 display that gives
	 * 720*257/1080 = 171 and 1280*277/1920 = 184 pixels. These params replace whatever the layout
	 * XML set.
	 */
	void popuplayout_main() {
		LayoutParams param = new LayoutParams((PT_StartActivity.this.getResources().getDisplayMetrics().widthPixels * 257) / 1080,
				(PT_StartActivity.this.getResources().getDisplayMetrics().heightPixels * 277) / 1920);
		param.setMargins(0,0,0,0);
		gallery.setLayoutParams(param);

		LayoutParams param1 = new LayoutParams((PT_StartActivity.this.getResources().getDisplayMetrics().widthPixels * 257) / 1080,
				(PT_StartActivity.this.getResources().getDisplayMetrics().heightPixels * 277) / 1920);
		param1.setMargins(0, 0, 0, 0);
		camera.setLayoutParams(param1);

		LayoutParams param2 = new LayoutParams((PT_StartActivity.this.getResources().getDisplayMetrics().widthPixels * 257) / 1080,
				(PT_StartActivity.this.getResources().getDisplayMetrics().heightPixels * 277) / 1920);
		param2.setMargins(0, 0, 0, 0);
		creation.setLayoutParams(param2);

		LayoutParams param3 = new LayoutParams((PT_StartActivity.this.getResources().getDisplayMetrics().widthPixels * 257) / 1080,
				(PT_StartActivity.this.getResources().getDisplayMetrics().heightPixels * 277) / 1920);
		param3.setMargins(0, 0, 0, 0);
		negative_camera.setLayoutParams(param3);

		LayoutParams param4 = new LayoutParams((PT_StartActivity.this.getResources().getDisplayMetrics().widthPixels * 257) / 1080,
				(PT_StartActivity.this.getResources().getDisplayMetrics().heightPixels * 277) / 1920);
		param4.setMargins(0, 0, 0, 0);
		shareapp.setLayoutParams(param4);

		LayoutParams param5 = new LayoutParams((PT_StartActivity.this.getResources().getDisplayMetrics().widthPixels * 257) / 1080,
				(PT_StartActivity.this.getResources().getDisplayMetrics().heightPixels * 277) / 1920);
		param5.setMargins(0, 0, 0, 0);
		rateapp.setLayoutParams(param5);

		LayoutParams param6 = new LayoutParams((PT_StartActivity.this.getResources().getDisplayMetrics().widthPixels * 257) / 1080,
				(PT_StartActivity.this.getResources().getDisplayMetrics().heightPixels * 277) / 1920);
		param6.setMargins(0, 0, 0, 0);
		moreapp.setLayoutParams(param6);

		LayoutParams param7 = new LayoutParams((PT_StartActivity.this.getResources().getDisplayMetrics().widthPixels * 257) / 1080,
				(PT_StartActivity.this.getResources().getDisplayMetrics().heightPixels * 277) / 1920);
		param7.setMargins(0, 0, 0, 0);
		privacyapp.setLayoutParams(param7);
	}

	/**
	 * Builds a new interstitial and starts an asynchronous load. onClick checks isLoaded, so taps
	 * before the load finishes go straight to navigation.
	 */
	private void loadInterstitial() {
		interstitialAd = new InterstitialAd(PT_StartActivity.this);
		interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
		interstitialAd.loadAd(ConsentSDK.getAdRequest(PT_StartActivity.this));
	}

	/**
	 * The built instance is kept in consentSDK so that onCreate can call checkConsent on it.
	 */
	private void initConsentSDK(Context context) {
		consentSDK = new ConsentSDK.Builder(PT_StartActivity.this)
				.addCustomLogTag("CUSTOM_TAG")
				.addPrivacyPolicy(getString(R.string.privacy_link))
				.addPublisherId(getString(R.string.publisher_id))
				.build();
	}
	/**
	 * The only place ads are created and permissions are requested, so it runs either at once or
	 * after the consent callback.
	 */
	private void goToMain() {
		loadInterstitial();
		loadBanner();
		if (!hasPermissions(PT_StartActivity.this, PERMISSIONS)) {
			ActivityCompat.requestPermissions(PT_StartActivity.this, PERMISSIONS, 1);
		}
	}
	/**
	 * Written as the same "consentpreff"/"isDone" pair that isConsentDone reads.
	 */
	void setPref() {
		SharedPreferences pref = getSharedPreferences("consentpreff", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("isDone", true);
		editor.apply();
	}
	/**
	 * Defaults to false, so a fresh install asks for consent whenever it is online inside the EEA.
	 */
	boolean isConsentDone() {
		SharedPreferences pref = getSharedPreferences("consentpreff", MODE_PRIVATE);
		return pref.getBoolean("isDone", false);
	}
	/**
	 * getActiveNetworkInfo returns null when no network is active, which counts as offline here.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Loads the banner from the layout with the consent-aware request that ConsentSDK builds.
	 */
	private void loadBanner() {
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(ConsentSDK.getAdRequest(PT_StartActivity.this));
	}
}
