/*
 * Shows a scrollable guitar neck as a scene2d group. The constructor builds a fixed pool of finger
 * labels, barre labels and fret-number labels, all hidden, and showChord reuses that pool to lay
 * out one chord, then animates the group so the lowest fretted label comes into view. Two
 * listeners share the moved and flinging flags: the drag listener moves the group with the finger
 * and marks a drag, and the gesture listener, on touch-up, either eases the group back into the
 * range -484 to 245 or, for a plain tap, plays the current chord and flashes the screen's play
 * icon. draw clips every child to a fixed rectangle through the scissor stack, and
 * Platform.isPhoneMode() sizes the label arrays at six or four.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import java.util.ArrayList;
import java.util.Collections;

public final class ChordPanel2 extends Group {
	/**
	 * Display mode read by showChord: 1 shows finger counts and runs barre detection, while 0
	 * shows captions and is the only mode that marks open strings.
	 */
	public int mode = 1;

	private ChordsScreen2 screen;
	private Image topNeck, bottomNeck;

	/**
	 * Indexed by string, but filled in reverse by the constructor, so index 0 holds the label with
	 * the largest x.
	 */
	private CounterButton[] labelsOn, labelsOff, labelsCross;
	private BarreLabel[] barres;
	/**
	 * Labels and barres shown by the latest showChord; each call replaces both lists with new
	 * ones.
	 */
	private ArrayList<CounterButton> activeLabels;
	private ArrayList<BarreLabel> activeBarres;

	/**
	 * Set by the drag listener and by fling, then read and cleared in touchUp to tell a scroll
	 * from a tap.
	 */
	private boolean moved, flinging;

	/**
	 * Barre labels are shifted left by this amount: 24 on phones, 0 otherwise.
	 */
	private float barreOffset;
	/**
	 * Divisor of the top neck image height that gives the gap between string columns, used for
	 * label x and for barre offsets.
	 */
	private float fretSpacing;
	private Label[] fretNumbers;

	private BitmapFont font;
	private TextureAtlas atlas;

	public Chord chord;

	private ActorGestureListener gestureListener = new ActorGestureListener() {
		// Scroll target set in fling and consumed in the following touchUp.
		private float startY;

		public final void fling(InputEvent event, float velocityX, float velocityY, int button) {
			super.fling(event, velocityX, velocityY, button);
			flinging = true;
			// The target starts from the current y, so a fling adds to the panel's present
			// position; with y at -100 and velocityY 400, the target becomes -100 + 200 = 100.
			startY = getY();
			// extend the scroll target by the fling velocity
			startY += velocityY * 0.5f;
		}

		public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);
			// Same range as the constructor's starting y and the clamp in showChord.
			float topLimit = 245f;
			float bottomLimit = -484f;

			if (flinging || moved) {
				// After a plain drag there is no fling target, so the current y is clamped
				// instead, which snaps an overscrolled panel back; for example, y 300 eases to
				// 245.
				if (!flinging) {
					startY = getY();
				}
				addAction(Actions.moveTo(getX(), MathUtils.clamp(startY, bottomLimit, topLimit), 0.3f));

			} else if (chord != null) {
				// A null guitar type in the settings falls back to MAIN.
				SoundManager.getInstance().playChord(chord, Settings.getInstance().guitarType == null ? Settings.GuitarType.MAIN : Settings.getInstance().guitarType);
				Image playIcon = screen.playIcon;
				// Clearing running actions restarts the fade even while the icon is still fading
				// from an earlier tap.
				playIcon.clearActions();
				playIcon.addAction(Actions.sequence(Actions.alpha(1f), Actions.alpha(0f, 1.0f)));
			}
			// Both flags are reset on every touch-up, so the next touch starts as a tap.
			flinging = false;
			moved = false;
		}
	};

	private InputListener dragListener = new InputListener() {
		// How far the finger has moved since it went down.
		private int dragDistance;

		public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			dragDistance = 0;
			// Returning true claims the touch, so this listener receives the following
			// touchDragged events.
			return true;
		}

		public final void touchDragged(InputEvent event, float x, float y, int pointer) {
			int dy = Gdx.input.getDeltaY(pointer);
			// Jitter of up to 5 pixels in all still moves the panel but keeps the touch a tap.
			dragDistance += dy;
			// The sum is signed, so back-and-forth movement cancels out and only net travel over 5
			// pixels turns the touch into a drag.
			if (Math.abs(dragDistance) > 5) {
				moved = true;
			}
			// Negated because input deltas grow downward while stage y grows upward.
			addAction(Actions.moveBy(0f, -dy));
		}
	};

	public ChordPanel2(ChordsScreen2 screen, TextureAtlas atlas, BitmapFont font, BitmapFont labelFont) {
		this.screen = screen;

		boolean phoneMode = Platform.isPhoneMode();
		font.setColor(Color.WHITE);

		this.topNeck = new Image(atlas.findRegion("neck1"));
		this.bottomNeck = new Image(atlas.findRegion("neck2"));
		topNeck.setPosition(0f, 596f);
		bottomNeck.setPosition(0f, 1);

		addActor(topNeck);
		addActor(bottomNeck);

		// One label of each kind per string, so a chord can show at most one label of each kind on
		// any string.
		labelsOn = new CounterButton[phoneMode ? 6 : 4];
		labelsOff = new CounterButton[phoneMode ? 6 : 4];
		labelsCross = new CounterButton[phoneMode ? 6 : 4];
		barres = new BarreLabel[phoneMode ? 6 : 4];
		activeLabels = new ArrayList<CounterButton>();
		activeBarres = new ArrayList<BarreLabel>();

		barreOffset = phoneMode ? 24f : 0f;
		fretSpacing = phoneMode ? 12.4f : 8.54f;

		float offset = -barreOffset;
		// Gap between string columns; for example, a neck image 620 pixels high on a phone gives
		// 620 / 12.4 = 50.
		float space = topNeck.getHeight() / fretSpacing;

		for (int i = 0; i < labelsOn.length; i++) {

			// Columns step by space from -18, and the cross sits 10 further right; the y values
			// given here are replaced in showChord.
			float x = (i * space) + -18f;
			CounterButton labelOn = new CounterButton(x, getHeight(), atlas.findRegion("label_on"), font);
			CounterButton labelOff = new CounterButton(x, getHeight() / 2f, atlas.findRegion("label_off"), font);
			CounterButton labelCross = new CounterButton(x + 10f, 0, atlas.findRegion("label_cross"), font);

			addActor(labelOn);
			addActor(labelOff);
			addActor(labelCross);

			// labels are in reverse order (string num. decreasing left to right)
			labelsOn[labelsOn.length - i - 1] = labelOn;
			labelsOff[labelsOff.length - i - 1] = labelOff;
			labelsCross[labelsCross.length - i - 1] = labelCross;
		}

		if (phoneMode) {
			// Each barre image covers a fixed span of strings, and showChord picks it as
			// barres[barreStart - 2]; the y values are replaced there too.
			barres[0] = new BarreLabel(offset, (getHeight() - 90f), atlas.findRegion("label_barre2"), font);
			barres[1] = new BarreLabel(offset, (getHeight() - 145f), atlas.findRegion("label_barre3"), font);
			barres[2] = new BarreLabel(offset, (getHeight() - 200f), atlas.findRegion("label_barre4"), font);
			barres[3] = new BarreLabel(offset, (getHeight() - 255f), atlas.findRegion("label_barre5"), font);
			barres[4] = new BarreLabel(offset, (getHeight() - 310f), atlas.findRegion("label_barre6"), font);

			// spare two-string barre, used when the first one is already shown
			barres[5] = new BarreLabel(offset, (getHeight() - 90f), atlas.findRegion("label_barre2"), font);
		} else {
			barres[0] = new BarreLabel(offset, (getHeight() - 90f), atlas.findRegion("label_barre2"), font);
			barres[1] = new BarreLabel(offset, (getHeight() - 145f), atlas.findRegion("label_barre3"), font);
			barres[2] = new BarreLabel(offset, (getHeight() - 200f), atlas.findRegion("label_barre4"), font);

			// spare two-string barre, used when the first one is already shown
			barres[3] = new BarreLabel(offset, (getHeight() - 255f), atlas.findRegion("label_barre2"), font);
		}

		for (int i = 0; i < barres.length; i++) {
			addActor(barres[i]);
		}

		// Eighteen numbers, matching the frets in getFretY's phone table; showChord reveals only
		// the ones for fretted strings.
		fretNumbers = new Label[18];
		Color textColor = new Color(0.7254902f, 0.68235296f, 0.61960787f, 1f);
		for (int i = 0; i < fretNumbers.length; i++) {
			Label fretNumber = new Label("" + (i + 1), new Label.LabelStyle(labelFont, textColor));
			float yPos;
            // Phone positions come from a table, tablet ones from an 85-pixel step; fret 3 on a
            // tablet sits at 1192 - 255 + 15 = 952, and fret 1 on a phone at 1192 - 30 - 32 =
            // 1130.
            if (Platform.isPhoneMode()) {
                float step = 0;
                switch(i + 1){
                    case 1:
                        step = 30;
                        break;
                    case 2:
                        step = 110;
                        break;
                    case 3:
                        step = 190;
                        break;
                    case 4:
                        step = 265;
                        break;
                    case 5:
                        step = 335;
                        break;
                    case 6:
                        step = 405;
                        break;
                    case 7:
                        step = 475;
                        break;
                    case 8:
                        step = 545;
                        break;
                    case 9:
                        step = 610;
                        break;
                    case 10:
                        step = 675;
                        break;
                    case 11:
                        step = 740;
                        break;
                    case 12:
                        step = 795;
                        break;
                    case 13:
                        step = 850;
                        break;
                    case 14:
                        step = 905;
                        break;
                    case 15:
                        step = 955;
                        break;
                    case 16:
                        step = 1008;
                        break;
                    case 17:
                        step = 1058;
                        break;
                    case 18:
                        step = 1105;
                        break;
                }

                yPos = getHeight() - step - 32;
            }else{
                yPos = getHeight() - (i + 1) * 85 + 15;
            }

			fretNumber.setPosition(-55, yPos);

			fretNumbers[i] = fretNumber;
			addActor(fretNumber);
		}
		// Everything starts hidden until showChord runs.
		hideLabels();
		hideFretNumbers();

		float width = phoneMode ? 460f : 480f;
		// Starts at the bottom of the scroll range used by touchUp and showChord.
		setPosition(width, -484f);

		topNeck.setPosition(0f, 596f);
		bottomNeck.setPosition(0f, 1f);

		addListener(gestureListener);
		addListener(dragListener);

		this.font = font;
		this.atlas = atlas;

		// A tap plays this chord; showChord never assigns this field.
		this.chord = ChordRepository.getInstance().defaultChord;
	}

	public final void draw(Batch batch, float alpha) {
		Rectangle scissors = new Rectangle();
		// Clip area in stage coordinates; calculateScissors converts it to screen pixels using the
		// camera and the batch transform.
		Rectangle clipBounds = new Rectangle(400, 65, 380, 500);
		ScissorStack.calculateScissors(screen.game.getCamera(), 0, 0, Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight(), batch.getTransformMatrix(),
				clipBounds, scissors
		);
		// Flushing first keeps sprites queued before this group from being clipped.
		batch.flush();
		// Each push needs the matching pop below, or later drawing stays clipped.
		ScissorStack.pushScissors(scissors);
		super.draw(batch, alpha);
		// The children queued so far are drawn while the scissor still clips them.
		batch.flush();
		ScissorStack.popScissors();
	}

	/**
	 * Displays one chord on the fretboard.
	 */
	public final void showChord(Chord chord) {

		// Every label and fret number is hidden first, so nothing from the previous chord remains.
		hideLabels();
		for (int i = 0; i < fretNumbers.length; i++) {
			fretNumbers[i].setVisible(false);
		}

		activeLabels = new ArrayList<CounterButton>();
		activeBarres = new ArrayList<BarreLabel>();

		Chord.ChordString[] strings = chord.strings;
		int nStrings = strings.length;

		// Each string chooses a label by its position code: -1 gives a mute cross, 1 to 99 a
		// fretted label, above 100 a muted-fret label at position minus 100, and 0 an open-string
		// label, in mode 0 only.
		for (int i = 0; i < nStrings; i++) {
			CounterButton label = null;

			int stringFret = strings[i].position;
			int stringFinger = strings[i].finger;
			String stringSound = chord.stringSounds[i];

			if (stringFret == -1) {

				/********** MUTE CROSS **********/

				label = labelsCross[i];
				label.setVisible(true);
				// The cross is placed 25 below the top of the neck in either mode.
				label.setPosition(label.getX(), getHeight() - 25f);

			} else if (stringFret > 0 && stringFret < 100) {

				/********** NORMAL FRET LABEL **********/

				label = labelsOn[i];
				float y = getFretY(stringFret);

				// count holds the finger number; refreshCount below displays it in mode 1.
				label.count = stringFinger;
				label.setLabel(stringSound);
				label.setVisible(true);
				label.setPosition(label.getX(), y);

			} else if (stringFret > 100) {

				/********** MUTED FRET LABEL **********/

				label = labelsOff[i];
				float y = getFretY(stringFret - 100);

				label.count = stringFinger;
				label.setLabel(stringSound);
				label.setVisible(true);
				label.setPosition(label.getX(), y);

			} else if (stringFret == 0 && mode == 0) {

				/********** OPEN STRING **********/

				label = labelsOn[i];
				label.setLabel(stringSound);
				label.setPosition(label.getX(), getHeight() - label.getHeight() * 0.5f);
				label.setVisible(true);
			}

			if (label != null) {
				// The raw position and the string index are stored on the label; the barre pass
				// reads them back through getIndex and getLevel.
				label.setIndex(stringFret);
				label.setLevel(i);

				if (1 == mode) {
					label.refreshCount();
				} else {
					label.setCaption(label.label);
				}
				activeLabels.add(label);
			}

			switch(stringFret){
				case 0:
				case -1:
					break;
				default:
					// Muted-fret codes are reduced to their fret, so 103 reveals fret number 3 at
					// index 2.
					int fretNumber = stringFret > 100 ? stringFret - 100 : stringFret;
					fretNumbers[fretNumber - 1].setVisible(true);
					break;
			}

		}

		boolean isBarre = false;

		int barreFinger = 0;
		int barreLevel = 0;
		int barreFret = 0;
		int barreStart = 0;

		ArrayList<CounterButton> labels = activeLabels;

		// The barre pass runs in mode 1 only. For a fretted label, it scans from the last string
		// back toward the label's own string for one held by the same finger at the same or a
		// higher fret below 100. A match hides that label and sets barreStart to the span length.
		// For example, with four strings all at fret 3 and finger 1, string 0 matches string 3,
		// which gives barreStart 4, barreEnd 3 and barres[2].
		if (1 == mode && activeLabels.size() > 0) {

			for (int i = 0, n = labels.size(); i < n; i++) {
				CounterButton label = labels.get(i);

				int stringFret = label.getIndex();
				int stringFinger = label.count;

				/*** CHECK FOR BARRE ***/

				if (stringFret > 0 && stringFret < 100 && stringFinger > 0) {

					for (int stringNo = nStrings - 1, maxStrings = label.getLevel(); stringNo > maxStrings; stringNo--) {

						if (!isBarre) {
							if (strings[stringNo].finger == stringFinger) {
								int barreMaxFret = strings[stringNo].position;
								if (barreMaxFret < 100) {
									if (barreMaxFret >= stringFret) {
										// barreFret keeps its value when the loop restarts, so
										// this check stops a second barre from being found on the
										// same fret.
										if (barreFret != stringFret) {
											isBarre = true;
											barreFinger = stringFinger;
											barreFret = stringFret;
											barreLevel = label.getLevel();
											barreStart = (stringNo - label.getLevel()) + 1;

											label.setVisible(false);
											labels.remove(label);
											n--;
										}
									}
								}
							}
						}
					}
				}

				if (isBarre) {
					// Index of the last string covered by the span.
					int barreEnd = (barreStart + barreLevel) - 1;

					// extend the barre towards lower string indices
					if (barreLevel > 0) {
						// Walks down from barreLevel - 1 while each string's position is above
						// barreFret and below 100, lowering barreLevel with barreEnd fixed; any
						// other position ends the walk.
						for (int stringNo = barreLevel - 1, endLevel = barreEnd; stringNo >= 0; stringNo--) {

							if (endLevel < nStrings) {
								int pos = strings[stringNo].position;
								if (pos > barreFret) {
									if (pos != 0) {
										if (pos < 100) {
											barreLevel = stringNo;
											barreStart = (barreEnd - barreLevel) + 1;
										} else {
											break;
										}
									} else {
										break;
									}
								} else {
									break;
								}
							}
						}
					}

					// extend the barre towards higher string indices
					for (int stringNo = barreEnd + 1, endLevel = barreEnd; stringNo < nStrings; stringNo++) {

						if (endLevel < nStrings) {
							int pos = strings[stringNo].position;
							if (pos > barreFret) {
								if (pos != 0) {
									if (pos < 100) {
										// A string past the end with a higher fret below 100
										// extends the span upward; anything else ends the walk.
										barreEnd = stringNo;
										barreStart = (stringNo - barreLevel) + 1;
									} else {
										break;
									}
								} else {
									break;
								}
							} else {
								break;
							}
						}
					}

					// barre images start with a span of two strings
					BarreLabel barreLabel = barres[barreStart > 1 && barreStart < 7 ? barreStart - 2 : -1];

					boolean phoneMode = Platform.isPhoneMode();

					// a second two-string barre uses the spare label
					if (barreLabel.isVisible() && barreStart == 2) {
						barreLabel = barres[phoneMode ? 5 : 3];
					}

					// The barre shows the finger that made it.
					barreLabel.count = barreFinger;

					float offset = -barreOffset;
					int fretCount = phoneMode ? 6 : 4;

					// x starts at -barreOffset and shifts by 3 on phones or -22 on tablets for
					// spans over one string, then moves one column gap per unit of fretCount -
					// barreStart - barreLevel; for example, on a tablet with barreStart 2 and
					// barreLevel 0, x is -22 + 2 * space.
					if (barreStart > 1) {
						offset += phoneMode ? 3f : -22f;
					}
					if (barreStart < fretCount) {
						offset += ((fretCount - barreStart) - barreLevel) * topNeck.getHeight() / fretSpacing;
					}

					float y = getFretY(barreFret);
					barreLabel.setPosition(offset, y);
					barreLabel.setVisible(true);
					barreLabel.fret = barreFret;

					if (1 == mode) {
						barreLabel.refreshCount();
					} else {
						barreLabel.setCaption(barreLabel.label);
					}
					activeBarres.add(barreLabel);

					// A label was removed from the list, so the flag is cleared and i is set to
					// -1, which restarts the outer loop at the first remaining label.
					isBarre = false;
					i = -1; // reset loop
				}
			}
		}

		// With no fretted label visible, getLowestFret returns 0.
		int lowestFret = getLowestFret();
		float yPos = getFretY(lowestFret);

		// Puts the lowest fret near the top of the clip area; for example, tablet fret 3 gives
		// yPos 954 and y = -954 - 484 + 1192 - 100 = -346, while fret 0 gives -601, which is
		// clamped to -484.
		float y = ((-yPos - 484f) + getHeight() - 100f);
		y = MathUtils.clamp(y, -484f, 245f);

		addAction(Actions.moveTo(getX(), y, 0.3f));
	}

	/**
	 * Fixed neck height used for the layout.
	 */
	public final float getHeight() {
		// The constructor positions labels through this value before the group has any size, so
		// those positions are measured down from 1192.
		return 1192f;
	}

	private void hideLabels() {
		// barres has the same length as labelsOn, so the guard hides every barre as well.
		for (int i = 0; i < labelsOn.length; i++) {
			labelsOn[i].setVisible(false);
			labelsOff[i].setVisible(false);
			labelsCross[i].setVisible(false);

			if (i < barres.length) {
				barres[i].setVisible(false);
			}
		}
	}

	private void hideFretNumbers(){
        for (int i = 0; i < fretNumbers.length; i++) {
            fretNumbers[i].setVisible(false);
        }
	}

	/**
	 * Only visible fretted labelsOn count, so open strings, muted-fret labels and labels replaced
	 * by a barre do not. With none visible, 0 is returned.
	 */
	private int getLowestFret() {
		ArrayList<Integer> frets = new ArrayList<Integer>();

		for (int i = 0; i < labelsOn.length; i++) {
			// For example, with visible labels at frets 5, 3 and 7, the result is 3.
			if (labelsOn[i].isVisible() && labelsOn[i].getIndex() > 0) {
				frets.add(labelsOn[i].getIndex());
			}
		}
		if (frets.size() > 0) {
			return Collections.min(frets);
		}
		return 0;
	}

    /**
     * On phones the fret comes from a table; for example, fret 1 gives 1192 - 30 - 40 = 1122. A
     * fret outside 1 to 18 leaves y at 0, which gives 1152.
     */
    private float getFretY(int fret) {
        float y = 0;

        if (Platform.isPhoneMode()) {

            switch (fret) {
                case 1:
                    y = 30f;
                    break;
                case 2:
                    y = 110f;
                    break;
                case 3:
                    y = 190f;
                    break;
                case 4:
                    y = 265f;
                    break;
                case 5:
                    y = 335f;
                    break;
                case 6:
                    y = 405f;
                    break;
                case 7:
                    y = 475f;
                    break;
                case 8:
                    y = 545f;
                    break;
                case 9:
                    y = 610f;
                    break;
                case 10:
                    y = 675f;
                    break;
                case 11:
                    y = 735f;
                    break;
                case 12:
                    y = 795f;
                    break;
                case 13:
                    y = 850f;
                    break;
                case 14:
                    y = 905f;
                    break;
                case 15:
                    y = 960f;
                    break;
                case 16:
                    y = 1015f;
                    break;
                case 17:
                    y = 1070f;
                    break;
                case 18:
                    y = 1125f;
                    break;
            }
            return (getHeight() - y - 40);

        }

        // TABLET FORMULA
        y = getHeight() - (fret * 85) + 17f;
        return y;
    }

}
