/*
 * Static helpers that convert the library's types into Google Mobile Ads types: AdvtSize into
 * AdSize, SDK error codes into AdvtError, and AdvtParams into an AdRequest. The private
 * constructor keeps the class from being instantiated.
 */
package com.dradario.android.advt.admob;

import android.os.Bundle;

import com.dradario.android.advt.Advt;
import com.dradario.android.advt.AdvtError;
import com.dradario.android.advt.AdvtSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.Map;
import java.util.Set;

class AdmobUtil {

	private AdmobUtil() {}

	static AdSize getSize(AdvtSize size) {
		AdSize adSize = null;
		// Switching on a null size throws NullPointerException. Constants other than the three
		// listed skip every case and return null.
		switch (size) {
			case AUTO:
			case PORTRAIT_FULL_WIDTH:
			case LANDSCAPE_FULL_WIDTH:
				adSize = AdSize.SMART_BANNER;
				break;
		}
		return adSize;
	}

	static AdvtError getError(int error) {
		// Any code that matches none of the four cases, such as a future SDK code, stays
		// UNKNOWN_ERROR.
		AdvtError advtError = AdvtError.UNKNOWN_ERROR;
		switch (error) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				advtError = AdvtError.INTERNAL_ERROR;
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				advtError = AdvtError.REQUEST_ERROR;
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				advtError = AdvtError.NETWORK_ERROR;
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				advtError = AdvtError.NO_FILL;
				break;
		}
		return advtError;
	}

	static AdRequest getRequest(Advt.AdvtParams params) {
		AdRequest.Builder builder = new AdRequest.Builder();
		if (params != null) {
			Set<Map.Entry<Object,Object>> entries = params.getParams().entrySet();
			if (!entries.isEmpty()) {
				Bundle bundle = new Bundle();
				for (Map.Entry<?, ?> entry : entries) {
					Object key = entry.getKey();
					Object value = entry.getValue();
					// Only pairs whose key and value are both Strings are copied. For example,
					// {"a":"b", "n":1} gives a bundle holding only a=b.
					if (key instanceof String && value instanceof String) {
						String stringKey = (String) key;
						String stringValue = (String) value;
						bundle.putString(stringKey, stringValue);
					}
				}
				// Extras are added whenever the map is non-empty, even if no String pair was
				// copied and the bundle is empty.
				builder.addNetworkExtras(new AdMobExtras(bundle)).build();
			}
		}
		// A null or empty params map gives a plain request with no extras.
		return builder.build();
	}
}
