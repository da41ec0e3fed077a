/*
 * Slide listener that hands a waiting chord button to the screen's carousel once the deck arrives.
 */
package app.core;

final class SetsDeckCallback implements SlideButton.Listener {
    final SetsScreen screen;
    final ChordButton button;
    SetsDeckCallback(final SetsScreen s, final ChordButton b) {
        this.screen = s;
        this.button = b;
    }
    @Override
    public final void onArrived() {
        // The callback detaches itself from the deck before adding the button.
        screen.deck.listener = null;
        screen.carousel.addChord( button );
    }
}
