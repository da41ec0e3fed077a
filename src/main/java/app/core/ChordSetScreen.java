package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.dradario.android.advt.moreapps.R;
import com.dradario.guitar.MainActivity;
import com.dradario.guitar.ui.views.ChordSetDefaultView;
import com.dradario.guitar.ui.views.ChordSetEditView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.util.Vector;

/**
 * Android ViewGroup manager.
 */
@SuppressLint("NewApi")
public abstract class ChordSetScreen implements Tracker, VerticalPicker.ItemListener {

    /**
     * A reference to the controller.
     */
    public static Game controller;

    /**
     * Main activity
     */
    public volatile MainActivity activity;

    /**
     * Custom chord editor.
     */
    protected volatile ChordSetEditView chordEditView;

    /**
     * Default chord set view.
     */
    protected volatile ChordSetDefaultView chordDefaultView;

    /**
     * Chord selector view. Contains a list of all the available chord sets.
     */
    protected volatile RecyclerView chordListView;

    /**
     * List that is scrolled to a chord by its name.
     */
    protected volatile RecyclerView chordScrollList;

    /**
     * Rate dialog. Positive dismisses, marks the app as rated and opens getRateUrl().
     * Negative only dismisses. Any other button does nothing.
     */
    protected final DialogInterface.OnClickListener rateDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    // The flag is set before openUrl, so it stays set even when openUrl returns
                    // early on an empty address.
                    Settings.getInstance().isRated = true;
                    openUrl(getRateUrl());
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Promo dialog. Positive opens getPaidVersionUrl() as an address. Negative only dismisses.
     */
    protected final DialogInterface.OnClickListener promoDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    openUrl(getPaidVersionUrl());
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Exit dialog. Positive uses cancel() rather than dismiss(), so any cancel listener also
     * fires, and then the app saves and ends its process.
     */
    protected final DialogInterface.OnClickListener exitDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.cancel();
                    saveAndExit();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Only used by code 300, which shows stringCount * 2, so 5 gives "10".
     */
    protected int stringCount = 5;

    /**
     * A Handler built without a Looper binds to the constructing thread's looper. All view work
     * below is posted here, so the screen must be created on the UI thread.
     */
    public Handler handler = new Handler();

    /**
     * A bootstrap constructor class.
     *
     * @param activity main activity.
     */
    public ChordSetScreen(MainActivity activity) {
        this.activity = activity;
        //save vibrator available flag
        Settings settings = Settings.getInstance();
        // SDK_INT > 10 means API 11 or later, where hasVibrator() exists. Older devices only check
        // that the service is non-null.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        boolean isVib = (Build.VERSION.SDK_INT > 10 ? vibrator.hasVibrator() : vibrator != null);
        // The vibrator result is stored in hasVibrator as it stands.
        settings.hasVibrator = isVib;

        if (!isVib) {
            //turn off vibration if there is no vibrator hw installed regardless user previous choice
            settings.vibrationEnabled = false;
        }
    }

    @Override
    public void setEnabled(boolean isEnabled) {
    }

    protected void showInterstitial() {
        // Does nothing
    }

    /**
     * Call an event and return a result, if any
     *
     * @param what the event to call
     * @return any result value
     */
    @Override
    public Object get(int what) {
        // Only used by the -100 and -101 cases.
        Context context;

        // Every code except 99 ends in send(what, null), so a code handled here also reaches send
        // with null data. Unknown codes go straight to send.
        switch (what) {

            case 98:
                showPromo();
                break;

            // The only case that returns without reaching send.
            case 99: // Is the promoted app installed?
                return isPromoInstalled();

            case 150: // Show an interstitial ad
                showInterstitial();
                break;

            case 300: // Show a toast on rating
                // The resource string is formatted with stringCount * 2 as a decimal string, e.g.
                // "10".
                showToast(String.format(activity.getResources().getString(app.core.R.string.toast_list_full),
                        String.valueOf(stringCount * 2)),
                        Typeface.createFromAsset(activity.getAssets(),
                                "fonts/Ubuntu-L.ttf"));
                break;

            case 301: // Show rate dialog
                // No dialog is shown on a finishing activity, because its window may already be
                // going away.
                if (!activity.isFinishing()) {
                    Resources resources1 = activity.getResources();
                    showTitledDialog(resources1.getString(R.string.dialog_rate_title),
                            resources1.getString(R.string.dialog_rate_msg),
                            resources1.getString(app.core.R.string.dialog_btn_yes),
                            resources1.getString(app.core.R.string.dialog_btn_later), rateDialogListener);
                }
                break;

            // Promo dialog
            case 302: // Show promo dialog
                if (!activity.isFinishing()) {
                    String packageName = Uri.parse(getPaidVersionUrl()).getQueryParameter("id");
                    // Already installed means no promo; break still falls through to send.
                    if (DeviceUtil.isPackageInstalled(activity, packageName)) {
                        break;
                    }
                    Resources resources = activity.getResources();
                    showTitledDialog(resources.getString(R.string.dialog_paid_promo_title),
                            resources.getString(R.string.dialog_paid_promo_msg) + " !",
                            resources.getString(app.core.R.string.dialog_btn_yes) + " !",
                            resources.getString(app.core.R.string.dialog_btn_later),
                            promoDialogListener);
                }
                break;

            case 303: // Show exit dialog
                if (!activity.isFinishing()) {
                    Resources resources = activity.getResources();
                    // The exit prompt has no title. Confirming it leads to saveAndExit.
                    showMessageDialog(resources.getString(app.core.R.string.dialog_app_exit_msg),
                            resources.getString(app.core.R.string.dialog_app_exit_ok),
                            resources.getString(app.core.R.string.dialog_app_exit_cancel), exitDialogListener);
                }
                break;

            case -100: // Open Facebook app
                context = activity;
                try {
                    // getPackageInfo throws when the Facebook app is not installed. This, or a
                    // failing startActivity, moves on to the web address.
                    context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    String address = String.format("fb://page/%s", "123456789012345");
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
                } catch (Exception e) {
                    String address = String.format("https://www.facebook.com/%s", "exampleband");
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
                }
                break;

            case -101: // Open Twitter app
                context = activity;
                // There is no installed check here. The web fallback runs only if starting the app
                // address throws.
                try {
                    String name = String.format("twitter://user?screen_name=%s", "exampleband");
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(name)));
                } catch (Exception e) {
                    String name = String.format("https://twitter.com/%s", "exampleband");
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(name)));
                }
                break;

            // Deferred removal operations
            case 316: // Remove the default chord set view
                // The field is read now, so the view present when the code arrives is removed,
                // even if the field changes before the post runs. A null view is skipped by
                // ViewRemover.
                ChordSetDefaultView deleteView = chordDefaultView;
                handler.post(new ViewRemover(this, deleteView));
                break;
            case 317: // Remove the chord editor view
                ChordSetEditView editView = chordEditView;
                handler.post(new ViewRemover(this, editView));
                break;
            case 318: // Remove the chord set list view
                RecyclerView listView = chordListView;
                handler.post(new ViewRemover(this, listView));
                break;
        }

        return send(what, null);
    }

    /**
     * Call an event and return a result, if any.
     *
     * @param what the event to call
     * @param data any Data Object
     * @return any result value
     */
    @Override
    public Object send(int what, Object data) {
        // Only 400 returns a value; every other code returns null.
        switch (what) {
            case 320: // Show the chord name input dialog
                // Any data other than a ValueHolder is ignored. A missing key yields null for that
                // part.
                if (data instanceof ValueHolder) {
                    @SuppressWarnings("ConstantConditions") ValueHolder holder = (ValueHolder) data;
                    Input.TextInputListener textListener = (Input.TextInputListener) holder.values.get("listener");
                    String title = (String) holder.values.get("title");
                    String message = (String) holder.values.get("text");
                    String hint = (String) holder.values.get("hint");
                    // The constructor order is title, hint, text, so the hint is passed before the
                    // message.
                    handler.post(new ChordNameDialogTask(this, title, hint, message, textListener));
                }
                break;

            case 400: // Is the package installed?
                // Data must be a String here, otherwise the cast throws.
                String packageName = (String) data;
                return DeviceUtil.isPackageInstalled(activity, packageName);

            case 401: // Open a URL
                openUrl((String) data);
                break;
        }

        return null;
    }

    @Override
    public final Object call(int what, Object... args) {
        // Codes 310 to 312 need args[0] as a Listener and args[1] as a Boolean. Fewer args, or a
        // null flag, throw before anything is posted.
        switch (what) {
            case 100: // Show message
                showMessage((String) args[0], (String) args[1]);
                break;

            // Each adder is posted, so the view is created on the handler's thread, not the
            // caller's. The flag decides whether it starts invisible.
            case 310: {
                @SuppressWarnings("ConstantConditions") BaseScreen.Listener listener = (BaseScreen.Listener) args[0];
                boolean activated = (boolean) args[1];
                DefaultChordSetAdder defaultChordSetAdder = new DefaultChordSetAdder(ChordSetScreen.this, listener, activated);
                handler.post(defaultChordSetAdder);

                break;
            }

            case 311: {
                @SuppressWarnings("ConstantConditions") BaseScreen.Listener listener = (BaseScreen.Listener) args[0];
                boolean activated = (boolean) args[1];
                EditChordSetAdder editChordSetAdder = new EditChordSetAdder(ChordSetScreen.this, listener, activated);
                handler.post(editChordSetAdder);

                break;
            }

            case 312: {
                @SuppressWarnings("ConstantConditions") BaseScreen.Listener listener = (BaseScreen.Listener) args[0];
                boolean activated = (boolean) args[1];
                ChordListAdder chordListAdder = new ChordListAdder(ChordSetScreen.this, listener, activated);
                handler.post(chordListAdder);

                break;
            }
        }

        return null;
    }

    protected void showPromo() {
        // Does nothing
    }

    protected void showMessage(String title, String message) {
        // Does nothing
    }

    /**
     * Check whether the promoted app is installed.
     *
     * @return {@code false} by default
     */
    protected boolean isPromoInstalled() {
        return false;
    }

    /**
     * Show message dialog.
     *
     * @param text             content message
     * @param positiveBtnLabel button label of a confirmation part
     * @param negativeBtnLabel button label of a cancellation part
     * @param listener         button callback listener
     */
    public final void showMessageDialog(final String text, final String positiveBtnLabel, final String negativeBtnLabel,
                                      final DialogInterface.OnClickListener listener) {
        // The typeface is loaded from assets on the calling thread, again on every call. The
        // dialog itself is built on the handler thread.
        final Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Ubuntu-L.ttf");
        handler.post(new Runnable() {
            @Override
            public void run() {
                DialogHelper.DialogParams params = new DialogHelper.DialogParams();
                params.activity = activity;
                params.listener = listener;
                params.message = text;
                params.positiveText = positiveBtnLabel;
                params.negativeText = negativeBtnLabel;
                params.typeface = typeface;
                DialogHelper.show(params);
            }
        });
    }

    /**
     * Same as showMessageDialog, plus a title.
     */
    private void showTitledDialog(final String dialogTitle, final String dialogMessage, final String positiveText,
                                  final String negativeText, final DialogInterface.OnClickListener listener) {
        final Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Ubuntu-L.ttf");
        handler.post(new Runnable() {
            @Override
            public void run() {
                DialogHelper.DialogParams params = new DialogHelper.DialogParams();
                params.activity = activity;
                params.listener = listener;
                params.title = dialogTitle;
                params.message = dialogMessage;
                params.positiveText = positiveText;
                params.negativeText = negativeText;
                params.typeface = typeface;
                DialogHelper.show(params);
            }
        });
    }

    /**
     * Show a dialog with a single button.
     *
     * @param dialogMessage content message
     */
    public final void showSimpleDialog(final String dialogMessage, final String positiveText, final DialogInterface.OnClickListener listener) {
        // No negative text is set, so only the positive button is given.
        final Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Ubuntu-L.ttf");
        handler.post(new Runnable() {
            @Override
            public void run() {
                DialogHelper.DialogParams params = new DialogHelper.DialogParams();
                params.activity = activity;
                params.listener = listener;
                params.message = dialogMessage;
                params.positiveText = positiveText;
                params.typeface = typeface;
                DialogHelper.show(params);
            }
        });
    }

    /**
     * Close an activity. This is called when a user confirms to end the current work session and exit the application.
     */
    protected final synchronized void saveAndExit() {
        // The work runs later on the render thread. synchronized only covers posting it. Order
        // matters: settings, then chords, then chord sets, then exit, because nothing runs after
        // killProcess.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Save settings
                Settings settings = Settings.getInstance();
                // Each value is flushed at once, so it is persisted even if a later step fails.
                settings.preferences.putBoolean("app_safe_exit", true);
                settings.preferences.flush();
                // Both counters are reset to 0 on every confirmed exit.
                settings.preferences.putInteger("more_shows_count", 0);
                settings.preferences.flush();
                settings.preferences.putInteger("more_clicked_apps", 0);
                settings.preferences.flush();
                settings.save();

                // Save chords
                ChordRepository chordsRepository = ChordRepository.getInstance();
                Vector<Chord> chords = chordsRepository.displayChords;
                Vector<ChordSet> chordSets = chordsRepository.chordSets;

                try {
                    Preferences preferences = chordsRepository.storage.getPreferences();
                    if (chords != null && preferences != null) {
                        try {
                            Gson converter = new Gson();
                            String json;
                            if (chords == null) {
                                json = converter.toJson(JsonNull.INSTANCE);
                            } else {
                                json = converter.toJson(chords, chords.getClass());
                            }
                            // An empty result is not written, so the previous "added_chords" value
                            // is kept.
                            if (!FileUtils.isEmpty(json)) {
                                preferences.putString("added_chords", json);
                                preferences.flush();
                            }
                        } catch (Exception e) {
                            // This is caught by the outer empty catch, so a failed chord save is
                            // silent and does not stop the steps after it.
                            throw new Exception("ERROR! ChordsPrefs.saveChords:: " + e.getClass().getSimpleName());
                        }
                    }
                } catch (Exception ignored) {
                }

                // A separate try, so a chord-set save failure cannot block exit.
                try {
                    ChordPrefs.saveChordSets(chordSets, chordsRepository.storage.getPreferences());
                } catch (Exception ignored) {
                }

                // Close the application
                Gdx.app.exit();
                // The process is killed right after the exit request.
                Process.killProcess(Process.myPid());
            }
        });
    }

    /**
     * This method registers and stores a given chord set adding it to the
     * displayed chord set list locally.
     *
     * @param chordSet a new chord set to be bound to the view
     */
    @Override
    public final void bind(final ChordSet chordSet) {
        // Ids are compared ignoring case. When the list is non-empty, any set with id "default"
        // counts as already added. With an empty list the loop never runs, so it is added.
        final ChordRepository chordsRepository = ChordRepository.getInstance();
        final Vector<ChordSet> chordSets = chordsRepository.chordSets;
        boolean wasBound = false;
        if (chordSets.size() > 0) {
            for (ChordSet curSet : chordSets) {
                if (curSet.id.equalsIgnoreCase(chordSet.id) || chordSet.id.equals("default")) {
                    // Show a message that such set is already added
                    showToast(activity.getString(app.core.R.string.toast_set_added),
                            Typeface.createFromAsset(activity.getAssets(),
                                    "fonts/Ubuntu-L.ttf"));
                    wasBound = true;
                    break;
                }
            }
        }
        if (!wasBound) {
            // Store a new chord set
            chordSets.add(0, chordSet);
            // Bind the set to the chord repository
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    chordsRepository.selectedSet = chordSet;
                    chordsRepository.displayChords = chordSet.chords;
                }
            });
            // Select a new chord set in the list
            final ChordListAdapter adapter = (ChordListAdapter) chordListView.getAdapter();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.selectedIndex = 0;
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * An empty address does nothing. The activity is started through Gdx.app, which must therefore
     * be an Activity, not through this.activity.
     */
    public void openUrl(String origin) {
        if (FileUtils.isEmpty(origin)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(origin));
        ((Activity) Gdx.app).startActivity(intent);
    }


    /**
     * Scroll the chord list to the chord with the given name.
     *
     * @param chordSet name of the chord to scroll to
     */
    @Override
    public final void onItemSelected(String chordSet) {
        // Scroll to a corresponding chord diagram
        handler.post(new ScrollToChordTask(this, chordSet));
    }

    /**
     * Set the controller and register this screen as its load listener.
     *
     * @param controller the controller
     */
    public void setController(Game controller) {
        // The field is static, so the last screen to call this owns the controller for every
        // instance.
        ChordSetScreen.controller = controller;
        controller.loadListener = this;
    }

    /**
     * On first use the bundled database is copied from assets to the app database path. An
     * existing file is never overwritten. A null context or a failed copy returns null.
     */
    @Override
    public final Connection openConnection() {
        Connection connection = null;

        InputStream inputStream = null;
        OutputStream out = null;

        Context context = getAppContext();
        if (context != null) {
            String destinationFile = context.getDatabasePath("chords.sqlite").getAbsolutePath();
            if (!context.getDatabasePath("chords.sqlite").exists()) {
                try {

                    File file = new File(destinationFile);
                    file.getParentFile().mkdirs();
                    file.createNewFile();

                    inputStream = context.getAssets().open("data/chords.sqlite");
                    out = new FileOutputStream(destinationFile);
                    byte[] buffer = new byte[1024];
                    int length;

                    // Copies in 1024-byte chunks. read returns -1 at end of stream, which ends the
                    // loop.
                    while ((length = inputStream.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }

                    out.flush();
                } catch (IOException e) {
                    // A copy error is printed and the partial file removed, so the next open copies
                    // again; this one opens nothing.
                    e.printStackTrace();
                    new File(destinationFile).delete();
                    return null;
                } finally {
                    IoUtils.close(out);
                    IoUtils.close(inputStream);
                }
            }

            connection = SqlDroidConnector.connect(destinationFile);
        }
        return connection;
    }

    @Override
    public final void vibrate(long[] pattern) {
        // The pattern is handed to VibrateTask on the handler thread.
        handler.post(new VibrateTask(this, pattern));
    }

    /**
     * Synchronized with setActivity, so the activity is never read while it is being replaced.
     */
    public final synchronized Context getAppContext() {
        return activity.getApplicationContext();
    }

    /**
     * Set the current activity.
     *
     * @param activity main activity
     */
    public final synchronized void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Create LayoutParams for components.
     *
     * @param screenSize size of the device's screen
     * @return LayoutParams for components
     */
    protected abstract RelativeLayout.LayoutParams createDefaultParams(Point screenSize);

    /**
     * Show a toast notification with a given text.
     *
     * @param info     text to show
     * @param typeface typeface to be used
     */
    protected abstract void showToast(String info, Typeface typeface);

    /**
     * Create LayoutParams for the chord editor view.
     */
    protected abstract RelativeLayout.LayoutParams createEditParams(Point screenSize);

    /**
     * Create LayoutParams for components.
     *
     * @param screenSize size of the device's screen
     * @return LayoutParams for components
     */
    protected abstract RelativeLayout.LayoutParams createListParams(Point screenSize);

    /**
     * Get the address opened from the rate dialog.
     *
     * @return address to open
     */
    public abstract String getRateUrl();

    /**
     * Get the package name checked and opened from the promo dialog.
     *
     * @return package name to check and open
     */
    public abstract String getPaidVersionUrl();
}
