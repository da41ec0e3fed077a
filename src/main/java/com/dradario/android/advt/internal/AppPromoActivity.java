/*
 * Shows one app promotion full screen. onCreate sets up a full-screen window without a title,
 * using the app_promo layout, then reads the parcelable content from the intent and wires two
 * buttons. The close button only finishes. The Google Play button asks the system to view the
 * content's uri and then finishes either way.
 */
package com.dradario.android.advt.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen promo for one app, opened by AppPromoInterstitial.show() with an AppPromoContent
 * under AppPromoContent.NAME. Without it the activity finishes at once. Close finishes; the
 * Google Play button opens the content's uri and finishes.
 */
public class AppPromoActivity extends Activity {

    private AppPromoContent promoContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android rejects a window feature
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.app_promo);

        promoContent = getIntent().getParcelableExtra(AppPromoContent.NAME);
        // A missing extra makes the activity finish before any listener is set, so goToApp never
        // runs with a null promoContent.
        if (promoContent == null) {
            finish();
            return;
        }

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_gp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToApp();
            }
        });
    }

    private void goToApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(promoContent.getUri()));
        try {
            // If no installed app can handle the uri, ActivityNotFoundException is ignored and the
            // page still closes.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
        finish();
    }
}
