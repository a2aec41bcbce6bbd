/*
 * Shows a finished picture whose file path arrives in the launching intent, optionally runs it
 * through a GPUImage filter picked by index, and lets the user save or share it. On API 23 and
 * later, getTheImage runs only once both storage permissions are held, either straight from
 * onCreate or from the permission callback. Saving writes the full-size bitmap as a JPEG to a
 * public folder and has it media-scanned. It then opens PT_DisplayActivity, after an interstitial
 * ad when one is loaded. Sharing saves first and then sends the file. The static isSaved and
 * imageFile fields make one write per visit serve every later save or share.
 */
package com.brarivan.negativeimageeffect;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brarivan.negativeimageeffect.custom.components.CustomDialogSaveShare;
import com.brarivan.negativeimageeffect.helpers.Helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class PT_SaveShareActivity extends Activity implements View.OnClickListener {
    /**
     * Passed with every share chooser; onActivityResult only logs the result code, so no later
     * step depends on it.
     */
    private static final int SHARE_REQUEST_CODE = 1000;
    /**
     * Order matters: onRequestPermissionsResult reads grantResults[0] and [1], and permissions[0]
     * and [1], in this order.
     */
    private static String[] PERMISSION_LIST = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Never assigned, so it keeps the default 0, and both the requests and the check in
     * onRequestPermissionsResult use code 0.
     */
    private static int PERMISSION_REQUEST;

    InterstitialAd interstitialAd;

    /**
     * Set by saveImageToExternal to the last JPEG written; the share buttons and the
     * PT_DisplayActivity extra read it only after a save has succeeded.
     */
    public static File imageFile;

    ProgressDialog progressBar;

    /**
     * Reset by initialize each time getTheImage runs. Once true, saveFilteredImage writes nothing
     * more, so later saves and shares reuse imageFile.
     */
    public static boolean isSaved;
    /**
     * Holds the filtered full-size bitmap, before it is scaled to the screen.
     */
    public static Bitmap resize_bitmap;
    ImageView backButton, homeButton, saveButton, shareButton, facebookButton, instagramButton, twitterButton;
    /**
     * The full-resolution picture, filtered when asked; this is what gets written to disk, not the
     * scaled copy on screen.
     */
    Bitmap finalBitmap;
    Intent intent;
    ImageView finalImageView;

    /**
     * Only the dismiss listeners set this; it becomes true only after confirming the home button.
     */
    boolean goToHome = false;

    RelativeLayout mainLayout;

    /**
     * Index into PT_FilterList.fillFiltersGroup(); it stays 0 unless the intent carries
     * SELECTED_FILTER.
     */
    int selectedFilter = 0;

    String finalImagePathInternal;

    /**
     * A snapshot of mainLayout that generateBitmap draws at the image view's size.
     */
    public static Bitmap save_bitmap;
    AdView adView;
    RelativeLayout BannerHolder;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST) {
            // Both results are expected in PERMISSION_LIST order. If either one is denied, the
            // request is made again while the system can still ask.
            if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                // After a denial, a false rationale for both permissions means the system will not
                // prompt again, as after the user picks "don't ask again". Only the app settings
                // page can then grant access, so the dialog offers it.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(PT_SaveShareActivity.this, permissions[0]) && !ActivityCompat.shouldShowRequestPermissionRationale(PT_SaveShareActivity.this, permissions[1])) {
                    AlertDialog.Builder ad = new AlertDialog.Builder(this);
                    ad.setTitle(getString(R.string.permission_have_to));
                    ad.setNegativeButton("Settings", new SettingsClickListener());
                    ad.setPositiveButton("Ok", new CancelDialogListener());
                    ad.create().show();
                } else {
                    requestPermissions();
                }
            } else if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                Log.v("PERMISSION_TEST", "wams instantiate 1");
                getTheImage();
            }
        }
    }

    /**
     * Opens this app's system details page in a new task kept out of recents and history, where
     * the user can grant storage access by hand.
     */
    class SettingsClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.setData(Uri.parse("package:" + getPackageName()));
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(i);
        }

    }

    /**
     * Used as Cancel in the rationale dialog; the screen cannot show the image without storage
     * access, so refusing leaves it.
     */
    class FinishActivityListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            finish();
        }
    }

    class CancelDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }

    }

    /**
     * With no rationale due, as on a first request, the system is asked directly. Otherwise a
     * non-cancelable dialog explains first; its Ok repeats the request and its Cancel finishes the
     * activity.
     */
    private void requestPermissions() {
        if (
                !ActivityCompat.shouldShowRequestPermissionRationale(PT_SaveShareActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(PT_SaveShareActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                ) {
            ActivityCompat.requestPermissions(this,
                    PERMISSION_LIST,
                    PERMISSION_REQUEST);
        } else {
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setTitle(getString(R.string.permission_have_to));
            ad.setPositiveButton("Ok", new RequestPermissionListener());
            ad.setNegativeButton("Cancel", new FinishActivityListener());
            AlertDialog alertDialog = ad.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

    }

    class RequestPermissionListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            ActivityCompat.requestPermissions(PT_SaveShareActivity.this,
                    PERMISSION_LIST,
                    PERMISSION_REQUEST);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pt_activity_save_share);
        // loadBanner must follow setContentView because it looks up adView in this layout.
        loadBanner();
        loadInterstitial();
        BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);

        // Below API 23, storage permissions are granted at install, so the image loads at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getTheImage();
        } else {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                getTheImage();
            } else {
                requestPermissions();
            }
        }

    }

    /**
     * Calls initialize first because the bitmap is shown in finalImageView, which initialize looks
     * up. FINAL_IMAGE_PATH must be in the intent. decodeFile returns null for a missing or
     * unreadable file, and then nothing is shown.
     */
    private void getTheImage() {
        initialize();

        intent = getIntent();

        finalImagePathInternal = intent.getStringExtra("FINAL_IMAGE_PATH");

        Log.v("FINAL_IMAGE_PATH", finalImagePathInternal);

        finalBitmap = BitmapFactory.decodeFile(finalImagePathInternal);

        if (intent.hasExtra("SELECTED_FILTER")) {
            Log.v("SELECTED_FILTER", "exists");
            selectedFilter = intent.getIntExtra("SELECTED_FILTER", 0);
            Log.v("SELECTED_FILTER", "exists " + selectedFilter);

            // A new GPUImage applies the filter off screen and returns a new bitmap. The filter
            // list is rebuilt on every call and indexed by selectedFilter.
            GPUImage _mGPUImage = new GPUImage(this);

            _mGPUImage.setFilter(PT_FilterList.fillFiltersGroup().get(selectedFilter));
            finalBitmap = _mGPUImage.getBitmapWithFilterApplied(finalBitmap);

        }

        // bitmapResize reads finalBitmap's size, so it is called only when decoding succeeded.
        if (finalBitmap != null) {
            resize_bitmap = finalBitmap;
            finalImageView.setImageBitmap(bitmapResize());
        } else {
            Log.v("FINAL_IMAGE_PATH", "no image");
        }
    }

    /**
     * Fits the picture inside the screen size that PT_CameraActivity stores, keeping the aspect
     * ratio with integer math. The longer side is fitted first, then both sides are rescaled if
     * the other one overflows. For a 4000x3000 picture on a 1080x1920 screen: width 1080, height
     * 3000*1080/4000 = 810, which fits.
     */
    public Bitmap bitmapResize() {
        int width, height, scaledWidth, scaledHeight;
        int setWidth = PT_CameraActivity.screenWidth;
        int setHeight = PT_CameraActivity.screenHeight;
        width = finalBitmap.getWidth();
        height = finalBitmap.getHeight();
        if (width >= height) {
            scaledWidth = setWidth;
            scaledHeight = (height * setWidth / width);
            if(scaledHeight > setHeight) {
                scaledWidth = (setWidth * setHeight / scaledHeight);
                scaledHeight = setHeight;
            }
        } else {
            scaledHeight = setHeight;
            scaledWidth = (width * setHeight / height);
            // For a 3000x4000 picture on 1080x1920: height 1920 gives width 1440, which exceeds
            // 1080, so height becomes 1920*1080/1440 = 1440 and width becomes 1080.
            if(scaledWidth > setWidth) {
                scaledHeight = (setHeight * setWidth / scaledWidth);
                scaledWidth = setWidth;
            }
        }
        return Bitmap.createScaledBitmap(finalBitmap, scaledWidth, scaledHeight, true);
    }

    /**
     * Decodes in two passes. The first reads only the dimensions into options.
     * Helper.calculateInSampleSize turns those and the requested size into a power-of-two shrink
     * factor, and the second pass decodes the reduced bitmap.
     */
    public static Bitmap decodeSampledBitmapFromFile(String imagePath, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        Log.v("FINAL_BMP", "before sampling:" + options.outWidth + "x" + options.outHeight);

        // Calculate inSampleSize
        options.inSampleSize = Helper.calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        // outWidth and outHeight still hold the first pass's full dimensions here, since the
        // sampled decode has not run yet.
        Log.v("FINAL_BMP", "in sampling:" + options.outWidth + "x" + options.outHeight);

        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Resets isSaved and goToHome so each image load starts unsaved. Every button uses this
     * activity's onClick.
     */
    private void initialize() {
        goToHome = false;
        isSaved = false;
        backButton = (ImageView) findViewById(R.id.back_button);
        homeButton = (ImageView) findViewById(R.id.home_button);
        saveButton = (ImageView) findViewById(R.id.save_btn);
        shareButton = (ImageView) findViewById(R.id.share_btn);
        facebookButton = (ImageView) findViewById(R.id.facebook_btn);
        instagramButton = (ImageView) findViewById(R.id.instagram_btn);
        twitterButton = (ImageView) findViewById(R.id.twitter_btn);

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);

        finalImageView = (ImageView) findViewById(R.id.final_image_view);

    }

    /**
     * Sends a file Uri to any app that accepts image/jpeg through a system chooser.
     */
    private void shareImage(String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        File file = new File(path);
        Uri bmpUri = Uri.fromFile(file);

        share.putExtra(Intent.EXTRA_STREAM, bmpUri);
        startActivityForResult(Intent.createChooser(share, getString(R.string.select_app_to_share)), SHARE_REQUEST_CODE);
    }

    /**
     * Builds one send intent for each installed image handler whose lowercased package or activity
     * name contains app; for example, "insta" matches any package name containing that text. The
     * first match becomes the chooser's main target and the rest are offered as initial intents.
     */
    public void shareVia(String app, String path) {
        final List<Intent> shareIntents = new ArrayList<Intent>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpg");

        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                Intent thisIntent = new Intent(android.content.Intent.ACTION_SEND);
                thisIntent.setType("image/jpg");
                if (
                        info.activityInfo.packageName.toLowerCase().contains(app)
                                || info.activityInfo.name.toLowerCase().contains(app)
                        ) {
                    thisIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                    thisIntent.setPackage(info.activityInfo.packageName);
                    shareIntents.add(thisIntent);
                }
            }
            // With no match, shareIntents is empty and remove(0) throws; the catch turns that into
            // the install prompt.
            try {
                Intent chooserIntent = Intent.createChooser(shareIntents.remove(0)
                        , getString(R.string.select_app_to_share));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents.toArray(new Parcelable[]{}));
                startActivityForResult(chooserIntent, SHARE_REQUEST_CODE);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Please install the application.", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * The dismiss listeners act only when this holds 1.
     */
    public static int DIALOG_LISTENER;
    /**
     * The mode passed to CustomDialogSaveShare for every exit prompt.
     */
    public static int DIALOG_TWO_BUTTONS_MODE = 1;

    /**
     * Leaves quietly once the picture is saved. Otherwise it asks first; when DIALOG_LISTENER is 1
     * on dismissal, it opens PT_StartActivity and finishes.
     */
    @Override
    public void onBackPressed() {

        if (isSaved) {
            goToHome = false;
            finish();
        } else {
            CustomDialogSaveShare customDialogSaveShare = new CustomDialogSaveShare(this, DIALOG_TWO_BUTTONS_MODE, getString(R.string.exit_wo_saving));
            customDialogSaveShare.setOnDismissListener(new ExitWithoutSavingDismissListener());
            customDialogSaveShare.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.v("DIALOG_TEST", "resultCode: " + resultCode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button: {
                if (isSaved) {
                    goToHome = false;
                    finish();
                } else {
                    CustomDialogSaveShare customDialogSaveShare = new CustomDialogSaveShare(this, DIALOG_TWO_BUTTONS_MODE, getString(R.string.exit_wo_saving));
                    customDialogSaveShare.setOnDismissListener(new BackButtonDismissListener());
                    customDialogSaveShare.show();
                }
                break;
            }
            // Unlike back, home always asks for confirmation, even after a save.
            case R.id.home_button: {
                CustomDialogSaveShare customDialogSaveShare = new CustomDialogSaveShare(this, DIALOG_TWO_BUTTONS_MODE, getString(R.string.exit_wo_saving));
                customDialogSaveShare.setOnDismissListener(new ReturnHomeDismissListener());
                customDialogSaveShare.show();
                break;
            }
            case R.id.save_btn: {
                // The progress dialog is shown and dismissed inside this one handler on the main
                // thread. When isSaved is already true, only the toast appears, and no ad or
                // display screen follows.
                progressBar=new ProgressDialog(this);
                progressBar.setCancelable(true);
                progressBar.setMessage("Saving ...");
                progressBar.show();
                if (isSaved) {
                    Toast.makeText(getApplicationContext(), getString(R.string.image_saved), Toast.LENGTH_SHORT).show();
                } else if (generateBitmap()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.image_saved), Toast.LENGTH_SHORT).show();
                }
                progressBar.dismiss();
                break;
            }
            // A share sends the filtered picture as saved, so it is saved first.
            case R.id.share_btn: {
                if (saveFilteredImage()) shareImage(imageFile.getAbsolutePath());
                break;
            }
            case R.id.facebook_btn: {
                if (saveFilteredImage()) shareVia("facebook", imageFile.getAbsolutePath());
                break;
            }
            case R.id.instagram_btn: {
                if (saveFilteredImage()) shareVia("insta", imageFile.getAbsolutePath());
                break;
            }
            case R.id.twitter_btn: {
                if (saveFilteredImage()) shareVia("twit", imageFile.getAbsolutePath());
                break;
            }
        }
    }

    /**
     * Ends this activity after starting PT_StartActivity; used by the system back key.
     */
    class ExitWithoutSavingDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (DIALOG_LISTENER == 1) {
                goToHome = false;
                Intent intent = new Intent(PT_SaveShareActivity.this, PT_StartActivity.class);
                startActivity(intent);
                PT_SaveShareActivity.this.finish();
            }

        }
    }

    /**
     * Starts PT_StartActivity in a new task but leaves this activity open; used by the on-screen
     * back button.
     */
    class BackButtonDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (DIALOG_LISTENER == 1) {
                goToHome = false;
                Intent intent = new Intent(PT_SaveShareActivity.this, PT_StartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PT_SaveShareActivity.this.startActivity(intent);
            }

        }
    }

    /**
     * Also starts PT_StartActivity without finishing, but marks goToHome.
     */
    class ReturnHomeDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (DIALOG_LISTENER == 1) {
                goToHome = true;
                Intent i = new Intent(PT_SaveShareActivity.this, PT_StartActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }

        }
    }



    /**
     * Returns false, having told the user, when the picture could not be saved.
     */
    private boolean generateBitmap()
    {
        // The snapshot has finalImageView's current size, so the view must already be laid out
        // with a nonzero size.
        save_bitmap = Bitmap.createBitmap(finalImageView.getWidth(), finalImageView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(save_bitmap);
        mainLayout.draw(canvas);

        // The file written comes from finalBitmap; the snapshot above is kept only in save_bitmap.
        if (!saveFilteredImage()) {
            return false;
        }
        // These PT_Utils flags are set before PT_DisplayActivity opens.
        PT_Utils.IsFromEdit = false;
        PT_Utils.IsFromCamera = false;
        PT_Utils.IsFromNeg_Camera = true;

        // With an interstitial ready, the display screen opens only when the ad closes; otherwise
        // it opens at once. Both paths finish this activity.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(getApplicationContext(), PT_DisplayActivity.class);
                    // imageFile travels as a Serializable File extra.
                    intent.putExtra("image", imageFile);
                    Log.e("RB_MainActivity","Image path:"+imageFile);
                    startActivity(intent);
                    finish();
                }
            });
            interstitialAd.show();

        }
        else
        {
            Intent intent = new Intent(getApplicationContext(), PT_DisplayActivity.class);
            intent.putExtra("image",imageFile);
            Log.e("RB_MainActivity","Image path:"+imageFile);
            startActivity(intent);
            finish();
        }
        return true;
    }

    /**
     * Saves the filtered picture unless it is saved already, so that imageFile holds what Save
     * shows and a share sends; returns false, having told the user, when the save fails.
     */
    private boolean saveFilteredImage() {
        // Writes only once per visit; isSaved becomes true only after the write returns without an
        // exception.
        if (!isSaved) {
            try {
                saveImageToExternal("negative_effect_", finalBitmap);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), getString(R.string.image_not_saved), Toast.LENGTH_SHORT).show();
                return false;
            }
            isSaved = true;
        }
        return true;
    }

    public void saveImageToExternal(String imgName, Bitmap bm) throws IOException {
        // Public directory named after the app
        File picDir = Environment.getExternalStoragePublicDirectory(getString(R.string.app_name));
        Log.e("In Save Code", "path:" + picDir.getAbsolutePath());
        // mkdirs' result is not checked; if the folder still cannot be made, the FileOutputStream
        // constructor throws FileNotFoundException, an IOException, to the caller.
        if (!picDir.exists()) {
            picDir.mkdirs();
        }
        // The file name is the prefix plus a yyyyMMdd_HHmmss stamp plus .jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        imageFile = new File(picDir, imgName + timeStamp + ".jpg");
        Log.e("MainActiviy", "image-file" + imageFile);
        FileOutputStream fos = new FileOutputStream(imageFile);
        try {
            // The bytes are encoded as JPEG, as the file extension says, at the highest quality.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // Scanning adds the file to the media index so gallery apps can list it; the callback
            // only logs.
            MediaScannerConnection.scanFile(this,
                    new String[]{imageFile.getAbsolutePath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("ExternalStorage", "Scanned " + path + ":");
                            Log.e("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } catch (Exception e) {
            // Any failure during writing or scanning closes the file and is reported as an
            // IOException with its cause.
            fos.close();
            throw new IOException(e);
        }
    }
    /**
     * Loaded once in onCreate with ConsentSDK's ad request; generateBitmap later checks isLoaded
     * before showing it.
     */
    private void loadInterstitial(){
        interstitialAd = new InterstitialAd(PT_SaveShareActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }


    /**
     * Requests a banner for the adView in the layout using the same ConsentSDK request.
     */
    private void loadBanner(){
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

}
