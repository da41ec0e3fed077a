/*
 * Shows a rotated, circular carousel of related music apps, each with an icon, title, description
 * and installed mark, and opens a store page when an item or the store button is tapped. Four
 * static arrays indexed the same way describe the apps; initStage builds every actor from them and
 * the loaded atlas, and setupUi adds those actors to the stage, so initStage must run first.
 * onStarted routes input to the stage and then to this screen's keyDown. Show and click counters
 * are written to preferences in pause, and hide unloads the atlas and disposes the background
 * texture.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public final class MoreAppsScreen2 extends BaseScreen {
    private Group panel;
    private GradientBackground bottomShade;
    private Texture background;
    private Image backgroundImage;
    private SelectableList appList;
    private GradientBackground topShade;
    /**
     * Static, so it counts shows across every instance in the process, not per screen.
     */
    private static int showsCount = 0;
    public static final String[] appTitles;
    public static final String[] storePackageIds;
    public static final String[] freePackageIds;
    public static final String[] appDescriptions;
    private static final int appCount;
    private int clickedApps = 0;

    static {
        // The arrays are parallel: entry i of each describes the same app. The fifth entry
        // switches between two instruments on the phone-mode flag, read once when the class loads.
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
        // iconNames in initStage and the other three arrays must have this same length, seven, or
        // the build loop indexes past one of them.
        appCount = appTitles.length;
    }

    public MoreAppsScreen2(final Game game) {
        super(game, Selection.SLOT_7);
        this.atlasPath = "gfx/tablet/more/more_apps.pack";
        final Settings settings = Settings.getInstance();
        settings.wasMore = true;
        if (MoreAppsScreen2.showsCount >= 0) {
            ++MoreAppsScreen2.showsCount;
        }
        else {
            // Saved counters are restored only when the stored safe-exit flag is false; its
            // default of true leaves them as they are.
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
        final Settings settings = Settings.getInstance();
        // Both counters are written and flushed before settings.save persists the rest of the
        // settings.
        settings.preferences.putInteger("more_clicked_apps", clickedApps);
        settings.preferences.flush();
        settings.preferences.putInteger("more_shows_count", showsCount);
        settings.preferences.flush();
        settings.save();
    }

    @Override
    public final void start() {
        super.start();
        this.game.getTracker().setEnabled(false);
    }

    @Override
    protected final void initStage() {
        // AssetManager.get throws if this pack is not loaded yet.
        this.atlas = AssetLoader.getInstance().assets.get("gfx/tablet/more/more_apps.pack", TextureAtlas.class);
        // Owned by this screen rather than the asset loader; hide disposes it.
        this.background = new Texture(Gdx.files.internal("gfx/more/bg_more_apps.png"));
        this.background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.backgroundImage = new Image(this.background);
        this.backgroundImage.setFillParent(true);
        this.backgroundImage.setTouchable(Touchable.disabled);
        final Tracker tracker = this.game.getTracker();
        // Same orientation test as the link prefix below, so the button image and the link's store
        // agree.
        final Image storeIcon = new Image(atlas.findRegion(Platform.isPortrait() ? "button_google" : "button_amazon"));
        final Image youtubeLink = new Image(atlas.findRegion("button_youtube"));
        final BitmapFont titleFont = this.game.getAssets().fonts.get("fonts/ubuntu_50_df.fnt");
        final BitmapFont descriptionFont = this.game.getAssets().fonts.get("fonts/ubuntu_b_32_all_dist.fnt");
        // Color.valueOf returns a new Color, so setting alpha to 0.5 here leaves no shared
        // constant changed.
        final Color titleBackgroundColor = Color.valueOf("ffcc66");
        titleBackgroundColor.a = 0.5f;
        final BackgroundLabel titleLabel = new BackgroundLabel("", new BackgroundLabel.BackgroundLabelStyle(titleFont, Color.valueOf("381500"), titleBackgroundColor));
        titleLabel.setY(355.0f);
        titleLabel.setAlignment(Align.center);
        final Color descriptionBackgroundColor = Color.valueOf("fefddc");
        descriptionBackgroundColor.a = 0.5f;
        final BackgroundLabel descriptionLabel = new BackgroundLabel("", new BackgroundLabel.BackgroundLabelStyle(descriptionFont, Color.BLACK, descriptionBackgroundColor));
        descriptionLabel.setY(210.0f);
        descriptionLabel.setWrap(false);
        descriptionLabel.setAlignment(Align.center, Align.center);
        // One dot per app, centred horizontally at y 120, tracking the focused item.
        final CircleSelector circleSelector = new CircleSelector(appCount, atlas.findRegion("circle_select"), atlas.findRegion("circle"));
        circleSelector.setPosition((Game.designWidth - circleSelector.getWidth()) * 0.5f, 120.0f);
        circleSelector.setSelectedIndex(0);
        final SelectableList appList = new SelectableList(appCount);
        appList.itemRow.circular = true;
        // The list is rotated 90 degrees below, so on non-tablet devices its length is taken from
        // the design height.
        appList.setWidth(Platform.isTabletDevice() ? Game.designWidth : Game.designHeight);
        appList.itemListener = new ListItem.ItemListener() {
            @Override
            public final void onEvent(final int type, final ListItem listItem) {
                if (listItem == null) {
                    return;
                }
                // Focus only moves the dot; labels and buttons wait for the snap to finish.
                if (type == ListItem.ItemListener.ItemType.ITEM_FOCUSED) {
                    circleSelector.setSelectedIndex(listItem.index);
                    return;
                }
                if (type == ListItem.ItemListener.ItemType.SNAP_FINISHED) {
                    titleLabel.setText(listItem.label);
                    // Texts are re-centred on every snap, with offsets of 4 and 2 past the design
                    // centre.
                    titleLabel.setX(Game.designWidth * 0.5f + 4.0f);
                    descriptionLabel.setText(listItem.description);
                    descriptionLabel.setX(Game.designWidth * 0.5f + 2.0f);
                    // Matched on the label text, so only the non-phone fifth entry shows the video
                    // button.
                    final boolean isRealGuitar = listItem.label.equalsIgnoreCase("Real Guitar");
                    youtubeLink.setVisible(isRealGuitar);
                    // The two buttons straddle x 360 with a 20 px gap: with a 200 px store icon it
                    // sits at 150 and the video button at 370. Other apps get the icon centred in
                    // 720, at 260.
                    if (isRealGuitar) {
                        storeIcon.setX(360.0f - storeIcon.getWidth() - 10.0f);
                        youtubeLink.setX(370.0f);
                        return;
                    }
                    storeIcon.setX((720.0f - storeIcon.getWidth()) * 0.5f);
                    return;
                }
                if (type == ListItem.ItemListener.ItemType.ITEM_TAPPED) {
                    // Marks that a store link was used, sends the link through the tracker twice,
                    // and counts the click saved in pause.
                    Settings.getInstance().wasMoreAppClicked = true;
                    tracker.send(401, ((AppItem) listItem).storeLink);
                    tracker.call(100, "moreapps_click", ((AppItem) listItem).storeLink);
                    ++clickedApps;
                }
            }
        };
        final Settings settings = Settings.getInstance();
        // Atlas region names, indexed like appTitles.
        final String[] iconNames = new String[7];
        iconNames[0] = "piano";
        iconNames[1] = "drums";
        iconNames[2] = "tuner";
        iconNames[3] = "metronome";
        String instrumentIcon;
        if (Platform.isPhoneMode()) {
            instrumentIcon = "ukulele";
        }
        else {
            instrumentIcon = "guitar";
        }
        iconNames[4] = instrumentIcon;
        iconNames[5] = "xylophone";
        iconNames[6] = "toy_guitar";
        final String[] packages;
        // Chosen by store as on the tablet screen (MoreAppsScreen).
        if (Platform.isLandscape()) {
            packages = MoreAppsScreen2.freePackageIds;
        }
        else {
            packages = MoreAppsScreen2.storePackageIds;
        }
        final String uri;
        if (Platform.isPortrait()) {
            uri = "market://details?id=";
        }
        else {
            uri = "amzn://apps/android?p=";
        }
        // Installed apps are moved to the end of the list, the others keep their order.
        int installedCount = 0;
        for (int i = 0; i < appCount; ++i) {
            final boolean installed = AppItem.readFlag(tracker, packages[i]);
            final AppItem item = new AppItem(new Image(atlas.findRegion(iconNames[i])), new AppItem.CenteredImage(atlas.findRegion("check_icon")), new AppItem.CornerBadge(atlas.findRegion("free_icon")));
            item.label = appTitles[i];
            item.description = appDescriptions[i];
            // Each link is the orientation's store prefix followed by the package id.
            item.storeLink = uri + packages[i];
            item.setOn(installed);
            final int position;
            if (installed) {
                installedCount += 1;
                // Installed apps fill positions from the end backwards. With apps 1 and 4
                // installed, the positions for apps 0 to 6 are 0, 6, 1, 2, 5, 3, 4: every slot
                // used once, uninstalled apps in their original order.
                position = appCount - installedCount;
                // isNewUser is cleared after the loop, so install events are reported only on the
                // first build of this screen for a new user.
                if (settings.isNewUser) {
                    tracker.call(100, "moreapps_installed", item.storeLink);
                }
            }
            else {
                position = i - installedCount;
            }
            appList.addItem(item, position);
        }
        appList.setPosition(320.0f, -16.0f);
        // Rotated a quarter turn like the panel, so the row runs vertically on screen.
        appList.setRotation(90.0f);
        settings.isNewUser = false;
        storeIcon.setPosition((Game.designWidth - storeIcon.getWidth()) * 0.5f, 17.0f);
        storeIcon.addListener(new InputListener() {
            @Override
            public final boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
                // Acts on the item currently selected in the row and mirrors the ITEM_TAPPED
                // branch; returning false when nothing is selected leaves the touch unconsumed.
                final AppItem appItem = (AppItem) appList.itemRow.selectedItem;
                if (appItem == null) {
                    return false;
                }
                Settings.getInstance().wasMoreAppClicked = true;
                tracker.send(401, appItem.storeLink);
                tracker.call(100, "moreapps_click", appItem.storeLink);
                ++clickedApps;
                return true;
            }
        });
        youtubeLink.addListener(new InputListener() {
            @Override
            public final boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
                if (appList.itemRow.selectedItem != null) {
                    Gdx.net.openURI("http://www.youtube.com/playlist?list=PLAYLIST_ID");
                    return true;
                }
                return false;
            }
        });
        // Hidden until a snap lands on the matching entry.
        youtubeLink.setPosition(458.0f, 17.0f);
        youtubeLink.setVisible(false);
        final TextureRegionDrawable facebookUp = new TextureRegionDrawable(atlas.findRegion("facebook"));
        final TextureRegionDrawable twitterUp = new TextureRegionDrawable(atlas.findRegion("twitter"));
        // The same drawable is used for the up and down states, so pressing shows no change.
        final Button facebookButton = new Button(facebookUp, facebookUp);
        final Button twitterButton = new Button(twitterUp, twitterUp);
        facebookButton.addListener(new ClickListener() {
            @Override
            public final void clicked(final InputEvent event, final float x, final float y) {
                MoreAppsScreen2.this.game.getTracker().get(-100);
            }
        });
        twitterButton.addListener(new ClickListener() {
            @Override
            public final void clicked(final InputEvent event, final float x, final float y) {
                MoreAppsScreen2.this.game.getTracker().get(-101);
            }
        });
        // Both social buttons share the video button's y; the second one sits 10 px left of the
        // first.
        twitterButton.setPosition(this.stage.getViewport().getWorldWidth() - 30.0f - twitterButton.getWidth() + 300.0f, youtubeLink.getY());
        facebookButton.setPosition(twitterButton.getX() - 10.0f - facebookButton.getWidth(), youtubeLink.getY());
        final BackButton backButton = new BackButton(-220.0f, new Image(atlas.findRegion("button_back")), new Image(atlas.findRegion("button_back_select")));
        backButton.listener = new BackButton.OnTapListener() {
            @Override
            public final void onTap() {
                // Returns to the main screen, as the back key does in keyDown.
                MoreAppsScreen2.this.transitionTo(new MainScreen(MoreAppsScreen2.this.game));
            }
        };
        final float graphicsWidth = Gdx.graphics.getWidth();
        final float graphicsHeight = Gdx.graphics.getHeight();
        // Shades use real screen pixels rather than design units: on 1280×720 each is 768×288 and
        // blends from 95% black to clear, and the second is placed at y 432.
        final float shadowWidth = graphicsWidth * 0.6f;
        final float shadowHeight = graphicsHeight * 0.4f;
        final Color on = new Color(0.0f, 0.0f, 0.0f, 0.95f);
        final Color off = new Color(Color.CLEAR);
        final GradientBackground topShade = new GradientBackground();
        topShade.topLeftColor = on;
        topShade.topRightColor = on;
        topShade.bottomLeftColor = off;
        topShade.bottomRightColor = off;
        topShade.setWidth(shadowWidth);
        topShade.setHeight(shadowHeight);
        topShade.setPosition(0.0f, 0.0f);
        final GradientBackground bottomShade = new GradientBackground();
        bottomShade.bottomLeftColor = on;
        bottomShade.bottomRightColor = on;
        bottomShade.topLeftColor = off;
        bottomShade.topRightColor = off;
        bottomShade.setWidth(shadowWidth);
        bottomShade.setHeight(shadowHeight);
        bottomShade.setPosition(0.0f, graphicsHeight - shadowHeight);
        final Group group = new Group();
        group.addActor(titleLabel);
        group.addActor(descriptionLabel);
        group.addActor(storeIcon);
        group.addActor(youtubeLink);
        group.addActor(facebookButton);
        group.addActor(twitterButton);
        group.addActor(circleSelector);
        group.addActor(backButton);
        // Children are placed in the group's unrotated frame; the quarter turn and position at the
        // design width put the whole panel in landscape.
        group.setRotation(90.0f);
        group.setPosition(Game.designWidth, 255.0f);
        group.setHeight(250.0f);
        // Stored only after everything is built; setupUi adds these fields to the stage.
        this.appList = appList;
        this.topShade = topShade;
        this.bottomShade = bottomShade;
        this.panel = group;
    }

    @Override
    protected final void onStarted() {
        final InputMultiplexer multiplexer = new InputMultiplexer();
        // The stage comes first, so actors get input before keyDown does.
        multiplexer.addProcessor(this.stage);
        multiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    protected final void setupUi() {
        // Order of adding is draw order: background, list, the two shades over the list, then the
        // panel on top.
        stage.addActor(this.backgroundImage);
        stage.addActor(this.appList);
        stage.addActor(this.topShade);
        stage.addActor(this.bottomShade);
        stage.addActor(this.panel);
    }

    @Override
    public final void render(final float delta) {
        // Does no drawing itself; it only hands the pack path to the base class's loading update.
        super.updateLoading("gfx/tablet/more/more_apps.pack");
    }

    @Override
    public final void hide() {
        final AssetLoader assets = AssetLoader.getInstance();
        // The pack is unloaded only while loaded; background is null when initStage never ran.
        if (assets.assets.isLoaded("gfx/tablet/more/more_apps.pack")) {
            assets.assets.unload("gfx/tablet/more/more_apps.pack");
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
    public final boolean keyDown(final int keycode) {
        switch (keycode) {
            // The back key returns to the main screen.
            case Input.Keys.BACK: {
                this.transitionTo(new MainScreen(this.game));
                return true;
            }
            // Numpad keys jump straight to a screen.
            case Input.Keys.NUMPAD_1: {
                this.transitionTo(new MainScreen(this.game));
                return true;
            }
            case Input.Keys.NUMPAD_3: {
                this.transitionTo(new SetsScreen(this.game));
                return true;
            }
            case Input.Keys.NUMPAD_4: {
                this.transitionTo(new SoloScreen(this.game));
                return true;
            }
            case Input.Keys.NUMPAD_5: {
                // Builds a fresh instance of this screen, which counts another show in its
                // constructor.
                this.transitionTo(new MoreAppsScreen2(this.game));
                return true;
            }
            default: {
                // Any other key falls through to the base screen's handling.
                return super.keyDown(keycode);
            }
        }
    }
}
