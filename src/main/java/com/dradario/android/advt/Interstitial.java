/*
 * Base for interstitial units; adds nothing beyond Advt.
 */
package com.dradario.android.advt;

import android.app.Activity;

public abstract class Interstitial<T> extends Advt<T>{

    public Interstitial(Activity activity) {
        super(activity);
    }
}
