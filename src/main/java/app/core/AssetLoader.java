package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ETC1;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;
import java.util.Vector;

/**
 * A {@link #getInstance() singleton} that manages assets used by the game.
 */
public class AssetLoader {

    /**
     * Menu atlases of the two layouts.
     */
    public static final String MENU_ATLAS_PATH = "gfx/menu/menu.pack";
    public static final String MENU_TABLET_ATLAS_PATH = "gfx/tablet/menu/menu.pack";

    /**
     * Singleton.
     */
    private static volatile AssetLoader instance = null;

    /**
     * Not assigned here; both have to be set before loadFont or any other use.
     */
    public AssetManager assets;
    public HashMap<String, BitmapFont> fonts;

    /**
     * Resources that are not managed by the {@link AssetManager}.
     */
    public Vector<Disposable> disposables;

    /**
     * Singleton(private constructor).
     */
    private AssetLoader() {
    }

    /**
     * Singleton(thread-safe accessor).
     *
     * @return {@link AssetLoader} instance.
     */
    public static AssetLoader getInstance() {

        // Double-checked locking: the volatile field makes sure other threads see a fully built
        // instance, and the lock is only taken while the field is null.
        if (instance == null) {
            synchronized (AssetLoader.class) {
                if (instance == null) {
                    instance = new AssetLoader();
                }
            }
        }

        return instance;
    }

    /**
     * Loads `src`'s `ETC1` texture data.
     *
     * @param src The name of the `ETC1` texture to load.
     * @return The specified texture data.
     */
    public static Texture loadEtc1Texture(String src) {
        // The path is resolved against internal application files.
        ETC1.ETC1Data data = new ETC1.ETC1Data(Gdx.files.internal(src));
        // Decoded to RGB888, so the texture has no alpha channel.
        Pixmap pixmap = ETC1.decodeImage(data, Pixmap.Format.RGB888);
        Texture texture = new Texture(pixmap);
        // The texture holds its own copy once uploaded, so the decoded and compressed data go.
        pixmap.dispose();
        data.dispose();
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    /**
     * Loads, configures and stores a bitmap font for rendering.
     *
     * @param path Font file path.
     */
    public final void loadFont(String path) {
        BitmapFont font = new BitmapFont(
                Gdx.files.internal(path),
                Gdx.files.internal(path.replace(".fnt", ".png")), false);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Keyed by path; loading the same path again replaces the earlier font in the map.
        fonts.put(path, font);
    }
}
