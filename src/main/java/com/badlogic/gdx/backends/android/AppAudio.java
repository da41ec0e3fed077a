/*
 * Routes libGDX audio requests on Android. Audio devices, recorders and music are passed straight
 * to the wrapped AndroidAudio, and so are sounds by default. Once enableMultiSoundPool is called,
 * sounds are loaded into a growing list of SoundPools instead. prepareMultiSoundPool counts down
 * the free slots in the newest pool and appends a fresh pool when the count reaches zero. When
 * built from an AndroidApplication, a lifecycle listener forwards pause and dispose, so the
 * wrapped audio and every pool follow the app's lifecycle.
 */
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.AudioRecorder;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.util.LinkedList;

public class AppAudio implements Audio, Disposable {
    private final AudioManager mManager;
    private final AndroidAudio mAudio;
    private LinkedList<SoundPool> mSoundPools;
    private int mSoundsPerPool;
    /**
     * Free slots left in the last pool of mSoundPools; it is reset to mSoundsPerPool whenever a
     * pool is appended and to zero on dispose.
     */
    private int mAvailableSoundsInPool;
    private boolean mIsMultiSoundPool;

    public AppAudio(Context context, AndroidAudio audio)  {
        if (audio == null) {
            throw new IllegalArgumentException("audio can not be null");
        }
        mAudio = audio;
        mManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only AndroidApplication contexts get the listener; with any other context, pause and
        // dispose reach this object only if called directly.
        if (context instanceof AndroidApplication) {
            final LifecycleListener listener = new LifecycleListener() {
                @Override
                public void pause() {
                    AppAudio.this.pause();
                }

                @Override
                public void resume() {
                }

                @Override
                public void dispose() {
                    AppAudio.this.dispose();
                }
            };
            AndroidApplication app = (AndroidApplication) context;
            app.addLifecycleListener(listener);
        }
    }

    @Override
    public AudioDevice newAudioDevice(int samplingRate, boolean isMono) {
        return mAudio.newAudioDevice(samplingRate, isMono);
    }

    @Override
    public AudioRecorder newAudioRecorder(int samplingRate, boolean isMono) {
        return mAudio.newAudioRecorder(samplingRate, isMono);
    }

    @Override
    @SuppressWarnings("deprecation")
    public Sound newSound(FileHandle fileHandle) {
        if (mIsMultiSoundPool) {
            return newSound(fileHandle, prepareMultiSoundPool());
        } else {
            return mAudio.newSound(fileHandle);
        }
    }

    private SoundPool prepareMultiSoundPool() {
        // With soundsPerPool 2: the first sound takes pool A (count 2 to 1) and the second takes A
        // (1 to 0). The third sees 0, so pool B is appended and the count goes from 2 to 1.
        if (mAvailableSoundsInPool == 0){
            addSoundPool(newSoundPool());
        }
        mAvailableSoundsInPool--;
        return mSoundPools.getLast();
    }

    private Sound newSound(FileHandle fileHandle, SoundPool pool) {
        // The handle must be an AndroidFileHandle, or this cast throws ClassCastException.
        AndroidFileHandle aHandle = (AndroidFileHandle) fileHandle;
        if (aHandle.type() == Files.FileType.Internal) {
            try {
                AssetFileDescriptor descriptor = aHandle.getAssetFileDescriptor();
                // Internal files are read from the assets through a descriptor and loaded with
                // priority 1. The descriptor is closed only after load has been handed it.
                AndroidSound sound = new AndroidSound(pool, mManager, pool.load(descriptor, 1));
                descriptor.close();
                return sound;
            } catch (IOException ex) {
                throw new GdxRuntimeException("Error loading audio file: " + fileHandle
                        + "\nNote: Internal audio files must be placed in the assets directory.", ex);
            }
        } else {
            try {
                // Every non-internal type is loaded by its filesystem path; any failure is
                // rethrown with the file named.
                return new AndroidSound(pool, mManager, pool.load(aHandle.file().getPath(), 1));
            } catch (Exception ex) {
                throw new GdxRuntimeException("Error loading audio file: " + fileHandle, ex);
            }
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public Music newMusic(FileHandle fileHandle) {
        return mAudio.newMusic(fileHandle);
    }

    private SoundPool newSoundPool() {
        SoundPool soundPool;
        final boolean isLOrHigher = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        if (isLOrHigher) {
            // Lollipop introduced new builder
            final AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(attributes)
                    .setMaxStreams(4)
                    .build();
        } else {
            //noinspection deprecation
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        }
        return soundPool;
    }

    /**
     * Enables a multi sound pool implementation for sounds. Once enabled
     * sounds are allocated with respect to the sounds per pool value. Default is disabled.
     *
     * @param soundsPerPool sounds per multi sound pool.
     */
    public void enableMultiSoundPool(int soundsPerPool) {
        mSoundsPerPool = soundsPerPool;
        // A repeated call only replaces mSoundsPerPool. The existing list and the current count
        // carry on, so the new size takes effect from the next appended pool.
        if (!mIsMultiSoundPool) {
            mSoundPools = new LinkedList<SoundPool>();
            addSoundPool(newSoundPool());
        }
        mIsMultiSoundPool = true;
    }

    private void addSoundPool(SoundPool pool){
        mSoundPools.add(pool);
        mAvailableSoundsInPool = mSoundsPerPool;
    }

    final void pause() {
        mAudio.pause();
        if (mSoundPools != null) {
            for (final SoundPool pool : mSoundPools) {
                // autoPause pauses the active streams of each pool, including pools already full
                // of sounds.
                pool.autoPause();
            }
        }
    }

    @Override
    public void dispose() {
        mAudio.dispose();
        if (mSoundPools != null) {
            for (final SoundPool pool : mSoundPools) {
                pool.release();
            }
            // Clearing the list and zeroing the count below means that a later newSound in
            // multi-pool mode appends a fresh pool and never hands out a released one.
            mSoundPools.clear();
        }
        mAvailableSoundsInPool = 0;
    }
}
