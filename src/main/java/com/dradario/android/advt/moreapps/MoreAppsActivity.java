/*
 * Full-screen promotion screen for one app from a fixed list of other apps. onCreate reads a
 * Bundle nested under EXTRAS in the launching Intent, as MoreAppsInterstitial.show builds it. If
 * that Bundle is missing it finishes at once; otherwise it fills the image, message and price
 * views and reports onOpen. The image comes from matching the promoted name in the free or paid
 * names array and taking the key at the same position in the keys array. goToApp and close both
 * report through MoreAppsInterstitial's static listener and finish the activity, and the back key
 * routes through close.
 */
package com.dradario.android.advt.moreapps;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;


public class MoreAppsActivity extends Activity {

    /**
     * Key of the nested Bundle that MoreAppsInterstitial.show puts into the Intent.
     */
    static final String EXTRAS = "advt_more_extras";

    /**
     * Prefix of the store details URI; goToApp appends the promoted package name to it.
     */
    static final String GOOGLE = "market://details?id=";

    private ImageView promoImageView;
    private TextView promoTextView;
    private TextView costTextView;
    private String promoPackage;
    /**
     * Read from the extras in onCreate and checked by hideSystemUI on every resume.
     */
    private volatile boolean mIsImmersiveModeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound here, before the extras are applied, because the branch below
        // writes to them.
        initContentView(R.layout.advt_moreapps_activity);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Bundle bundle = extras.getBundle(EXTRAS);
            if (null != bundle) {
                final boolean isFree = bundle.getBoolean(MoreAppsInterstitial.IS_FREE);
                final String promoName = bundle.getString(MoreAppsInterstitial.NAME);
                final String promoPkg = bundle.getString(MoreAppsInterstitial.PKG);
                // Stored before the first hideSystemUI call so that call already sees the
                // requested mode.
                mIsImmersiveModeEnabled = bundle.getBoolean(MoreAppsInterstitial.IS_IMMERSIVE_MODE_ENABLED, false);
                hideSystemUI();
                // The app's own counterpart name comes from app.core.MoreAppsUtils, a different
                // class from this package's MoreAppsUtils. It is passed as the first format
                // argument and the promoted name as the second.
                String parentName = app.core.MoreAppsUtils.findAppCounterpart(this, this.getPackageName(), isFree, false);
                String msg = getString(R.string.advt_moreapps_promo, parentName, promoName);
                Context context = getBaseContext();
                int imageIndex = -1;
                // The names and keys arrays are chosen by isFree and must be parallel. Example: if
                // promoName is the third entry of the names array, the third key is used.
                int parentNamesId = isFree ? R.array.advt_moreapps_names_free : R.array.advt_moreapps_names_paid;
                String[] parentNames = getResources().getStringArray(parentNamesId);
                for (int i = 0, size = parentNames.length; i < size; i++) {
                    if (parentNames[i].equals(promoName)) {
                        imageIndex = i;
                        break;
                    }
                }
                int keysId = isFree ? R.array.advt_moreapps_keys_free : R.array.advt_moreapps_keys_paid;
                String key = getResources().getStringArray(keysId)[imageIndex];
                int resId = -1;
                if (!TextUtils.isEmpty(key)) {
                    // Example: the key Piano becomes the resource name advt_moreapps_piano and is
                    // looked up among this app's drawables; getIdentifier returns 0 when no such
                    // drawable exists.
                    String resName = "advt_moreapps_" + key.toLowerCase(Locale.ENGLISH);
                    resId = context.getResources().getIdentifier(resName.trim(), "drawable", context.getPackageName());
                }
                // An empty key or a name with no drawable leaves the image empty.
                if (resId > 0) promoImageView.setImageDrawable(getResources().getDrawable(resId));
                promoTextView.setText(msg);
                // Only paid promotions change the cost text; free ones keep the text from the
                // layout.
                if (!isFree) {
                    costTextView.setText(getString(R.string.advt_moreapps_cost_paid));
                }
                // Reported only after the screen is filled; a missing bundle finishes without
                // onOpen.
                MoreAppsInterstitial.onOpen();
                // Kept for goToApp, which needs the package to record the click and build the
                // store URI.
                promoPackage = promoPkg;
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so the bars are hidden again whenever the user returns to this
        // screen.
        hideSystemUI();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void hideSystemUI() {
        // The immersive flags exist only from KitKat on; on older versions, or when the mode is
        // off, the window keeps the fullscreen flag set in initContentView.
        if (mIsImmersiveModeEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
            );
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

    private void initContentView(int layoutId) {
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(layoutId);

        promoImageView = (ImageView) findViewById(R.id.advt_moreapps_promo_iv);
        promoTextView = (TextView) findViewById(R.id.advt_moreapps_promo_tv);
        costTextView = (TextView) findViewById(R.id.advt_moreapps_cost_tv);
        // Both text views share one font loaded from the app's assets.
        Typeface t = Typeface.createFromAsset(getAssets(), "moreapps/ROBOTO-BLACK.TTF");
        promoTextView.setTypeface(t);
        costTextView.setTypeface(t);
    }

    @Override
    public void onBackPressed() {
        // Back goes through close, so the listener hears onClose just as it does for an explicit
        // close.
        close(null);
    }

    public void close(View view) {
        MoreAppsInterstitial.onClose();
        finish();
    }

    public void goToApp(View view) {
        // The click is recorded before leaving the screen so that a later
        // MoreAppsInterstitial.loadAd can tell the package was installed after a click.
        MoreAppsUtils.saveClickedApp(this, promoPackage);
        MoreAppsInterstitial.onGoTOMarket();
        final String appPackageName = promoPackage;
        final String urlAppStore = GOOGLE + appPackageName;
        final Uri uri = Uri.parse(urlAppStore);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        // If no app can handle the store URI, the exception is ignored and the screen still
        // closes.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
        // close also reports onClose, so a store visit gives onGoToMarket followed by onClose.
        close(null);
    }

}
