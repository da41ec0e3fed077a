/*
 * Routes the launch to the phone or tablet activity that the subclass supplies, then finishes
 * itself. It measures the display's physical diagonal from pixel counts and dpi, and picks the
 * tablet class when the isTabletDevice resource is true or the diagonal exceeds 5.9 inches.
 */
package com.dradario.guitar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

/**
 * StartActivity.
 */
public abstract class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(new RelativeLayout(getApplicationContext()));

		// calculating screen size in inches
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		float wPixels = dm.widthPixels;
		float hPixels = dm.heightPixels;
		float wInches = dm.xdpi;
		float hInches = dm.ydpi;
        // make the pixel axes match the dpi axes
		if ((wPixels >= hPixels) != (wInches >= hInches)) {
			float s = wPixels;
			wPixels = hPixels;
			hPixels = s;
		}
		float physicalWidth = wPixels/wInches;
        float physicalHeight = hPixels/hInches;
        // Example: 1080 by 1920 pixels at 400 dpi on both axes gives 2.7 by 4.8 inches, a diagonal
        // of about 5.51, so the phone class is chosen unless the resource flag is set.
        double sizeInches = Math.sqrt(Math.pow(physicalWidth, 2) + Math.pow(physicalHeight, 2));
        Class<?> cls;
		if (this.getResources().getBoolean(R.bool.isTabletDevice) || sizeInches > 5.9) {
			cls = getTabletActivityClass();
		} else {
			cls = getPhoneActivityClass();
		}
		Intent intent = new Intent(getApplicationContext(), cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// Finishing here drops this activity, so leaving the main activity does not return to it.
		finish();
	}

    protected abstract Class<? extends MainPhoneActivity> getPhoneActivityClass();

    protected abstract Class<? extends MainTabletActivity> getTabletActivityClass();

}
