package com.jalvitor.mods_with_lucky_blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The screens, their buttons, menu and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts MainActivity as the launcher would and waits until its handler has taken the config. */
    static MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Each turn, idleFor moves the paused looper's clock on by 10 ms so that posted work runs,
        // while the 10 s deadline counts real time. On timeout the activity is returned with
        // regionFlag still null, so a caller that asserts on it fails instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (activity.regionFlag == null && System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        return activity;
    }

    /** What the app asked of the ad SDK's stand-in, one call a line. */
    static String adLog() {
        // Joins only the entries under the stub's StartAppStub tag, each ended by a newline, so
        // tests can match exact tails such as " false\n". Entries pile up across starts until
        // ShadowLog.clear is called.
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartAppStub"))
            sb.append(item.msg).append('\n');
        return sb.toString();
    }

    /**
     * True only once prgd_delegshown has been written as true into the MYPREFS_PRGD_INFO file. A
     * missing key reads as false.
     */
    static boolean choiceStored(Context context) {
        return context.getSharedPreferences(MainActivity.MYPREFS_PRGD_INFO, Context.MODE_PRIVATE)
                .getBoolean("prgd_delegshown", false);
    }

    /**
     * Row i holds the two views that both open picture i + 1. Column 0 is the labelled Button;
     * column 1 is the second view, checked for visibility and clicks.
     */
    static final int[][] BUTTONS = {
            {R.id.mvnsaozp, R.id.Nren7buktkidonry}, {R.id.stkfzfsikoatet, R.id.Jqayw9aihjfntzun},
            {R.id.hpaxnw2, R.id.zqg6sku}, {R.id.Rfyamshngr7yxglxk, R.id.jfdftzulacv4kl9},
            {R.id.ezousetkntxtqp34w, R.id.Dron9lyacx9z9}, {R.id.opxkvpddzr5, R.id.Hxwo9iblud}};

    @Test
    public void startShowsSixLabelledModButtons() {
        MainActivity activity = start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(activity.getSupportActionBar().isShowing());
        // init must be the very first ad call, carrying the app-id string resource and true.
        assertTrue(adLog().startsWith("init " + activity.getString(R.string.nlaqxlccun7i5) + " true\n"));
        for (int i = 0; i < 6; i++) {
            // Each label is the string resource, a space and i + 1, so row 2 must read as that
            // text followed by " 3".
            assertEquals(activity.getString(R.string.dwm6gmuyezloj42h) + " " + (i + 1),
                    ((Button) activity.findViewById(BUTTONS[i][0])).getText().toString());
            assertTrue(activity.findViewById(BUTTONS[i][1]).isShown());
        }
    }

    @Test
    public void eachButtonOpensItsPicture() {
        MainActivity activity = start();
        for (int i = 0; i < 6; i++) {
            for (int id : BUTTONS[i]) {
                activity.findViewById(id).performClick();
                // getNextStartedActivity removes the intent it returns, so each click's intent is
                // checked once and cannot leak into the next iteration.
                Intent intent = shadowOf(activity).getNextStartedActivity();
                assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
                // Both views of a row send the same number as a string, "1" to "6", under the
                // extra stbrhggve6b.
                assertEquals(String.valueOf(i + 1), intent.getStringExtra("stbrhggve6b"));

                // Building ImageViewActivity from that intent checks the receiving side: every
                // picture decodes 160 px wide and is shown FIT_CENTER.
                ImageView image = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get()
                        .findViewById(R.id.Nzeugqkvu3c);
                assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
                assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());
            }
        }
        // Without an intent there is no extra, and the ImageView still holds a BitmapDrawable, but
        // its bitmap is null.
        ImageView empty = Robolectric.setupActivity(ImageViewActivity.class).findViewById(R.id.Nzeugqkvu3c);
        assertNull(((BitmapDrawable) empty.getDrawable()).getBitmap());
    }

    @Test
    public void menuOpensLinksAndConsentOnBothScreens() {
        Activity[] screens = {start(), Robolectric.setupActivity(ImageViewActivity.class)};
        for (Activity activity : screens) {
            // Both screens use the same preferences file. Clearing it makes the consent steps
            // below start with no stored choice on each screen.
            activity.getSharedPreferences(MainActivity.MYPREFS_PRGD_INFO, Context.MODE_PRIVATE).edit().clear().commit();
            // clickMenuItem returns true when the item was handled. Each of these two items must
            // start a view of its own URL string resource.
            assertTrue(shadowOf(activity).clickMenuItem(R.id.Vnh1zdqmpyou8));
            assertEquals(activity.getString(R.string.xbozambvoocxmgrtx),
                    shadowOf(activity).getNextStartedActivity().getDataString());
            assertTrue(shadowOf(activity).clickMenuItem(R.id.wwysw9f8));
            assertEquals(activity.getString(R.string.O7uej1long7dn1j),
                    shadowOf(activity).getNextStartedActivity().getDataString());

            shadowOf(activity).clickMenuItem(R.id.Hvcch1wpsh8kzrr);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Back closes the consent dialog without storing a choice. The idle lets the dismissal
            // run before the checks.
            dialog.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertFalse(choiceStored(activity));

            shadowOf(activity).clickMenuItem(R.id.Hvcch1wpsh8kzrr);
            dialog = ShadowDialog.getLatestDialog();
            // This button both closes the dialog and stores the choice, and the latest ad-log line
            // must then end in false.
            dialog.findViewById(R.id.A8cgspd0q).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(choiceStored(activity));
            assertTrue(adLog().endsWith(" false\n"));
        }
    }

    @Test
    public void backTellsTheAdSdkAndCloses() {
        Activity[] screens = {start(), Robolectric.setupActivity(ImageViewActivity.class)};
        for (Activity activity : screens) {
            // Cleared for each screen, so the log holds exactly the one onBackPressed call that
            // each activity hands to the SDK before it finishes.
            ShadowLog.clear();
            activity.onBackPressed();
            assertEquals("onBackPressed\n", adLog());
            assertTrue(activity.isFinishing());
        }
    }
}
