/*
 * Builds and removes the Android RecyclerView overlays that sit over the game view for particular
 * screen slots, and handles toasts and list selection for them. Every view change is wrapped in a
 * Runnable and posted through handler (or runOnUiThread for one toast path), so callers only queue
 * the work. attach and detach add and remove the horizontal bottomList strip of chord names for
 * SLOT_6, while register adds chordScrollList for SLOT_6 or SLOT_4 and connect removes it. Chord
 * taps are handed to the libGDX thread with Gdx.app.postRunnable and delivered to the screen when
 * it implements BaseScreen.Callback.
 */
package app.core;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.dradario.guitar.ui.views.ChordSetEditView;

import java.util.Vector;

import app.core.BaseScreen.Selection;
import guitar.java.google.free.FreePhoneActivity;

public abstract class AppListPanel extends ChordSetScreen {
	
	/**
	 * Set inside the runnable that attach posts and read by the one that detach posts; each SLOT_6
	 * attach replaces the reference with a newly created strip.
	 */
	volatile RecyclerView bottomList;
	
	public AppListPanel(FreePhoneActivity activity) {
		super(activity);
	}
	
	@Override
	protected final void showToast(final String text, final Typeface font) {
		// Null or empty text produces no toast at all.
		if (TextUtils.isEmpty(text)) return;
		
		BaseScreen screen = controller.getScreen();
		// SLOT_6 and SLOT_5 screens get a ToastTask posted through handler; every other screen
		// gets a CustomToastTask run on the activity's UI thread.
		if (screen.screenId == Selection.SLOT_6 || screen.screenId == Selection.SLOT_5) {
			final ToastTask runnable = new ToastTask(this, text, font);
			handler.post(runnable);
		}
		else {
			final CustomToastTask runnable = new CustomToastTask(this, font, text);
			activity.runOnUiThread(runnable);
		}
	}
	
	@Override
	public final void flush() {
		// Clears the chord list selection on the handler's thread: selectedIndex -1 marks no row
		// as selected, and notifyDataSetChanged rebinds the rows so they redraw without it.
		// Nothing happens if chordListView has not been created yet.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (null != chordListView) {
					ChordListAdapter adapter = (ChordListAdapter)chordListView.getAdapter();
					adapter.selectedIndex = -1;
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	
	@Override
	protected final LayoutParams createListParams(Point size) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// scaleToWidth is given the x extent and scaleToHeight the y extent throughout this class.
		// Phone mode uses a margin of 23 and other devices 20.
		params.leftMargin = Display.scaleToWidth((Platform.isPhoneMode()) ? 23f : 20f, size.x);
		// The MATCH_PARENT height is bounded above by the BELOW rule and below by the 585 bottom
		// margin, while the width is fixed at 375 on the width scale.
		params.topMargin = Display.scaleToHeight(2f, size.y);
		params.width = Display.scaleToWidth(375f, size.x);
		params.bottomMargin = Display.scaleToHeight(585f, size.y);
		// Placed below chord_default_view, so that view must be in rootLayout for this rule to position
		// the list.
		params.addRule(RelativeLayout.BELOW, R.id.chord_default_view);
		return params;
	}
	
	
	@Override
	protected final LayoutParams createEditParams(Point size) {
		// Same horizontal margin, top margin and width as the list params, but the height wraps
		// its content and there is no bottom margin.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = Display.scaleToWidth((Platform.isPhoneMode()) ? 23f : 20f, size.x);
		params.topMargin = Display.scaleToHeight(2f, size.y);
		params.width = Display.scaleToWidth(375f, size.x);
		// Anchored below bottom_list, the strip that attach adds only for SLOT_6.
		params.addRule(RelativeLayout.BELOW, R.id.bottom_list);
		return params;
	}
	
	@Override
	protected final LayoutParams createDefaultParams(Point size) {
		// Default view params carry no top or bottom margin and sit directly under
		// chord_theme_picker_view; the list params in turn stack under this view.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = Display.scaleToWidth((Platform.isPhoneMode()) ? 23f : 20f, size.x);
		params.width = Display.scaleToWidth(375f, size.x);
		params.addRule(RelativeLayout.BELOW, R.id.chord_theme_picker_view);
		return params;
	}
	
	
	@Override
	public final void attach(final SetsScreen screen) {
		// Only SLOT_6 gets the strip; any other screen id returns without posting anything.
		switch (screen.screenId) {
			case Selection.SLOT_6: {
				final Runnable runnable = new Runnable() {
					@Override
					public void run() {
						// Size is read when the posted runnable runs rather than when attach is
						// called; x feeds the width scale and y the height scale.
						final Point size = DeviceUtil.getOrientedSize(false);
						final int w = size.x;
						final int h = size.y;
						
						int layout_w;
						int layout_h;
						
						// The adapter is built from the repository's chordNames array as it stands
						// when the runnable runs.
						final String[] names = ChordRepository.getInstance().chordNames;
						final TextListAdapter adapter = new TextListAdapter(activity, names);
						adapter.onItemClickListener = new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The tapped row's title text, not its position, is what
								// ScrollToChordTask receives, so the target is located by chord
								// name.
								final TextView item = (TextView)view.findViewById(R.id.title);
								handler.post(new ScrollToChordTask(AppListPanel.this, item.getText().toString()));
							}
						};
						
						final LinearLayoutManager manager = new LinearLayoutManager(activity);
						manager.setOrientation(LinearLayoutManager.HORIZONTAL);
						
						bottomList = new RecyclerView(activity);
						bottomList.setId(R.id.bottom_list);
						bottomList.setAdapter(adapter);
						bottomList.setLayoutManager(manager);
						bottomList.setItemAnimator(new DefaultItemAnimator());
						bottomList.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
						
						
						// The strip spans the parent width minus the 30 left and 11 right margins,
						// is pinned to the top, and gets a fixed scaled height of 70 that
						// overrides the WRAP_CONTENT height given to the constructor.
						layout_w = LayoutParams.MATCH_PARENT;
						layout_h = LayoutParams.WRAP_CONTENT;
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layout_w, layout_h);
						params.rightMargin = Display.scaleToWidth(11f, w);
						params.bottomMargin = Display.scaleToHeight(2f, h);
						params.leftMargin = Display.scaleToWidth(30f, w);
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						params.addRule(RelativeLayout.CENTER_HORIZONTAL);
						params.height = Display.scaleToHeight(70f, h);
						// A new strip is created on every entry. detach removes it through
						// the bottomList field.
						activity.rootLayout.addView(bottomList, params);
					}
				};
				
				handler.post(runnable);
				
				break;
			}
			
			default: return;
		}
	}
	
	@Override
	public final void detach(final SetsScreen screen) {
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The slot is checked when the runnable runs; only SLOT_6 removes bottomList,
				// matching the only slot for which attach adds a strip.
				switch (((BaseScreen)screen).screenId) {
					case Selection.SLOT_6: {
						activity.rootLayout.removeView(bottomList);
						break;
					}
				
					default : return;
				}
			}
		};
		
		handler.post(runnable);
	}
	
	
	@Override
	public final void register(AbstractSlot slot) {
		// SLOT_6 gets a vertical chord list on the right and SLOT_4 a horizontal one across the
		// top; other ids post nothing. Both build from primaryChords and write the same
		// chordScrollList field that connect removes.
		switch (slot.screenId) {
			case Selection.SLOT_6: {
				final Runnable runnable = new Runnable() {
					@Override
					public void run() {
						final Point size = DeviceUtil.getOrientedSize(false);
						final int w = size.x;
						final int h = size.y;
						
						int layout_w, layout_h;
						
						// The screen is captured when this runnable runs, so taps go to that
						// screen rather than whatever the controller shows at tap time.
						final BaseScreen screen = controller.getScreen();
						final Vector<Chord> vector = ChordRepository.getInstance().primaryChords;
						final SongListAdapter adapter = new SongListAdapter(activity, vector);
						adapter.layoutResId = R.layout.fret_list_item;
						adapter.onItemClickListener = new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Before selecting, the edit view is switched to display mode and
								// the soft keyboard is hidden using the edit text's window token.
								chordEditView.showDisplayMode();
								
								ChordSetEditView editView = chordEditView;
								try {
									InputMethodManager manager = (InputMethodManager)editView.context.getSystemService(Context.INPUT_METHOD_SERVICE);
									manager.hideSoftInputFromWindow(editView.editText.getWindowToken(), 0);
								}
								catch (Exception e) {
									e.printStackTrace();
								}
								
								// onChordSelected runs on the libGDX render thread, and the chord
								// is read from primaryChords by the tapped position only at that
								// point.
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										if (screen instanceof BaseScreen.Callback) {
											BaseScreen.Callback callback = (BaseScreen.Callback)screen;
											final Chord chord = vector.get(position);
											callback.onChordSelected(chord);
										}
									}
								});
							}
						};
						
						final LinearLayoutManager manager = new LinearLayoutManager(activity);
						manager.setOrientation(LinearLayoutManager.VERTICAL);
						
						chordScrollList = new RecyclerView(activity);
						chordScrollList.setId(R.id.fret_view);
						chordScrollList.setAdapter(adapter);
						chordScrollList.setLayoutManager(manager);
						chordScrollList.setItemAnimator(new DefaultItemAnimator());
						chordScrollList.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
						chordScrollList.setOnScrollListener(new RecyclerView.OnScrollListener() {
							@Override
							public void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {
								super.onScrolled(recyclerView, dx, dy);
							}
						});
						
						
						layout_w = LayoutParams.WRAP_CONTENT;
						layout_h = LayoutParams.WRAP_CONTENT;
						LayoutParams params = new LayoutParams(layout_w, layout_h);
						// Right-aligned and placed below bottom_list, so it lines up under the
						// SLOT_6 strip that attach adds; width is 269 scaled, with a right margin
						// of 25 on phones and 26 otherwise.
						params.rightMargin = Display.scaleToWidth((Platform.isPhoneMode()) ? 25f : 26f, w);
						params.width = Display.scaleToWidth(269f, w);
						params.bottomMargin = Display.scaleToHeight(585f, h);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						params.addRule(RelativeLayout.BELOW, R.id.bottom_list);
						activity.rootLayout.addView(chordScrollList, params);
					}
				};
				
				handler.post(runnable);
				break;
			}
			
			case Selection.SLOT_4: {
				final Runnable runnable = new Runnable() {
					@Override
					public void run() {
						final Point size = DeviceUtil.getOrientedSize(false);
						final int h = size.y;
						
						int layout_w, layout_h;
						
						final BaseScreen screen = controller.getScreen();
						final Vector<Chord> vector = ChordRepository.getInstance().primaryChords;
						final SongListAdapter adapter = new SongListAdapter(activity, vector);
						// Same adapter type as SLOT_6, but with the horizontal item layout.
						adapter.layoutResId = R.layout.fret_list_horizontal_item;
						adapter.onItemClickListener = new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										if (screen instanceof BaseScreen.Callback) {
											BaseScreen.Callback callback = (BaseScreen.Callback)screen;
											Chord chord = vector.get(position);
											callback.onChordSelected(chord);
										}
									}
								});
							}
						};
						
						final LinearLayoutManager manager = new LinearLayoutManager(activity);
						manager.setOrientation(LinearLayoutManager.HORIZONTAL);
						
						chordScrollList = new RecyclerView(activity);
						chordScrollList.setId(R.id.fret_view);
						chordScrollList.setAdapter(adapter);
						chordScrollList.setLayoutManager(manager);
						chordScrollList.setItemAnimator(new DefaultItemAnimator());
						chordScrollList.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
						chordScrollList.setOnScrollListener(new RecyclerView.OnScrollListener() {
							@Override
							public void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {
								super.onScrolled(recyclerView, dx, dy);
								// On every scroll step the first visible chord is taken on the UI
								// thread, and its repository index is pushed to the ChordsScreen's
								// groupLabel on the render thread, keeping the label in step with
								// the list. Other screen types and a null groupLabel are skipped.
								final int index = manager.findFirstVisibleItemPosition();
								final Chord chord = vector.get(index);
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										if (screen instanceof ChordsScreen) {
											ChordsScreen chordsScreen = (ChordsScreen)screen;
											int idx = ChordRepository.getInstance().indexOfChord(chord);
											if (null != chordsScreen.groupLabel) chordsScreen.groupLabel.setSelectedIndex(idx);
										}
									}
								});
							}
						});
						
						
						layout_w = LayoutParams.WRAP_CONTENT;
						layout_h = LayoutParams.WRAP_CONTENT;
						LayoutParams params = new LayoutParams(layout_w, layout_h);
						// No width is set, so the list wraps its content; on phones it starts 70
						// scaled units from the top and is 216 tall, otherwise 73 and 221.
						params.topMargin = Display.scaleToHeight((Platform.isPhoneMode()) ? 70f : 73f, h);
						params.height = Display.scaleToHeight((Platform.isPhoneMode()) ? 216f : 221f, h);
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						activity.rootLayout.addView(chordScrollList, params);
					}
				};
				
				handler.post(runnable);
				break;
			}
			
			default: return;
		}
	}
	
	@Override
	public final void connect() {
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Removes whatever chordScrollList holds when the runnable runs, for either slot;
				// handler runs plain posts in order, so this must be posted after register's
				// runnable to find the list.
				activity.rootLayout.removeView(chordScrollList);
			}
		};
		
		handler.post(runnable);
	}
	
	@Override
	public Object get(int index) {
		// Adds nothing to the superclass lookup.
		return super.get(index);
	}
	
	
}
