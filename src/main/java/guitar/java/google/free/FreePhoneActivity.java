/*
 * Adds ad handling to the phone activity. The ad manager is created together with the activity
 * object and follows its resume, pause and destroy, and the screen manager is a PhoneAdsScreen.
 * Three empty hooks are called around the parent's lifecycle steps, so subclasses can fill them
 * in.
 */
package guitar.java.google.free;

import android.os.Bundle;

import com.dradario.android.advt.AdvtManager;
import com.dradario.guitar.MainPhoneActivity;

import app.core.AndroidAdvtManager;
import app.core.ChordSetScreen;
import app.core.PhoneAdsScreen;

/**
 * Free phone activity. It owns the ad manager, which is set when the activity is built, so
 * onSetupComplete can wire the banners, and follows the activity's life cycle. The API-client and
 * app-index hooks run from onCreate, onStart and onStop.
 */
public abstract class FreePhoneActivity extends MainPhoneActivity {

	/**
	 * Built by the field initialiser, before onCreate runs, so it already exists for anything the
	 * parent's onCreate sets off.
	 */
	public AdvtManager advtManager = new AndroidAdvtManager(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initApiClient();
	}

	@Override
	protected void onStart() {
		super.onStart();
		reportAppIndexView();
	}

	@Override
	protected void onStop() {
		// The view end is reported before super.onStop, mirroring onStart, which reports after
		// super.onStart.
		reportAppIndexViewEnd();
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		advtManager.resume();
	}

	@Override
	protected void onPause() {
		// Ads pause before the parent pauses and resume after it resumes, so they are never active
		// while the activity is not.
		advtManager.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The ad manager is torn down while the activity is still intact.
		advtManager.destroy();
		super.onDestroy();
	}

	@Override
	protected ChordSetScreen createScreenManager() {
		return new PhoneAdsScreen(this);
	}

	/**
	 * Sets up the API client; does nothing here.
	 */
	protected void initApiClient() {
	}

	/**
	 * Starts the app-index view; does nothing here.
	 */
	protected void reportAppIndexView() {
	}

	/**
	 * Ends the app-index view; does nothing here.
	 */
	protected void reportAppIndexViewEnd() {
	}
}
