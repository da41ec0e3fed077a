/*
 * Parses one JSON reply from the story service into an immutable result that callers inspect
 * through package-private getters. fromJson is the only way to create one. It gives one of three
 * outcomes: a story with all eight fields set and successful true, a failure with a message, or a
 * status with no story. A JSON error is turned into a fail result rather than thrown, so callers
 * only need to check isSuccessful and getError.
 */
package com.dradario.android.advt.apprelated;

import org.json.JSONException;
import org.json.JSONObject;

class ApprelatedResponse {

    static final String STATUS = "status";
    static final String STATUS_OK = "ok";
    static final String STATUS_FAIL = "fail";
    static final String MESSAGE = "message";
    static final String TITLE = "title";
    static final String DESC = "desc";
    static final String SPONSOR_URL = "sponsor_url";
    static final String SPONSOR_ICON = "sponsor_icon";
    static final String STORY_IMAGE = "story_image";
    static final String STORY_IMAGE_DETAIL = "story_image_detail";
    static final String CLICK_URL = "click_url";
    static final String IMPR_PIXEL = "impr_pixel";

    private String status;
    private String error;
    private String title;
    private String desc;
    private String sponsor_url;
    private String sponsor_icon;
    private String story_image;
    private String story_image_detail;
    private String click_url;
    private String impr_pixel;
    private boolean successful;

    private ApprelatedResponse() {
        // Do nothing
    }

    /**
     * When a "status" key is present, no story fields are read; a status other than "fail" leaves
     * successful false and error null.
     */
    static ApprelatedResponse fromJson(String str) {
        ApprelatedResponse response = new ApprelatedResponse();
        try {
            JSONObject json = new JSONObject(str);
            if (json.has(STATUS)) {
                response.status = json.getString(STATUS);
                if (STATUS_FAIL.equals(response.status)) {
                    response.status = STATUS_FAIL;
                    // A "fail" reply without a "message" key throws here and ends in the catch, so
                    // error becomes "Unknown error".
                    response.error = json.getString(MESSAGE);
                }
            } else {
                // Each of the eight keys is required; the first missing one throws, leaving any
                // fields already read set but successful false.
                response.title = json.getString(TITLE);
                response.desc = json.getString(DESC);
                response.sponsor_url = json.getString(SPONSOR_URL);
                response.sponsor_icon = json.getString(SPONSOR_ICON);
                response.story_image = json.getString(STORY_IMAGE);
                response.story_image_detail = json.getString(STORY_IMAGE_DETAIL);
                response.click_url = json.getString(CLICK_URL);
                response.impr_pixel = json.getString(IMPR_PIXEL);
                response.status = STATUS_OK;
                response.successful = true;
            }
        } catch (JSONException e) {
            // Malformed input or a missing key ends here, so fromJson never returns null and never
            // throws JSONException.
            e.printStackTrace();
            response.status = STATUS_FAIL;
            response.error = "Unknown error";
        }
        return response;
    }

    boolean isSuccessful() {
        return successful;
    }

    String getStatus() {
        return status;
    }

    String getError() {
        return error;
    }

    String getTitle() {
        return title;
    }

    String getDesc() {
        return desc;
    }

    String getSponsorUrl() {
        return sponsor_url;
    }

    String getSponsorIcon() {
        return sponsor_icon;
    }

    String getStoryImage() {
        return story_image;
    }

    String getStoryImageDetail() {
        return story_image_detail;
    }

    String getClickUrl() {
        return click_url;
    }

    String getImprPixel() {
        return impr_pixel;
    }

    @Override
    public String toString() {
        // Lists every field except successful in declaration order, and unset fields print as
        // "null".
        StringBuilder sb = new StringBuilder();
        sb.append("ApprelatedResponse [");
        sb.append(status).append(",");
        sb.append(error).append(",");
        sb.append(title).append(",");
        sb.append(desc).append(",");
        sb.append(sponsor_url).append(",");
        sb.append(sponsor_icon).append(",");
        sb.append(story_image).append(",");
        sb.append(story_image_detail).append(",");
        sb.append(click_url).append(",");
        sb.append(impr_pixel).append("]");
        return sb.toString();
    }

}
