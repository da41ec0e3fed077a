/*
 * Size modes: automatic, or full width in landscape or portrait.
 */
package com.dradario.android.advt;

public enum AdvtSize {
    AUTO,
    LANDSCAPE_FULL_WIDTH,
    PORTRAIT_FULL_WIDTH
}
