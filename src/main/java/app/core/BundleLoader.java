/*
 * Loads the libGDX message bundle at the given internal path, always with the English locale.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

public final class BundleLoader {
	private String path;
	public I18NBundle bundle;
	
	public BundleLoader(String path) {
		this.path = path;
		
		Locale locale = new Locale("en");
		bundle = I18NBundle.createBundle(Gdx.files.internal(this.path), locale);
	}
}
