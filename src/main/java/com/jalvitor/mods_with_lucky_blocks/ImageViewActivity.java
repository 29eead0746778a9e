/*
 * Shows one bundled JPEG, fitted to the width of a portrait screen, and offers the same options
 * menu as MainActivity: two items open a link from string resources in a viewer app, and one
 * reopens the ad consent dialog. onCreate builds the asset path from the fixed imageSet and the id
 * extra sent by MainActivity, then decodes it through loadAssetBitmap. The consent dialog passes
 * the choice to StartAppSDK and sets a flag in shared preferences saying the dialog was answered.
 * MainActivity reads that same flag before it starts ads.
 */
package com.jalvitor.mods_with_lucky_blocks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;

public class ImageViewActivity extends AppCompatActivity {

    /**
     * Image number taken from the intent extra. It is one of "1" to "6" when MainActivity's
     * buttons launch this screen, and null if the extra is absent.
     */
    String imageId;
    /**
     * Fixed digit placed before imageId in the asset file name.
     */
    String imageSet = "4";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.zbw3hffhbg7mjvhf, menu);
        return true;
    }

    /**
     * Preference file and key shared with MainActivity. The key records that the consent dialog
     * was answered, not which answer was given.
     */
    public static final String MYPREFS_PRGD_INFO = "prgd_myprefs";
    private static final String SHARED_MYPREFS_PRGD_DELEGSHOWN = "prgd_delegshown";

    /**
     * Passes the choice and the current time to StartAppSDK. It sets the answered flag to true
     * whatever the choice, so either answer stops MainActivity asking again at startup. commit()
     * writes synchronously.
     */
    private void setConsent(boolean val) {
        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), val);
        getSharedPreferences(MYPREFS_PRGD_INFO, Context.MODE_PRIVATE).edit()
                .putBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, true)
                .commit();
    }
    /**
     * Returns null if opening the asset throws IOException. BitmapFactory also returns null for
     * data it cannot decode, and setImageBitmap(null) leaves the view empty.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {

        final AssetManager assets = context.getResources().getAssets();
        InputStream inStream;
        Bitmap bitmap = null;

        try {
            inStream = assets.open(path);
            bitmap = BitmapFactory.decodeStream(inStream);
            inStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Full-screen consent dialog with a grant button (ercesruomckurk) and a refuse button
     * (A8cgspd0q). If a callback is given, it runs before the choice is saved.
     */
    private void showConsentDialog(final Runnable callback) {
        final View v = getLayoutInflater().inflate(R.layout.brfu2gdaikxj, null);
        final Dialog dialog = new Dialog(ImageViewActivity.this, android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(v);
        v.findViewById(R.id.ercesruomckurk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.run();
                setConsent(true);
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.A8cgspd0q).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.run();
                setConsent(false);
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancel saves a refusal only when a callback exists. When opened from the menu
                // with a null callback, cancelling leaves the stored state unchanged.
                if (callback != null) {
                    callback.run();
                    setConsent(false);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed()
    {
        // When the user hits the back button, let StartApp know.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.idpt4vgtre2b);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ImageView im = findViewById(R.id.Nzeugqkvu3c);

        imageId = getIntent().getStringExtra("stbrhggve6b");

        // For example, imageId "2" gives main/bnuc2qbcewrvrnooo42.jpg. A missing extra makes the
        // concatenation insert "null".
        im.setImageBitmap(loadAssetBitmap(ImageViewActivity.this, "main/bnuc2qbcewrvrnooo"+imageSet+imageId+".jpg"));

        im.setAdjustViewBounds(true);
        im.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Each id is tested separately, and true is returned for every item. Failures to start an
     * activity, such as no app able to view the URI, are caught and ignored.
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
