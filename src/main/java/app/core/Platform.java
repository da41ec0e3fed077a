/*
 * Global mutable settings for display mode and orientation, with integer constants and predicates
 * that test them. Defaults are tablet mode and portrait. tabletDevice is a separate flag, not
 * derived from currentMode.
 */
package app.core;

public final class Platform {
	public static int currentMode = ModeKind.MODE_TABLET;
	public static int currentOrientation = OrientationKind.ORIENTATION_PORTRAIT;
	public static boolean tabletDevice = false;

	public final static class ModeKind {
		public final static int MODE_PHONE = 1, MODE_TABLET = 2, MODE_DESKTOP = 3, MODE_WEB = 4;
	}

	public final static class OrientationKind {
		public final static int ORIENTATION_NONE = 1, ORIENTATION_PORTRAIT = 2, ORIENTATION_LANDSCAPE = 3;
	}

	public static boolean isTabletDevice() {
		return tabletDevice;
	}

	public static boolean isPhoneMode() {
		return currentMode == ModeKind.MODE_TABLET || currentMode == ModeKind.MODE_PHONE;
	}

	public static boolean isDesktopMode() {
		return currentMode == ModeKind.MODE_DESKTOP || currentMode == ModeKind.MODE_WEB;
	}

	public static boolean isPortrait() {
		return currentOrientation == OrientationKind.ORIENTATION_PORTRAIT;
	}

	public static boolean isLandscape() {
		return currentOrientation == OrientationKind.ORIENTATION_LANDSCAPE;
	}

	/**
	 * False only for ORIENTATION_NONE or a value outside the constants.
	 */
	public static boolean isFixedOrientation() {
		return currentOrientation == OrientationKind.ORIENTATION_PORTRAIT || currentOrientation == OrientationKind.ORIENTATION_LANDSCAPE;
	}

	public static boolean isTabletMode() {
		return currentMode == ModeKind.MODE_TABLET || currentMode == ModeKind.MODE_WEB;
	}
}
