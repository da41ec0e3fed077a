/*
 * Static helpers shared by the banner: one turns a server message into an AdvtError, the other
 * merges caller params into a request builder and builds it.
 */
package com.dradario.android.advt.apprelated;

import com.dradario.android.advt.Advt;
import com.dradario.android.advt.AdvtError;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

class ApprelatedUtil {

    private ApprelatedUtil() {
        // Do nothing
    }

    /**
     * Matches only these exact messages; any other text, including null, maps to UNKNOWN_ERROR.
     */
    static AdvtError getError(String str) {
        AdvtError advtError = AdvtError.UNKNOWN_ERROR;
        if ("No ad available.".equals(str)) {
            advtError = AdvtError.NO_FILL;
        } else if ("Invalid pid".equals(str)) {
            advtError = AdvtError.REQUEST_ERROR;
        }
        return advtError;
    }

    /**
     * Caller params are added after the banner's own values, so a "pid", "uuid", "ua" or
     * "keyphrase" among them overrides those; with null params, only the builder's values are
     * used.
     */
    static ApprelatedRequest getRequest(Advt.AdvtParams advtParams, ApprelatedRequest.Builder builder) throws UnsupportedEncodingException {
        if (advtParams != null) {
            Set<Map.Entry<Object, Object>> entrySet = advtParams.getParams().entrySet();
            if (!entrySet.isEmpty()) {
                Object key;
                Object value;
                for (Map.Entry<Object, Object> entry : entrySet) {
                    key = entry.getKey();
                    value = entry.getValue();
                    // Entries whose key or value is not a String are skipped without error.
                    if (key instanceof String && value instanceof String) {
                        builder.addParam((String) key, (String) value);
                    }
                }
            }
        }
        return builder.build();
    }

}
