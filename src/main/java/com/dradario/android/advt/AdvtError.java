/*
 * Failure reasons for onFailedToLoad; Advt.load raises NOT_ACTIVE itself.
 */
package com.dradario.android.advt;

public enum AdvtError {
    UNKNOWN_ERROR,
    INTERNAL_ERROR,
    REQUEST_ERROR,
    NETWORK_ERROR,
    NO_FILL,
    NOT_ACTIVE
}
