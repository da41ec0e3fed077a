/*
 * Holds one app promotion (a package name, a URI and a keyword list) and carries it between
 * components as a Parcelable, for example as an Intent extra. The parcel holds the package, then
 * the URI, then the keyword count, then each keyword. The private parcel constructor reads in
 * exactly the order writeToParcel writes, so changing one side without the other garbles every
 * field read after the change.
 */
package com.dradario.android.advt.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class AppPromoContent implements Parcelable {

    /**
     * Extra key under which AppPromoInterstitial.show puts an instance into the launching Intent.
     */
    public static final String NAME = "app_promo_content";

    /**
     * Package-private, so same-package code such as AppPromoInterstitial reads pkg and keywords
     * directly instead of through the getters.
     */
    String[] keywords;
    String pkg;
    String uri;

    public AppPromoContent() {
    }

    private AppPromoContent(Parcel in) {
        pkg = in.readString();
        uri = in.readString();
        // The count written first sizes the array, so a count of zero gives an empty array rather
        // than null.
        keywords = new String[in.readInt()];
        for (int i = 0; i < keywords.length; i++) {
            keywords[i] = in.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkg);
        dest.writeString(uri);
        // keywords must be set before parceling, because its length is the count the reading
        // constructor relies on.
        dest.writeInt(keywords.length);
        for (String kw : keywords) {
            dest.writeString(kw);
        }
    }

    public static final Creator<AppPromoContent> CREATOR = new Creator<AppPromoContent>() {
        @Override
        public AppPromoContent createFromParcel(Parcel in) {
            return new AppPromoContent(in);
        }

        @Override
        public AppPromoContent[] newArray(int size) {
            return new AppPromoContent[size];
        }
    };

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String[] getKeywords() {
        return keywords;
    }

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }
}
