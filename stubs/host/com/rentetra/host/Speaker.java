// Host part under Robolectric: the phone's speaker. A SoundPool shadow that, beside what
// Robolectric's keeps, notes the name of each sound resource played, for the driver to print.
package com.rentetra.host;

import android.content.Context;
import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

@Implements(SoundPool.class)
public class Speaker extends ShadowSoundPool {
    /** The names of the sounds played, until the driver takes them. */
    public static final Queue<String> played = new ConcurrentLinkedQueue<>();

    private final Map<Integer, String> names = new ConcurrentHashMap<>();

    @Implementation
    protected int load(Context context, int resId, int priority) {
        int id = super.load(context, resId, priority);
        names.put(id, context.getResources().getResourceEntryName(resId));
        return id;
    }

    @Implementation
    protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate, int playerIId) {
        played.add(String.valueOf(names.get(soundID)));
        return super._play(soundID, leftVolume, rightVolume, priority, loop, rate, playerIId);
    }
}
