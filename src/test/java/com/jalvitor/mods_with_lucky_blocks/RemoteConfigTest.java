/*
 * Serves chosen config text from a local HttpServer at the port and path of the app's config URL
 * string, then starts MainActivity through MainActivityTest.start. Checks the parsed fields, the
 * locale fallback, the consent dialog, the order of the ad calls and the update dialog. A test may
 * call serve several times: serve stops the previous server first, and stopServer frees the port
 * after each test. As the tests use it, the config is one value per line: a number, then the
 * region, secondary text, dialog title, message and link.
 */
package com.jalvitor.mods_with_lucky_blocks;

import static com.jalvitor.mods_with_lucky_blocks.MainActivityTest.adLog;
import static com.jalvitor.mods_with_lucky_blocks.MainActivityTest.choiceStored;
import static com.jalvitor.mods_with_lucky_blocks.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The remote config that MainActivity reads at start, and what it does with it. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * Holds at most one server at a time, since every serve binds the same port taken from the URL
     * string.
     */
    HttpServer server;

    /** Serves the lines at the config URL string's port for the app's id; any other id gets 404. */
    void serve(String lines) throws Exception {
        // The new server binds the same port, so without this stop HttpServer.create would fail
        // with the address already in use.
        if (server != null)
            server.stop(0);
        Context context = RuntimeEnvironment.getApplication();
        URL url = new URL(context.getString(R.string.Cnhuc4rglthk883g));
        String query = "i=" + context.getString(R.string.httsg9qbykqsjmc);
        server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
        // Only the exact query i=<app id string> gets the served text with status 200. Any other
        // query gets 404 with length -1, which means no body.
        server.createContext(url.getPath(), exchange -> {
            byte[] body = lines.getBytes(StandardCharsets.UTF_8);
            boolean known = query.equals(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
            exchange.getResponseBody().write(known ? body : new byte[0]);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop(0);
    }

    @Test
    public void configLinesReachTheHandler() throws Exception {
        serve("3\n0:US\nsecond\nTitle\nMessage\nmarket://details?id=x\n");
        MainActivity activity = start();
        assertEquals("0:US", activity.regionFlag);
        assertEquals("second", activity.secondaryText);
        assertEquals("Title", activity.dialogTitle);
        assertEquals("Message", activity.dialogMessage);
        assertEquals("market://details?id=x", activity.linkUrl);

        serve("0\n0:FR\nsecond\nTitle\nMessage\nmarket://details?id=x\n");
        activity = start();
        assertEquals("0:FR", activity.regionFlag);
        assertEquals("", activity.linkUrl);
        assertEquals("", activity.dialogTitle);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void anyFailureHandsOnTheLocaleDefaults() throws Exception {
        // No server is running yet, so the fetch fails and regionFlag falls back to 1:DE for the
        // de-rDE locale.
        assertEquals("1:DE", start().regionFlag);

        // A first line that is not a number also counts as a failure: the served 0:US is ignored
        // for the locale default, and linkUrl stays empty.
        serve("not a number\n0:US\n");
        MainActivity activity = start();
        assertEquals("1:DE", activity.regionFlag);
        assertEquals("", activity.linkUrl);

        // Removing the context leaves the server running but answering 404 for the path, a third
        // kind of failure.
        server.removeContext(new URL(activity.getString(R.string.Cnhuc4rglthk883g)).getPath());
        assertEquals("1:DE", start().regionFlag);

        // Switching to en-rUS while the server still answers 404 shows that the fallback follows
        // the current locale: it now gives 0:US.
        RuntimeEnvironment.setQualifiers("en-rUS");
        assertEquals("0:US", start().regionFlag);
    }

    @Test
    public void consentIsAskedOnceThenTheSplashFollows() throws Exception {
        // With region 1:DE the app asks for consent before the splash, whereas 0:US in the next
        // test does not. Nothing is logged for the splash until the dialog is answered.
        serve("0\n1:DE\n");
        MainActivity activity = start();
        assertFalse(adLog().contains("showSplash"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ercesruomckurk).performClick();
        assertTrue(choiceStored(activity));
        // Fixes the order after the choice: splash with SKY, auto interstitials off, 64 s between
        // ads, then setUserConsent of type pas with a timestamp and true. The leading (?s).*
        // allows init and earlier lines. adLog() is the assertion message, so a mismatch prints
        // the whole log.
        assertTrue(adLog(), adLog().matches("(?s).*\nshowSplash theme=SKY\ndisableAutoInterstitial\n"
                + "setAutoInterstitialPreferences secondsBetweenAds=64\nsetUserConsent pas \\d+ true\n"));

        // With the choice now stored, a fresh start must show no dialog and go straight to the
        // splash.
        ShadowDialog.reset();
        ShadowLog.clear();
        start();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(adLog().contains("showSplash theme=SKY\n"));

        // Clearing the stored choice brings the dialog back. Back on it then counts as declining:
        // the choice is stored, the splash still runs, and the last line sends consent as false.
        activity.getSharedPreferences(MainActivity.MYPREFS_PRGD_INFO, Context.MODE_PRIVATE).edit().clear().commit();
        ShadowLog.clear();
        start();
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(choiceStored(activity));
        assertTrue(adLog().contains("showSplash theme=SKY\n"));
        assertTrue(adLog().matches("(?s).*\nsetUserConsent pas \\d+ false\n"));
    }

    @Test
    public void noConsentNeededRunsTheSplashAndStoresNothing() throws Exception {
        // Region 0:US needs no consent: there is no dialog, no choice is stored, and the splash
        // runs at once.
        serve("0\n0:US\n");
        MainActivity activity = start();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(choiceStored(activity));
        assertTrue(adLog().contains("showSplash theme=SKY\n"));

        ShadowLog.clear();
        // A config of only "1" gives an empty regionFlag rather than the locale default. It still
        // shows no dialog and logs the splash.
        serve("1\n");
        assertEquals("", start().regionFlag);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(adLog().contains("showSplash theme=SKY\n"));
    }

    @Test
    public void updateDialogShowsOnlyForTypeThreeWithAMarketLink() throws Exception {
        // Neither type 3 with an https link nor type 2 with a market link brings the update
        // dialog, even after a full second of looper time.
        for (String other : new String[] {"3\n0:US\n\nT\nM\nhttps://example.org\n", "2\n0:US\n\nT\nM\nmarket://x\n"}) {
            serve(other);
            start();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(ShadowDialog.getLatestDialog());
        }

        serve("3\n0:US\n\nNew version\nGet it now\nmarket://details?id=x\n");
        MainActivity activity = start();
        // The update dialog is posted with a delay. It is absent right after start and present
        // once 264 ms of looper time has passed.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(264));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New version", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Get it now", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button opens the served market link with ACTION_VIEW.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=x", intent.getDataString());
    }

    @Test
    public void noNetworkShowsANoticeWhoseOkCloses() {
        Context context = RuntimeEnvironment.getApplication();
        // Null active network info is what marks the device as offline here.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // setupActivity is used rather than start, because regionFlag stays null offline and start
        // would wait its full 10 s.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.Bv9r4p8ewy0lf0), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(context.getString(R.string.Gdvdjyotzfns), ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // A second of looper time still leaves regionFlag null: no config is read while offline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.regionFlag);
        // OK on the notice finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
