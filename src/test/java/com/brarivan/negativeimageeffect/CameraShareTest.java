/*
 * Drives the negative camera and save-and-share screens under Robolectric, with a camera shadow
 * that hands the JPEG callback a real picture. capture is the shared path. It optionally grants
 * storage access, makes a 400x300 test photo, opens the camera from home, steps the filter once
 * and takes the shot. It then builds the save screen from the Intent the camera screen sent. The
 * tests check the fitted preview, camera release, saving, sharing, the leave prompt and the
 * permission prompts, reading results through Robolectric shadows for started activities, toasts
 * and dialogs.
 */
package com.brarivan.negativeimageeffect;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering PictureCamera here makes every Camera in these tests use it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraShareTest.PictureCamera.class)
public class CameraShareTest {

    /** Robolectric's camera hands over an empty picture; this one hands over a JPEG, as the device does. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * Static so that capture can set the bytes before the camera screen exists; each capture
         * call replaces them.
         */
        static byte[] picture;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Calls the JPEG callback at once with a null camera, which the activity's callback
            // never reads.
            jpeg.onPictureTaken(picture, null);
        }
    }

    /**
     * The pair the save screen's permission requests and grants are checked against.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * With granted false, storage stays ungranted, so the save screen starts by requesting it.
     */
    private static PT_SaveShareActivity capture(boolean granted) throws Exception {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        // A 400x300 picture with normal orientation, so it carries no EXIF turn.
        File sensor = Screens.photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "sensor.jpg"), 400, 300, ExifInterface.ORIENTATION_NORMAL);
        PictureCamera.picture = Files.readAllBytes(sensor.toPath());
        PT_StartActivity home = Screens.launch(true);
        Screens.click(home, R.id.negative_camera);
        // Opening the camera finishes the home screen.
        assertTrue(home.isFinishing());
        PT_CameraActivity camera = Screens.open(home, PT_CameraActivity.class);
        // The camera screen has resumed, so the camera is open and previewing.
        assertTrue(shadowOf(camera.mCamera).isPreviewing());
        Screens.click(camera, R.id.next_filter);
        Screens.click(camera, R.id.capture);
        Intent saveShare = Screens.nextStarted(camera, PT_SaveShareActivity.class);
        // The index starts at 1, and one next_filter click makes it 2.
        assertEquals(2, saveShare.getIntExtra("SELECTED_FILTER", -1));
        // The file holds the camera's bytes unchanged, so it still decodes 400 pixels wide.
        assertEquals(400, android.graphics.BitmapFactory.decodeFile(saveShare.getStringExtra("FINAL_IMAGE_PATH")).getWidth());
        // setup runs create, start and resume on the save screen, using the Intent the camera
        // screen started.
        return Robolectric.buildActivity(PT_SaveShareActivity.class, saveShare).setup().get();
    }

    @Test
    public void captureShowsThePictureFittedToTheScreen() throws Exception {
        PT_SaveShareActivity saveShare = capture(true);
        Bitmap shown = ((BitmapDrawable) ((ImageView) saveShare.findViewById(R.id.final_image_view)).getDrawable()).getBitmap();
        assertEquals(PT_CameraActivity.screenWidth, shown.getWidth());
        // Width fills the screen and height keeps the 4:3 ratio: a 1080-pixel screen gives 1080 by
        // 810.
        assertEquals(PT_CameraActivity.screenWidth * 300 / 400, shown.getHeight());
    }

    @Test
    public void cameraIsReleasedOnPauseAndBackGoesHome() throws Exception {
        PT_StartActivity home = Screens.launch(true);
        Screens.click(home, R.id.negative_camera);
        org.robolectric.android.controller.ActivityController<PT_CameraActivity> controller =
                Robolectric.buildActivity(PT_CameraActivity.class, Screens.nextStarted(home, PT_CameraActivity.class)).setup();
        Camera camera = controller.get().mCamera;
        // pause runs onPause, which releases the camera; the reference was read first because
        // onPause clears the field.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        controller.get().onBackPressed();
        Screens.nextStarted(controller.get(), PT_StartActivity.class);
    }

    @Test
    public void saveWritesOnceAndShowsThePicture() throws Exception {
        PT_SaveShareActivity saveShare = capture(true);
        // A failed save says so and stays.
        File folder = Screens.blockAppFolder();
        Screens.click(saveShare, R.id.save_btn);
        assertEquals(saveShare.getString(R.string.image_not_saved), ShadowToast.getTextOfLatestToast());
        // A failed save starts no screen.
        assertNull(shadowOf(saveShare).getNextStartedActivity());

        folder.delete();
        Screens.click(saveShare, R.id.save_btn);
        File[] saved = Environment.getExternalStoragePublicDirectory("Negative Image Effect").listFiles();
        assertEquals(1, saved.length);
        // The saved File is passed to the display screen under image.
        assertEquals(saved[0], Screens.nextStarted(saveShare, PT_DisplayActivity.class).getSerializableExtra("image"));
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());

        // Cleared so the next toast check sees only what the second save shows.
        ShadowToast.reset();
        Screens.click(saveShare, R.id.save_btn);
        // A second save reports success again but writes no new file and opens nothing.
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Environment.getExternalStoragePublicDirectory("Negative Image Effect").listFiles().length);
        assertNull(shadowOf(saveShare).getNextStartedActivity());
    }

    @Test
    public void shareOffersThePicture() throws Exception {
        PT_SaveShareActivity saveShare = capture(true);
        Screens.click(saveShare, R.id.share_btn);
        // Sharing starts a chooser whose EXTRA_INTENT carries the send intent.
        Intent send = shadowOf(saveShare).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // What goes out is the filtered picture, as saved in the app's folder.
        File[] saved = Environment.getExternalStoragePublicDirectory("Negative Image Effect").listFiles();
        assertEquals(1, saved.length);
        // The stream is a file Uri to the saved copy, so sharing also saved the picture.
        assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Registers an app that answers ACTION_SEND of type image/jpg, so the package manager lists it
     * as able to share.
     */
    private static void installSharer(String packageName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpg"), app);
    }

    @Test
    public void appShareGoesToThatAppOrAsksToInstallIt() throws Exception {
        installSharer("org.mail");
        PT_SaveShareActivity saveShare = capture(true);
        // Only an unrelated package can send, so the first app button finds no match and shows the
        // install toast.
        Screens.click(saveShare, R.id.facebook_btn);
        assertEquals("Please install the application.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(saveShare).getNextStartedActivity());

        // Once the wanted package is registered, the second app button's send intent targets that
        // package directly.
        installSharer("com.twitter.android");
        Screens.click(saveShare, R.id.twitter_btn);
        Intent send = shadowOf(saveShare).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", send.getPackage());
    }

    /**
     * Presses a button on the latest custom dialog and checks that it closed.
     */
    private static void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        // Idling the main looper runs the dismiss handling before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void leavingUnsavedAsksFirst() throws Exception {
        PT_SaveShareActivity saveShare = capture(true);
        saveShare.onBackPressed();
        // No keeps the screen open and starts nothing.
        answer(R.id.dialog_no);
        assertFalse(saveShare.isFinishing());
        assertNull(shadowOf(saveShare).getNextStartedActivity());

        saveShare.onBackPressed();
        // Yes goes home and finishes.
        answer(R.id.dialog_yes);
        Screens.nextStarted(saveShare, PT_StartActivity.class);
        assertTrue(saveShare.isFinishing());

        // The home button asks the same question.
        Screens.click(saveShare, R.id.home_button);
        answer(R.id.dialog_yes);
        Screens.nextStarted(saveShare, PT_StartActivity.class);
    }

    @Test
    public void deniedPermissionsAreAskedAgain() throws Exception {
        PT_SaveShareActivity saveShare = capture(false);
        // Creating the save screen without the grant made this request.
        Object request = shadowOf(saveShare).getLastRequestedPermission();
        assertArrayEquals(STORAGE, shadowOf(saveShare).getLastRequestedPermission().requestedPermissions);
        // Cleared so that the later getNextStartedActivity sees only the settings intent.
        shadowOf(saveShare).clearNextStartedActivities();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Denied once: asked again after the reason.
        shadowOf(saveShare.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Both permissions are denied while a reason should be shown, so the reason dialog appears
        // and its positive button asks again.
        saveShare.onRequestPermissionsResult(0, STORAGE, denied);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The assignment keeps the newer request, and assertNotSame proves a new request was made.
        assertNotSame(request, request = shadowOf(saveShare).getLastRequestedPermission());
        // Denied for good: only the settings page can grant them, and nothing is asked again.
        shadowOf(saveShare.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        // With no reason to show, a denial brings up the settings dialog instead of a new request.
        saveShare.onRequestPermissionsResult(0, STORAGE, denied);
        assertSame(request, shadowOf(saveShare).getLastRequestedPermission());
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        settings.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button opens a page addressed by the app's package Uri.
        assertEquals("package:com.brarivan.negativeimageeffect", shadowOf(saveShare).getNextStartedActivity().getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // A later grant loads the picture into the preview.
        saveShare.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(((ImageView) saveShare.findViewById(R.id.final_image_view)).getDrawable() instanceof BitmapDrawable);
    }
}
