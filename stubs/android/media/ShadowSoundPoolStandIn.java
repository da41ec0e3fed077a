// Stand-in for the device's sound mixer behind android.media.SoundPool (no audio device is here),
// as a Robolectric shadow named in robolectric.properties. Robolectric's own SoundPool shadow leaves
// every sound loaded from an asset file at id 0; here each load gets its own id, and each play is
// kept in the order it happened, so a run can tell which sound played. Nothing is heard.
package android.media;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowSoundPool;

@Implements(SoundPool.class)
public class ShadowSoundPoolStandIn extends ShadowSoundPool {
    private static int nextId = 1;
    /** The ids of the sounds played, oldest first. */
    public static final List<Integer> played = Collections.synchronizedList(new ArrayList<Integer>());

    @Implementation
    protected int _load(FileDescriptor fd, long offset, long length, int priority) {
        synchronized (ShadowSoundPoolStandIn.class) {
            return nextId++;
        }
    }

    @Implementation
    protected int _play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate, int playerIId) {
        played.add(soundId);
        // Returns the sound id as the stream id, whereas real SoundPool hands out a separate
        // stream id per play.
        return soundId;
    }

    @Resetter
    public static void reset() {
        played.clear();
    }
}
