/*
 * Holds one story request as a form-style string entity and keeps its values and display colors
 * readable. Builder collects values by key, and build passes them to the constructor, which fixes
 * the body text and parses the three colors at once. getContentString reads the entity body back
 * as one string.
 */
package com.dradario.android.advt.apprelated;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

class ApprelatedRequest extends StringEntity {

    private static final String COLOR_BG = "#455a64";
    private static final String COLOR_TEXT = "#b3ffffff";
    private static final String COLOR_URL = "#b3ffff66";

    /**
     * Package-visible endpoint and content-type header pair that go with this entity's body.
     */
    static final String URL = "http://apprelated.net/v2/getStory";
    static final String HEADER_NAME = "Content-Type";
    static final String HEADER_VALUE = "application/x-www-form-urlencoded;charset=UTF-8";

    private String pid;
    private String uuid;
    private String ua;
    private String keyphrase;
    private int colorBg;
    private int colorText;
    private int colorUrl;

    public ApprelatedRequest(Builder builder) throws UnsupportedEncodingException {
        // Values are joined raw with no URL encoding here, and an unset value appears as the text
        // "null" through string concatenation.
        super("pid=" + builder.pid + "&uuid=" + builder.uuid + "&ua=" + builder.ua + "&keyphrase=" + builder.keyphrase);
        pid = builder.pid;
        uuid = builder.uuid;
        ua = builder.ua;
        keyphrase = builder.keyphrase;
        // Only the background color comes from the builder; the text and URL colors are always the
        // fixed defaults.
        colorBg = getColor(builder.colorBg, COLOR_BG);
        colorText = Color.parseColor(COLOR_TEXT);
        colorUrl = Color.parseColor(COLOR_URL);
    }

    public String getPid() {
        return pid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUa() {
        return ua;
    }

    public String getKeyphrase() {
        return keyphrase;
    }

    public int getColorBg() {
        return colorBg;
    }

    public int getColorText() {
        return colorText;
    }

    public int getColorUrl() {
        return colorUrl;
    }

    /**
     * "ff0000" becomes "#ff0000", an empty or null value falls back to the default, and
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    private int getColor(String color, String defaultColor) {
        if (!TextUtils.isEmpty(color)) {
            if (color.charAt(0) != '#') {
                color = "#" + color;
            }
        } else {
            color = defaultColor;
        }
        return Color.parseColor(color);
    }

    /**
     * Line breaks in the body are dropped, since readLine strips them and append adds none back.
     */
    public String getContentString() throws IOException {
        InputStream inputStream = getContent();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line);
        }
        inputStream.close();
        return stringBuilder.toString();
    }

    public static class Builder {

        private String pid;
        private String uuid;
        private String ua;
        private String keyphrase;
        private String colorBg;
        
        /**
         * Unknown keys are ignored, and a repeated key overwrites the earlier value; color_bg
         * affects only the color, not the body text.
         */
        public Builder addParam(String key, String value) {
            if ("color_bg".equals(key)) {
                colorBg = value;
            } else if ("pid".equals(key)) {
                pid = value;
            } else if ("uuid".equals(key)) {
                uuid = value;
            } else if ("ua".equals(key)) {
                ua = value;
            } else if ("keyphrase".equals(key)) {
                keyphrase = value;
            }
            return this;
        }

        public ApprelatedRequest build() throws UnsupportedEncodingException {
            return new ApprelatedRequest(this);
        }

    }

}
