/*
 * Serves the tablet "more apps" page. When data id 0 is requested and the stored turbo preference
 * does not match SaleChecker.deviceId(), it asks SaleChecker about a sale. If one is running, it
 * shows a dialog whose OK button disables, hides and destroys the activity's ad manager. Opened
 * links get a referrer parameter, and the rate and paid-version addresses are fixed strings.
 */
package app.core;

import android.content.DialogInterface;

import com.dradario.android.advt.AdvtManager;

import ukulele.java.google.free.FreeTabletActivity;

public final class TabletMoreAppsPage
   extends PromoAdScreen {

	public TabletMoreAppsPage(FreeTabletActivity pActivity) {
		super(pActivity);
	}

	@Override
    public Object get(int pDataId) {
    	if (pDataId == 0) {
    		// Only a stored value equal to this device's id counts as having everything. Any other
    		// value, or -1 when the key is missing, triggers the sale check.
    		final boolean hasAll = this.activity.getSharedPreferences(this.activity.getPackageName(), 0).getInt("turbo", -1) == SaleChecker.deviceId();
    		if (!hasAll) {
    			// check if Sale
				new SaleChecker();
    			SaleChecker.checkSale(getAppContext(), new SaleChecker.SaleCallback() {

					@Override
					public void onResult(boolean pIsSale) {
						if (pIsSale) {
							showSimpleDialog("You have now all Paid-Features, thanks to App of the Day", "Ok", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										final AdvtManager manager = TabletMoreAppsPage.this.activity != null ? ((guitar.java.google.free.FreeTabletActivity) TabletMoreAppsPage.this.activity).advtManager : null;
										if (manager != null) {
											manager.setEnabled(false);
											manager.hideBanner();
											manager.destroy();
										}
									}
								}
							});
						}
					}
				});
    		}
    	}
        return super.get(pDataId);
    }

    @Override
    public void openUrl(String pUrl) {
    	super.openUrl(pUrl + "&referrer=utm_source%3Dukulele_moreapps");
    }

	@Override
	public String getRateUrl() {
		return "market://details?id=com.example.ukulelefree";
	}

	@Override
	public String getPaidVersionUrl() {
		return "market://details?id=com.example.ukulele.pro";
	}
}
