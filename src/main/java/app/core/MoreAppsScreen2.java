package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Screen listing the other apps in a looping, rotated carousel, with a store button, a video
 * button and two share buttons. The click count and the process-wide show count are written to
 * preferences on pause.
 */
public final class MoreAppsScreen2 extends BaseScreen {
    private Group panel;
    private GradientBackground bottomShade;
    private Texture background;
    private Image backgroundImage;
    private SelectableList appList;
    private GradientBackground topShade;
    /**
     * Shared by every instance; counts constructions of this screen since the process started.
     */
    private static int showsCount = 0;
    public static final String[] appTitles;
    public static final String[] storePackageIds;
    public static final String[] freePackageIds;
    public static final String[] appDescriptions;
    private static final int appCount;
    /**
     * Store-button and item clicks on this instance, saved under more_clicked_apps.
     */
    private int clickedApps = 0;

    static {
        // appTitles, storePackageIds, appDescriptions and the icon names built in initStage are
        // read by the same index, so their entries must stay in the same order. Entry 4 switches
        // with phone mode, and the "Real Guitar" title is matched in the SELECTED handler to show
        // the video button.
        appTitles = new String[] {
                "Real Piano",
                "Real Drums",
                "Guitar Tuner",
                "Metronome",
                Platform.isPhoneMode() ? "Real Ukulele" : "Real Guitar",
                "Real Xylophone",
                "Toy Guitar"
        };
        storePackageIds = new String[] {
                "com.dradario.realpianofree",
                "com.dradario.realdrum2free",
                "com.dradario.guitar.tuner",
                "com.dradario.metronomefree",
                Platform.isPhoneMode() ? "com.dradario.ukulelefree" : "com.dradario.guitar",
                "com.dradario.xylophonefree",
                "com.dradario.toyguitar"
        };
        freePackageIds = new String[] {
                "com.dradario.realpianofree",
                "com.dradario.realdrumfree",
                "com.dradario.guitar.tuner",
                "com.dradario.metronomefree",
                Platform.isPhoneMode() ? "com.dradario.ukulelefree" : "com.dradario.guitar",
                "com.dradario.xylophonefree",
                "com.dradario.toyguitar"
        };
        appDescriptions = new String[] {
                "Fill yourself with good emotions\nwhen playing with Real Piano.",
                "Wanna make some noise ?\nDo it with Real Drums.",
                "Make sure your instrument\nis always tuned with \nGuitar Tuner.",
                "Make your rhythm tick like a clock with \nReal Metronome",
                Platform.isPhoneMode()
                        ? "Plunge into the warmth\nof the Hawaiian motifs with \nReal Ukulele."
                        : "Strum, pluck, and strike the strings \nwith one of the most Realistic Guitar.",
                "Feel the rhythm of drums entangled\nin a melody of keyboard instruments\nwith Real Xylophone.",
                "Baby music toys :\nGuitar with songs for kids."
        };
        // Sizes the selector, the list and the item loop; 7 with the arrays as written.
        appCount = appTitles.length;
    }

    public MoreAppsScreen2(final Game game) {
        super(game, Selection.SLOT_7);
        this.atlasPath = "gfx/tablet/more/more_apps.pack";
        final Settings settings = Settings.getInstance();
        settings.wasMore = true;
        // Counts each construction of this screen.
        if (MoreAppsScreen2.showsCount >= 0) {
            ++MoreAppsScreen2.showsCount;
        }
        else {
            if (!settings.preferences.getBoolean("app_safe_exit", true)) {
                MoreAppsScreen2.showsCount = settings.preferences.getInteger("more_shows_count", 0);
                this.clickedApps = settings.preferences.getInteger("more_clicked_apps", 1);
            }
        }
    }

    @Override
    public final void resume() {
        super.resume();
    }

    @Override
    public final void pause() {
        super.pause();
        // Both counters are written and flushed on every pause so they are on disk even if the
        // process ends while paused.
        final Settings instance = Settings.getInstance();
        final int clickedApps = this.clickedApps;
        instance.preferences.putInteger("more_clicked_apps", clickedApps);
        instance.preferences.flush();
        final int showsCount = MoreAppsScreen2.showsCount;
        instance.preferences.putInteger("more_shows_count", showsCount);
        instance.preferences.flush();
        instance.save();
    }

    @Override
    public final void start() {
        super.start();
        this.game.getTracker().setEnabled(false);
    }

    @Override
    protected final void initStage() {
        // AssetManager.get throws if the atlas is not loaded yet, so loading has to finish before
        // this runs.
        this.atlas = AssetLoader.getInstance().assets.get("gfx/tablet/more/more_apps.pack", TextureAtlas.class);
        // Created here rather than taken from the asset manager, so hide() has to dispose it.
        this.background = new Texture(Gdx.files.internal("gfx/more/bg_more_apps.png"));
        this.background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.backgroundImage = new Image(this.background);
        this.backgroundImage.setFillParent(true);
        this.backgroundImage.setTouchable(Touchable.disabled);
        final TextureAtlas atlas = this.atlas;
        final Tracker tracker = this.game.getTracker();
        final String s = Platform.isPortrait() ? "button_google" : "button_amazon";
        final Image image = new Image(atlas.findRegion(s));
        final Image image2 = new Image(atlas.findRegion("button_youtube"));
        final BitmapFont bitmapFont = this.game.getAssets().fonts.get("fonts/ubuntu_50_df.fnt");
        final BitmapFont bitmapFont2 = this.game.getAssets().fonts.get("fonts/ubuntu_b_32_all_dist.fnt");
        // Half-transparent outline colours for the title and description labels.
        final Color valueOf = Color.valueOf("ffcc66");
        valueOf.a = 0.5f;
        final BackgroundLabel label = new BackgroundLabel("", new BackgroundLabel.BackgroundLabelStyle(bitmapFont, Color.valueOf("381500"), valueOf));
        label.setY(355.0f);
        label.setAlignment(1);
        final Color valueOf2 = Color.valueOf("fefddc");
        valueOf2.a = 0.5f;
        final BackgroundLabel label2 = new BackgroundLabel("", new BackgroundLabel.BackgroundLabelStyle(bitmapFont2, Color.BLACK, valueOf2));
        label2.setY(210.0f);
        label2.setWrap(false);
        label2.setAlignment(1, 1);
        final int appCount = MoreAppsScreen2.appCount;
        final CircleSelector circleSelector = new CircleSelector(appCount, atlas.findRegion("circle_select"), atlas.findRegion("circle"));
        // Centres the page indicator, e.g. a 140-wide selector with a design width of 720 sits at
        // x 290.
        circleSelector.setPosition((Game.designWidth - circleSelector.getWidth()) * 0.5f, 120.0f);
        circleSelector.setSelectedIndex(0);
        final SelectableList appList = new SelectableList(appCount);
        appList.itemRow.circular = true;
        appList.setWidth(Platform.isPaused() ? Game.designWidth : Game.designHeight);
        // Keeps the indicator, the texts and the button layout in step with the carousel.
        appList.state = new ListItem.ItemListener() {
            @Override
            public final void onEvent(final int n, final ListItem listItem) {
                // Events without an item are ignored.
                if (listItem == null) {
                    return;
                }
                if (n == ListItem.ItemListener.ItemType.ITEM_FOCUSED) {
                    circleSelector.setSelectedIndex(listItem.index);
                    return;
                }
                if (n == ListItem.ItemListener.ItemType.SNAP_FINISHED) {
                    label.setText(listItem.label);
                    label.setX(Game.designWidth * 0.5f + 4.0f);
                    label2.setText(listItem.description);
                    label2.setX(Game.designWidth * 0.5f + 2.0f);
                    // The video button shows only for the Real Guitar entry, which exists only
                    // outside phone mode. Both buttons then sit 10 px either side of x 360, half
                    // of 720.
                    final boolean equalsIgnoreCase = listItem.label.equalsIgnoreCase("Real Guitar");
                    image2.setVisible(equalsIgnoreCase);
                    if (equalsIgnoreCase) {
                        image.setX(360.0f - image.getWidth() - 10.0f);
                        image2.setX(370.0f);
                        return;
                    }
                    // Otherwise the store button is centred alone, e.g. a 200-wide button at x
                    // 260.
                    image.setX((720.0f - image.getWidth()) * 0.5f);
                    return;
                }
                // Item clicks are tracked with the full store link and counted like the store
                // button.
                if (n == ListItem.ItemListener.ItemType.ITEM_TAPPED) {
                    Settings.getInstance().wasMoreAppClicked = true;
                    tracker.send(401, ((AppItem) listItem).label2);
                    tracker.call(100, "moreapps_click", ((AppItem) listItem).label2);
                    final MoreAppsScreen2 moreAppsScreen = MoreAppsScreen2.this;
                    ++moreAppsScreen.clickedApps;
                }
            }
        };
        final Settings settings = Settings.getInstance();
        final int n = 7;
        final String[] array = new String[n];
        array[0] = "piano";
        array[1] = "drums";
        array[2] = "tuner";
        array[3] = "metronome";
        String s2;
        if (Platform.isPhoneMode()) {
            s2 = "ukulele";
        }
        else {
            s2 = "guitar";
        }
        array[4] = s2;
        array[5] = "xylophone";
        array[6] = "toy_guitar";
        final String[] iconPrefixes = array;
        final String[] array2 = appTitles;
        String[] array6;
        // Chosen by store as on the tablet screen (MoreAppsScreen).
        if (Platform.isLandscape()) {
            array6 = MoreAppsScreen2.freePackageIds;
        }
        else {
            array6 = MoreAppsScreen2.storePackageIds;
        }
        final String[] array7 = array6;
        final String[] array8 = MoreAppsScreen2.appDescriptions;
        String s5;
        // The prefix is prepended to each package id; the result is the item's store link and the
        // tracking value.
        if (Platform.isPortrait()) {
            s5 = "market://details?id=";
        }
        else {
            s5 = "amzn://apps/android?p=";
        }
        final String s6 = s5;
        // Installed apps are moved to the end of the list, the others keep their order.
        int installedCount = 0;
        for (int i = 0; i < appCount; ++i) {
            final boolean installed = AppItem.readFlag(tracker, array7[i]);
            final AppItem item = new AppItem(new Image(atlas.findRegion(iconPrefixes[i])), new AppItem.CenteredImage(atlas.findRegion("check_icon")), new AppItem.CornerBadge(atlas.findRegion("free_icon")));
            item.label = array2[i];
            item.description = array8[i];
            item.label2 = s6 + array7[i];
            item.setOn(installed);
            final int position;
            // Installed items take positions from the last one backwards and the others close up
            // the gaps, so the positions are a permutation of 0..6. With items 1 and 3 installed
            // they are 0, 6, 1, 5, 2, 3, 4.
            if (installed) {
                installedCount += 1;
                position = appCount - installedCount;
                // isNewUser is cleared after the loop, so only the first build for a new user
                // reports installed apps.
                if (settings.isNewUser) {
                    tracker.call(100, "moreapps_installed", item.label2);
                }
            }
            else {
                position = i - installedCount;
            }
            appList.addItem(item, position);
        }
        // The list is turned a quarter turn and placed by hand; these coordinates assume that
        // rotation.
        appList.setPosition(320.0f, -16.0f);
        appList.setRotation(90.0f);
        settings.isNewUser = false;
        image.setPosition((Game.designWidth - image.getWidth()) * 0.5f, 17.0f);
        // A store click is counted on touch down. Returning true claims the touch; false leaves it
        // to other listeners when nothing is selected.
        image.addListener(new InputListener() {
            @Override
            public final boolean touchDown(final InputEvent inputEvent, final float n, final float n2, final int n3, final int n4) {
                final AppItem appItem = (AppItem) appList.itemRow.selectedItem;
                if (appItem == null) {
                    return false;
                }
                Settings.getInstance().wasMoreAppClicked = true;
                tracker.send(401, appItem.label2);
                tracker.call(100, "moreapps_click", appItem.label2);
                final MoreAppsScreen2 moreAppsScreen = MoreAppsScreen2.this;
                ++moreAppsScreen.clickedApps;
                return true;
            }
        });
        image2.addListener(new InputListener() {
            @Override
            public final boolean touchDown(final InputEvent inputEvent, final float n, final float n2, final int n3, final int n4) {
                // The playlist opens only while an item is selected.
                if ((AppItem) appList.itemRow.selectedItem != null) {
                    Gdx.net.openURI("http://www.youtube.com/playlist?list=PLAYLIST_ID");
                    return true;
                }
                return false;
            }
        });
        image2.setPosition(458.0f, 17.0f);
        image2.setVisible(false);
        final TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(atlas.findRegion("facebook"));
        final TextureRegionDrawable textureRegionDrawable2 = new TextureRegionDrawable(atlas.findRegion("twitter"));
        final Button button = new Button(textureRegionDrawable, textureRegionDrawable);
        final Button button2 = new Button(textureRegionDrawable2, textureRegionDrawable2);
        button.addListener(new ClickListener() {
            @Override
            public final void clicked(final InputEvent inputEvent, final float n, final float n2) {
                MoreAppsScreen2.this.game.getTracker().get(-100);
            }
        });
        button2.addListener(new ClickListener() {
            @Override
            public final void clicked(final InputEvent inputEvent, final float n, final float n2) {
                MoreAppsScreen2.this.game.getTracker().get(-101);
            }
        });
        // The second share button sits 30 px in from the viewport's right edge, shifted by 300;
        // the first sits 10 px to its left. Both share the video button's y.
        button2.setPosition(this.stage.getViewport().getWorldWidth() - 30.0f - button2.getWidth() + 300.0f, image2.getY());
        button.setPosition(button2.getX() - 10.0f - button.getWidth() + 0.0f, image2.getY());
        final BackButton child = new BackButton(-220.0f, new Image(atlas.findRegion("button_back")), new Image(atlas.findRegion("button_back_select")));
        child.listener = new BackButton.OnTapListener() {
            @Override
            public final void onTap() {
                MoreAppsScreen2.this.transitionTo(new MainScreen(MoreAppsScreen2.this.game));
            }
        };
        // Shades are sized in window pixels, not design units: a 1280x720 window gives 768x288
        // shades.
        final float graphicsWidth = Gdx.graphics.getWidth();
        final float graphicsHeight = Gdx.graphics.getHeight();
        final float n2 = graphicsWidth * 0.6f;
        final float n3 = graphicsHeight * 0.4f;
        final Color color = new Color(0.0f, 0.0f, 0.0f, 0.95f);
        final Color color2 = new Color(Color.CLEAR);
        // Dark along its top edge, fading to clear at its bottom, placed at y 0.
        final GradientBackground topShade = new GradientBackground();
        topShade.topLeftColor = color;
        topShade.topRightColor = color;
        topShade.bottomLeftColor = color2;
        topShade.bottomRightColor = color2;
        topShade.setWidth(n2);
        topShade.setHeight(n3);
        topShade.setPosition(0.0f, 0.0f);
        // Mirror of topShade, placed against the top of the window.
        final GradientBackground bottomShade = new GradientBackground();
        bottomShade.bottomLeftColor = color;
        bottomShade.bottomRightColor = color;
        bottomShade.topLeftColor = color2;
        bottomShade.topRightColor = color2;
        bottomShade.setWidth(n2);
        bottomShade.setHeight(n3);
        bottomShade.setPosition(0.0f, graphicsHeight - n3);
        // All controls share one group so a single quarter turn and position lay them out
        // together.
        final Group group = new Group();
        group.addActor(label);
        group.addActor(label2);
        group.addActor(image);
        group.addActor(image2);
        group.addActor(button);
        group.addActor(button2);
        group.addActor(circleSelector);
        group.addActor(child);
        group.setRotation(90.0f);
        group.setPosition(Game.designWidth, 255.0f);
        group.setHeight(250.0f);
        this.appList = appList;
        this.topShade = topShade;
        this.bottomShade = bottomShade;
        this.panel = group;
    }

    @Override
    protected final void onStarted() {
        // The stage gets input first; only events no actor handles reach keyDown on this screen.
        final InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(this.stage);
        multiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    protected final void setupUi() {
        // Actors draw in the order added: background, carousel, both shades over it, then the
        // controls.
        final Stage stage = this.stage;
        stage.addActor(this.backgroundImage);
        stage.addActor(this.appList);
        stage.addActor(this.topShade);
        stage.addActor(this.bottomShade);
        stage.addActor(this.panel);
    }

    @Override
    public final void render(final float n) {
        super.updateLoading("gfx/tablet/more/more_apps.pack");
    }

    @Override
    public final void hide() {
        final AssetLoader instance = AssetLoader.getInstance();
        // Frees this screen's atlas and its own background texture before the base hide.
        if (instance.assets.isLoaded("gfx/tablet/more/more_apps.pack")) {
            instance.assets.unload("gfx/tablet/more/more_apps.pack");
        }
        if (this.background != null) {
            this.background.dispose();
        }
        super.hide();
    }

    @Override
    public final String getAtlasPath() {
        return "gfx/tablet/more/more_apps.pack";
    }

    @Override
    public final boolean keyDown(final int n) {
        switch (n) {
            // Keycode 4 is the Android back key; it returns to the main screen.
            case 4: {
                this.transitionTo(new MainScreen(this.game));
                return true;
            }
            // Numpad keys jump straight to a screen.
            case 145: {
                this.transitionTo(new MainScreen(this.game));
                return true;
            }
            case 147: {
                this.transitionTo(new SetsScreen(this.game));
                return true;
            }
            case 148: {
                this.transitionTo(new SoloScreen(this.game));
                return true;
            }
            // Rebuilds this screen, which also counts as a new show.
            case 149: {
                this.transitionTo(new MoreAppsScreen2(this.game));
                return true;
            }
            default: {
                return super.keyDown(n);
            }
        }
    }
}
