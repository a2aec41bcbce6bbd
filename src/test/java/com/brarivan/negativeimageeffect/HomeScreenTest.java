/*
 * Robolectric tests of the home screen, each opened through Screens.launch with the stored consent
 * answer preset, then driven by tapping a tile by view id and checking the intent the screen
 * started. The consent dialog is reached through the stub's static ConsentSDK.Builder.dialog,
 * which every test that inspects it clears first. Because that field is static, a dialog left over
 * from an earlier launch could otherwise be mistaken for a new one.
 */
package com.brarivan.negativeimageeffect;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.ayoubfletcher.consentsdk.ConsentSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void firstLaunchAsksConsentOnceAndKeepsTheAnswer() throws Exception {
        // Cleared so that the assertions below see only a dialog shown by this launch.
        ConsentSDK.Builder.dialog = null;
        PT_StartActivity home = Screens.launch(false);
        AlertDialog dialog = ConsentSDK.Builder.dialog;
        assertTrue(dialog.isShowing());
        // No permission is requested while the consent question is still open.
        assertNull(shadowOf(home).getLastRequestedPermission());
        // A tile tapped before the answer works without the ad.
        Screens.click(home, R.id.gallery_Image);
        // The gallery tile starts a chooser rather than the picker itself, and it does so even
        // before consent is given.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work queued by the button's callback before the results are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The answer is stored under the same preference file and key that Screens.launch presets,
        // so a later launch reads it.
        assertTrue(home.getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false));
        // Only after the answer are the permissions requested, all of PERMISSIONS in the same
        // order, since assertArrayEquals checks order.
        assertArrayEquals(home.PERMISSIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions);

        ConsentSDK.Builder.dialog = null;
        // Launching with isDone already true must leave the dialog null, so consent is asked only
        // once, and the permission request comes straight away.
        PT_StartActivity again = Screens.launch(true);
        assertNull(ConsentSDK.Builder.dialog);
        assertTrue(Arrays.asList(shadowOf(again).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
    }

    @Test
    public void shareAppOffersTheStoreLink() throws Exception {
        PT_StartActivity home = Screens.launch(true);
        Screens.click(home, R.id.share_Image);
        // The started intent is the chooser, and the share intent it wraps travels in
        // EXTRA_INTENT.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Download Negative Image Effect https://play.google.com/store/apps/details?id=com.brarivan.negativeimageeffect",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheMarketOrElseTheStorePage() throws Exception {
        PT_StartActivity home = Screens.launch(true);
        Screens.click(home, R.id.rate_Image);
        // The first attempt targets the market: scheme.
        assertEquals("market://details?id=com.brarivan.negativeimageeffect",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // No market app: only a browser answers.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.brarivan.negativeimageeffect"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Main";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        Screens.click(home, R.id.rate_Image);
        // Uri equality compares the whole link, so the fallback must use exactly this http
        // address.
        assertEquals(web.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void moreAppsViewsTheDeveloperPage() throws Exception {
        PT_StartActivity home = Screens.launch(true);
        Screens.click(home, R.id.more_Image);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(home.getString(R.string.moreapps), view.getDataString());
    }

    @Test
    public void privacyShowsThePolicyPage() throws Exception {
        PT_StartActivity home = Screens.launch(true);
        Screens.click(home, R.id.privacy_Image);
        // open asserts that the privacy tile started PT_Privacy_Policy and builds that screen from
        // the same intent.
        PT_Privacy_Policy policy = Screens.open(home, PT_Privacy_Policy.class);
        WebView webView = (WebView) policy.findViewById(R.id.webview);
        // The page shown is the URL the WebView last loaded, which must be the privacy_link
        // string.
        assertEquals(policy.getString(R.string.privacy_link), shadowOf(webView).getLastLoadedUrl());
    }
}
