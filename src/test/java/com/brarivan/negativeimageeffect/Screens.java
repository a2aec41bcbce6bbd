package com.brarivan.negativeimageeffect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens screens as the app and the system join them: the home screen from the manifest's launcher
 * intent, every other one from the intent the screen before it started.
 */
class Screens {

    static PT_StartActivity launch(boolean consentDone) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("consentpreff", Context.MODE_PRIVATE).edit().putBoolean("isDone", consentDone).commit();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(screen, launcher).setup().get();
        // The permission request it makes is no screen of the app's.
        shadowOf(home).clearNextStartedActivities();
        return (PT_StartActivity) home;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T open(Activity from, Class<T> expected) {
        T activity = Robolectric.buildActivity(expected, nextStarted(from, expected)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Puts storage that takes no new files (a link to /proc) where the app's folder is; delete it to allow saving. */
    static File blockAppFolder() throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory("Negative Image Effect");
        folder.delete();
        Files.createSymbolicLink(folder.toPath(), Paths.get("/proc"));
        return folder;
    }

    /** A picture as a camera writes it: left half red, right half blue, JPEG, with an EXIF orientation. */
    static File photo(File file, int width, int height, int exifOrientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
        exif.saveAttributes();
        return file;
    }
}
