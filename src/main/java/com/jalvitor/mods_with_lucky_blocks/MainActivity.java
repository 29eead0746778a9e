/*
 * Startup screen. It initialises the StartApp SDK, fetches a short line-based configuration from a
 * server on a worker thread, and hands the result to the UI thread through messageHandler. The
 * handler decides from the region flag whether the consent dialog must come before ads. It then
 * shows the splash ad and, for mode 3 with a link starting with "mark", a dialog offering that
 * link. With no active network, a dialog that closes the activity is shown instead and nothing is
 * fetched. Six pairs of buttons open ImageViewActivity with image ids 1 to 6.
 */
package com.jalvitor.mods_with_lucky_blocks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.AutoInterstitialPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class MainActivity extends AppCompatActivity {
    /**
     * Written by messageHandler from the fetched configuration, and read later on the UI thread by
     * updateDialog.
     */
    String linkUrl;
    String dialogTitle;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Same menu resource as ImageViewActivity, handled identically in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.zbw3hffhbg7mjvhf, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Same preference file and answered flag as ImageViewActivity, so answering the dialog in
     * either activity counts for both.
     */
    public static final String MYPREFS_PRGD_INFO = "prgd_myprefs";
    private static final String SHARED_MYPREFS_PRGD_DELEGSHOWN = "prgd_delegshown";


    String secondaryText;
    String regionFlag;
    String dialogMessage;
    /**
     * volatile because the fetch thread polls it while onCreate assigns it on the UI thread. That
     * assignment happens after the thread has already been started.
     */
    volatile Handler messageHandler;
    /**
     * Countries that require consent. Matching is case-sensitive against Locale.getCountry(),
     * which returns upper-case codes.
     */
    String [] euCountryCodes = new String[] {"NO","DK","EE","IT","LV","LT","MC","AT","ME","YT","RE","MF","BG","FI","HR","CY","IE","CZ","BE","FR","DE","GR","BM","AX","PL","NC","TF","AI","SE","GB","GI","HU","PN","SX","AW","CW","SM","VA","JE","GG","PM","GL","BL","SI","ES","AD","MQ","WF","PF","IO","VG","KY","FK","MS","GF","GP","TC","IS","LI","EU","SK","SH","LU","MT","GS","NL","PT","RO"};
    /**
     * Records the choice with StartAppSDK and always sets the answered flag. From then on
     * runWithConsent skips the dialog.
     */
    private void setConsent(boolean val) {
        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), val);
        getSharedPreferences(MYPREFS_PRGD_INFO, Context.MODE_PRIVATE).edit()
                .putBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, true)
                .commit();
    }

    /**
     * Same dialog as in ImageViewActivity, except the refuse listener is registered first. The
     * callback runs before the choice is saved, and a cancel saves a refusal only when a callback
     * is given.
     */
    private void showConsentDialog(final Runnable callback) {
        final View v = getLayoutInflater().inflate(R.layout.brfu2gdaikxj, null);
        final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(v);
        v.findViewById(R.id.A8cgspd0q).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.run();
                setConsent(false);
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.ercesruomckurk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.run();
                setConsent(true);
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.run();
                    setConsent(false);
                }
            }
        });
        dialog.show();
    }

    /**
     * Runs callback at once if the dialog was ever answered or consent is not required. Otherwise
     * the dialog runs it after either button or a cancel. For example, a first launch with flag
     * "1:DE" shows the dialog, while "0:US" starts ads directly. callback must be non-null.
     */
    private void runWithConsent(boolean consentRequired, final Runnable callback) {
        SharedPreferences prefs = getSharedPreferences(MYPREFS_PRGD_INFO, Context.MODE_PRIVATE);
        boolean delegShown = prefs.getBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, false);
        if (delegShown)
            callback.run();
        else if (consentRequired)
            showConsentDialog(callback);
        else
            callback.run();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The splash is disabled at init and shown explicitly by the handler only after consent is
        // settled.
        StartAppSDK.init(this, getString(R.string.nlaqxlccun7i5), true);
        StartAppAd.disableSplash();

        // Runs on a worker thread. It builds the locale region flag, queries the server, then
        // posts every value in a single Message to messageHandler.
        final Runnable getLinkTask = new Runnable() {
            @Override
            public void run() {
                String receivedURI = "";
                String secondaryTextVal = "";
                String messageTitle = "", messageText = "";
                String configId = "";
                String regionFlagVal = "0";
                // Sent to the server as the "i" query parameter.
                configId = getString(R.string.httsg9qbykqsjmc);
                int configType=0;
                // getLocales needs API 24 (N), and older versions read the single locale field.
                // For example, "DE" gives regionFlagVal "1:DE" and "US" gives "0:US".
                String countryCode = Build.VERSION.SDK_INT>=Build.VERSION_CODES.N ? getResources().getConfiguration().getLocales().get(0).getCountry() : getResources().getConfiguration().locale.getCountry();
                if (Arrays.asList(euCountryCodes).contains(countryCode)){
                    regionFlagVal="1";
                }
                regionFlagVal+= ":" + countryCode;
                HttpURLConnection con = null;
                try
                {
                    // Any failure is swallowed, whether a network error, a non-200 reply or a
                    // non-numeric first line. The defaults are then posted: configType 0, empty
                    // strings and the locale-based regionFlagVal.
                    URL url = new URL(getString(R.string.Cnhuc4rglthk883g)+"?i=" + configId);
                    con = (HttpURLConnection) url.openConnection();
                    con.connect();

                    // Only a 200 reply is read. The connection is disconnected on every branch,
                    // including the exception path.
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try {
                            // Unread slots stay empty strings because of Arrays.fill, so short
                            // replies give empty fields rather than null. For example, the reply
                            // lines "3", "1:DE", "note" give configType 3, regionFlagVal "1:DE",
                            // secondaryTextVal "note", and an empty title, text and URI.
                            final int maxLinesCount = 10;
                            int i = 0;
                            String[] receivedLines = new String[maxLinesCount + 3];
                            Arrays.fill(receivedLines, "");
                            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                            String str = "";
                            // The loop stops at ten stored lines or at end of stream, so lines
                            // after the tenth are ignored.
                            while (i < maxLinesCount & (str = reader.readLine()) != null) {
                                receivedLines[i] = str;
                                i++;
                            }
                            // The first line selects the mode. A non-zero mode reads the second to
                            // sixth lines as region flag, secondary text, title, message and link.
                            // Mode 0 reads only the region flag, so a successfully parsed reply
                            // always replaces the locale-based flag.
                            configType = Integer.parseInt(receivedLines[0]);
                            if (configType != 0) {
                                secondaryTextVal = receivedLines[2];
                                regionFlagVal = receivedLines[1];
                                messageTitle = receivedLines[3];
                                messageText = receivedLines[4];
                                receivedURI = receivedLines[5];
                            } else {
                                regionFlagVal = receivedLines[1];
                            }

                        } finally {
                            con.disconnect();
                        }
                    } else {
                        con.disconnect();
                    }
                } catch (Exception e){
                    // con is still null only when the failure came before openConnection returned.
                    if (con != null) con.disconnect();
                }
                // Spins until onCreate assigns messageHandler just after starting this thread, so
                // the Message is never obtained from a null handler.
                while (messageHandler==null){
                }
                // These Bundle keys must match the ones read in handleMessage.
                Message m = messageHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("U83euakb", receivedURI);
                b.putInt("ivx0qizwnm", configType);
                b.putString("dulhwq7gac9r", regionFlagVal);
                b.putString("uyhum6g1", secondaryTextVal);
                b.putString("Jhunk1ukxwj", messageText);
                b.putString("ba7ikwfm", messageTitle);
                m.setData(b);
                messageHandler.sendMessage(m);
            }
        };

        // getActiveNetworkInfo returns null when no network is active. Only then is the fetch
        // skipped; since no Message is ever sent, the handler and ads never run.
        ConnectivityManager connMgr = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null) {
            new Thread(getLinkTask).start();
        } else {
            noNetworkDialog.run();
        }

        // Created with the no-argument constructor on the UI thread, so messages are handled
        // there. A region flag starting with "1" means consent is required before ads start.
        messageHandler = new Handler(){
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                linkUrl = b.getString("U83euakb");
                dialogTitle = b.getString("ba7ikwfm");
                final int mode = b.getInt("ivx0qizwnm");
                secondaryText = b.getString("uyhum6g1");
                regionFlag = b.getString("dulhwq7gac9r");
                dialogMessage = b.getString("Jhunk1ukxwj");
                boolean consentRequired = regionFlag.startsWith("1");
                runWithConsent(consentRequired, new Runnable() {
                    @Override
                    public void run() {
                        // savedInstanceState is captured from onCreate, because this runs later,
                        // possibly after the dialog is answered.
                        StartAppAd.showSplash(MainActivity.this, savedInstanceState,
                                new SplashConfig()
                                        .setTheme(SplashConfig.Theme.SKY)
                        );
                        // Auto interstitials are disabled, then given a 64-second spacing.
                        StartAppAd.disableAutoInterstitial();
                        StartAppAd.setAutoInterstitialPreferences(
                                new AutoInterstitialPreferences().setSecondsBetweenAds(64));
                        // Only mode 3 shows updateDialog, 264 ms later, and only for a link
                        // starting with "mark". Other modes just start ads. linkUrl is never null
                        // here because the fetch task always puts a string.
                        switch (mode) {
                            case 3:
                                if (linkUrl.startsWith("mark")) {
                                    new Handler().postDelayed(updateDialog, 264);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        };
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Each numbered pair of buttons opens ImageViewActivity with the same "stbrhggve6b" value,
        // from "1" to "6". Only the m_ button gets a label: the string followed by its number.
        Button m_bt1 = findViewById(R.id.mvnsaozp);
        m_bt1.setText(getString(R.string.dwm6gmuyezloj42h) + " 1");
        Button p_bt1 = findViewById(R.id.Nren7buktkidonry);
        m_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, ImageViewActivity.class);
                intent.putExtra("stbrhggve6b", "1");
                MainActivity.this.startActivity(intent);
            }
        });
        p_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, ImageViewActivity.class);
                intent.putExtra("stbrhggve6b", "1");
                MainActivity.this.startActivity(intent);
            }
        });
        Button m_bt2 = findViewById(R.id.stkfzfsikoatet);
        m_bt2.setText(getString(R.string.dwm6gmuyezloj42h) + " 2");
        Button p_bt2 = findViewById(R.id.Jqayw9aihjfntzun);
        m_bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, ImageViewActivity.class);
                intent.putExtra("stbrhggve6b", "2");
                MainActivity.this.startActivity(intent);
            }
        });
        p_bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, ImageViewActivity.class);
                intent.putExtra("stbrhggve6b", "2");
                MainActivity.this.startActivity(intent);
            }
        });
        Button m_bt3 = findViewById(R.id.hpaxnw2);
        m_bt3.setText(getString(R.string.dwm6gmuyezloj42h) + " 3");
        Button p_bt3 = findViewById(R.id.zqg6sku);
        m_bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, ImageViewActivity.class);
                intent.putExtra("stbrhggve6b", "3");
                MainActivity.this.startActivity(intent);
            }
        });
        p_bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, ImageViewActivity.class);
                intent.putExtra("stbrhggve6b", "3");
                MainActivity.this.startActivity(intent);
            }
        });
        Button m_bt4 = findViewById(R.id.Rfyamshngr7yxglxk);
        m_bt4.setText(getString(R.string.dwm6gmuyezloj42h) + " 4");
        Button p_bt4 = findViewById(R.id.jfdftzulacv4kl9);
        m_bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, ImageViewActivity.class);
                intent.putExtra("stbrhggve6b", "4");
                MainActivity.this.startActivity(intent);
            }
        });
        p_bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, ImageViewActivity.class);
                intent.putExtra("stbrhggve6b", "4");
                MainActivity.this.startActivity(intent);
            }
        });
        Button m_bt5 = findViewById(R.id.ezousetkntxtqp34w);
        m_bt5.setText(getString(R.string.dwm6gmuyezloj42h) + " 5");
        Button p_bt5 = findViewById(R.id.Dron9lyacx9z9);
        m_bt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, ImageViewActivity.class);
                intent.putExtra("stbrhggve6b", "5");
                MainActivity.this.startActivity(intent);
            }
        });
        p_bt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, ImageViewActivity.class);
                intent.putExtra("stbrhggve6b", "5");
                MainActivity.this.startActivity(intent);
            }
        });
        Button m_bt6 = findViewById(R.id.opxkvpddzr5);
        m_bt6.setText(getString(R.string.dwm6gmuyezloj42h) + " 6");
        Button p_bt6 = findViewById(R.id.Hxwo9iblud);
        m_bt6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, ImageViewActivity.class);
                intent.putExtra("stbrhggve6b", "6");
                MainActivity.this.startActivity(intent);
            }
        });
        p_bt6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, ImageViewActivity.class);
                intent.putExtra("stbrhggve6b", "6");
                MainActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Non-cancelable dialog showing the server's title and message; OK opens linkUrl in a viewer
     * app. The Material alert theme is used on Lollipop and later. Any exception while building or
     * showing the dialog is swallowed.
     */
    final Runnable updateDialog = new Runnable(){
        public void run() {
            try {
                AlertDialog.Builder altdial;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    altdial = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    altdial = new AlertDialog.Builder(MainActivity.this);
                }
                altdial.setTitle(dialogTitle).setIcon(android.R.drawable.ic_dialog_info).setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                Uri uri = Uri.parse(linkUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        }).setMessage(dialogMessage).show();
            } catch (Exception e) {
            }
        }
    };

    /**
     * Shown only when no network is active. The dialog cannot be cancelled, and OK finishes the
     * activity, so the user cannot reach the buttons.
     */
    final Runnable noNetworkDialog = new Runnable(){
        public void run() {
            try {
                AlertDialog.Builder ad;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ad = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    ad = new AlertDialog.Builder(MainActivity.this);
                }
                ad.setIcon(android.R.drawable.ic_dialog_info).setMessage(getString(R.string.Bv9r4p8ewy0lf0)).setCancelable(false).setTitle(getString(R.string.Gdvdjyotzfns)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
            } catch (Exception e) {
            }
        }
    };

    /**
     * Each id is tested separately, link failures are ignored, and true is returned for every
     * item. The consent item passes a null callback, so it updates the stored choice but does not
     * start ads.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        Uri uri;
        int id = item.getItemId();
        if(id==R.id.Vnh1zdqmpyou8){
            uri = Uri.parse(getString(R.string.xbozambvoocxmgrtx));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e) {}
        }

        if(id==R.id.Hvcch1wpsh8kzrr){
            try {
                showConsentDialog(null);
            } catch (Exception e) {}
        }

        if(id==R.id.wwysw9f8){
            uri = Uri.parse(getString(R.string.O7uej1long7dn1j));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e) {}
        }

        return true;
    }
}
