/*
 * Tablet layout of the chord set screen, built with Android views. send handles action codes 313
 * to 315 by posting visibility changes to the UI handler, and every code is then passed to the
 * superclass. When a ChordsScreen2 slot registers, a RecyclerView of the primary chords is added
 * at the right of the root layout. Its clicks and scrolls are posted to the Gdx thread, and
 * connect removes it again. The three createParams methods place the default, edit and list views
 * in one column of the same left margin and width.
 */
package app.core;

import android.graphics.Point;
import android.graphics.Typeface;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;

import guitar.java.google.free.FreeTabletActivity;

import java.util.Vector;

public abstract class TabletPanelBase extends ChordSetScreen {

  public TabletPanelBase(FreeTabletActivity activity) {
    super(activity);
    // Set after the superclass constructor has finished.
    stringCount = 7;
  }
  
  @Override
  public Object get (final int userAction) {
    return super.get(userAction);
  }
  
  @Override
  public Object send (final int userAction, final Object message) {
    // For these three codes the message must be a Boolean, or the cast fails. Any other code is
    // only forwarded.
    switch (userAction) {
      case 313: {
        // show or hide the default chord set view
        final boolean showTheme = ((Boolean)message).booleanValue();
        // The view change runs later on the handler's thread, so the view is null-checked when it
        // runs, not when it is posted.
        handler.post(new Runnable() {
          public void run() {
            if (null != chordDefaultView) {
              // INVISIBLE hides the view but keeps its space in the layout, unlike GONE.
              chordDefaultView.setVisibility(showTheme ?
                View.VISIBLE : View.INVISIBLE);
            }
          }
        });
        break;
      }
      case 314: {
        // show or hide the chord editor
        final boolean showEdit = ((Boolean)message).booleanValue();
        handler.post(new Runnable() {
          public void run() {
            if (null != chordEditView) {
              chordEditView.setVisibility(showEdit ?
                View.VISIBLE : View.INVISIBLE);
            }
          }
        });
        break;
      }
      case 315: {
        // show or hide the chord list
        final boolean showList = ((Boolean)message).booleanValue();
        handler.post(new Runnable() {
          public void run() {
            if (null != chordListView) {
              chordListView.setVisibility(showList ?
                View.VISIBLE : View.INVISIBLE);
              // Asks the root layout to lay out again after the list is shown.
              if (showList) activity.rootLayout.requestLayout();
            }
          }
        });
        break;
      }
    }
    return super.send(userAction, message);
  }

  @Override
  public final void setController (Game ctl) {
    super.setController(ctl);
  }
  
  @Override
  public final void register (final AbstractSlot slot) {
    // Any other kind of slot adds no list.
    if (!(slot instanceof ChordsScreen2))
      return;
    
    handler.post(new Runnable() {
      public void run () {
        int w, h;
        // The oriented screen size scales the margins and width below.
        Point currentSize = DeviceUtil.getOrientedSize(true);
        w = currentSize.x;
        h = currentSize.y;
        final BaseScreen screen = ChordSetScreen.controller.getScreen();
        final Vector<Chord> chords = ChordRepository.getInstance().primaryChords;
        // The adapter shows the same primaryChords vector that click and scroll positions index
        // into.
        final SongListAdapter adapter = new SongListAdapter(activity, chords);
        adapter.layoutResId = R.layout.simple_list_item_2;
        adapter.onItemClickListener = new AdapterView.OnItemClickListener () {
          public void onItemClick(AdapterView<?> adapter, View view, final int position, long arg3) {
            // Clicks come in on the Android side and are passed to the Gdx thread. The screen used
            // is the one current when register ran.
            Gdx.app.postRunnable(new Runnable () {
              public void run() {
                if (screen instanceof BaseScreen.Callback) {
                  ((BaseScreen.Callback)screen).onChordSelected(chords.get(position));
                }
              }
            });
          }
        };
        final LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation (LinearLayoutManager.VERTICAL);
        final DefaultItemAnimator animator = new DefaultItemAnimator();
        // connect later removes the view stored in this field.
        chordScrollList = new RecyclerView(activity);
        chordScrollList.setId(R.id.chord_list_view);
        chordScrollList.setAdapter(adapter);
        chordScrollList.setLayoutManager(manager);
        chordScrollList.setItemAnimator(animator);
        chordScrollList.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        chordScrollList.setOnScrollListener(new RecyclerView.OnScrollListener() {
          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The first visible row's chord decides the index shown in the chords screen's picker,
            // again set on the Gdx thread.
            int position = manager.findFirstVisibleItemPosition();
            final Chord chord = chords.get(position);
            Gdx.app.postRunnable(new Runnable () {
              public void run() {
                if (screen instanceof ChordsScreen2) {
                  ChordsScreen2 chordsScreen = (ChordsScreen2)screen;
                  // The picker gets the chord's index in the repository, not the row position.
                  int chordIndex = ChordRepository.getInstance().indexOfChord(chord);
                  if (null != chordsScreen.groupLabel) {
                    chordsScreen.groupLabel.setSelectedIndex(chordIndex);
                  }
                }
              }
            });
          }
        });
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.WRAP_CONTENT,
          RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.rightMargin = Display.scaleToWidth(94, w);
        // The width is scaled from 311 in phone mode or 372 otherwise.
        rl.width = Display.scaleToWidth(Platform.isPhoneMode() ? 311 : 372, w);
        rl.bottomMargin = Display.scaleToHeight(15, h);
        // Top and bottom margins are equal.
        rl.topMargin = rl.bottomMargin;
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        activity.rootLayout.addView(chordScrollList, rl);
      }
    });
  }
  
  @Override
  public final void connect () {
    handler.post(new Runnable () {
      public void run () {
        activity.rootLayout.removeView(chordScrollList);
      }
    });
  }
  
  /**
   * Attaching and detaching sets screens does nothing in this layout.
   */
  @Override
  public final void attach (SetsScreen screen) {}
  
  @Override
  public final void detach (SetsScreen screen) {}

  @Override
  protected final RelativeLayout.LayoutParams createDefaultParams (Point size) {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.WRAP_CONTENT,
      RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.leftMargin = Display.scaleToWidth(384, size.x);
    params.width = Display.scaleToWidth(408, size.x);
    params.addRule(RelativeLayout.BELOW, R.id.chord_theme_picker_view);
    return params;
  }

  @Override
  protected final RelativeLayout.LayoutParams createEditParams (Point size) {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.WRAP_CONTENT,
      RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.leftMargin = Display.scaleToWidth(384, size.x);
    params.topMargin = Display.scaleToHeight(35, size.y);
    params.width = Display.scaleToWidth(408, size.x);
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    return params;
  }

  @Override
  protected final RelativeLayout.LayoutParams createListParams (Point size) {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.WRAP_CONTENT,
      RelativeLayout.LayoutParams.MATCH_PARENT);
    params.leftMargin = Display.scaleToWidth(384, size.x);
    params.width = Display.scaleToWidth(408, size.x);
    params.bottomMargin = Display.scaleToHeight(248, size.y);
    params.addRule(RelativeLayout.BELOW, R.id.chord_default_view);
    return params;
  }
  
  @Override
  public final void flush () {}
  
  @Override
  protected final void showToast (String text, Typeface typeface) {
    handler.post(new ToastTask(this, text, typeface));
  }
}
