/*
 * Plays short sound cues in response to application events received on the EventBus. On the
 * startup event, every registered sound is loaded into a SoundPool. Hint, alert, exception and
 * transaction events then build a lookup key from a prefix and an event detail and play the
 * matching sound through SoundSet. A sound that has not been loaded keeps id -1 and is skipped,
 * and nothing plays while audio is disabled in the config.
 */
package com.rentetra.service;

import android.media.AudioManager;
import android.media.SoundPool;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.rentetra.RenteTraApplication;
import com.rentetra.RenteTraConfig;
import com.rentetra.R;
import com.rentetra.core.Logger;
import com.rentetra.event.AlertHintEvent;
import com.rentetra.event.ExceptionEvent;
import com.rentetra.event.MessageHintEvent;
import com.rentetra.event.TxStatusEvent;
import com.rentetra.events.StartUpEvent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Singleton
public class AudioService {

    private static final Logger log = Logger.get(AudioService.class);

    @Inject
    RenteTraConfig config;

    @Inject
    RenteTraApplication renteTra;

    /**
     * Allows only one stream at a time, on the music audio stream.
     */
    SoundPool sounds = new SoundPool(1,
            AudioManager.STREAM_MUSIC, 0);

    SoundSet audioEvents = new SoundSet();

    private void playSound(int soundId) {
        sounds.play(soundId,
                // volume
                1, 1,
                // priority
                0,
                // loop
                0,
                // rate
                1);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onStartup(StartUpEvent event) {
        // ThreadMode.ASYNC runs this on an EventBus background thread. Events that arrive before
        // loading finishes play nothing for sounds not yet loaded.
        audioEvents.loadAll();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageHint(MessageHintEvent event) {
        playSpecificOrDefault("messagehint", event.getHint());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onAlertHintEvent(AlertHintEvent event) {
        playSpecificOrDefault("alert", "hint");
    }

    private void playSpecificOrDefault(String prefix, String name) {
        // falls back to the generic prefix sound when no specific one is registered
        String alertCode = prefix + "_" + name.toLowerCase();
        if (audioEvents.contains(alertCode)) {
            audioEvents.play(alertCode);
        } else {
            audioEvents.play(prefix);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onException(ExceptionEvent event) {
        playSpecificOrDefault("exception", event.getSource());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onTxStatus(TxStatusEvent event) {
        playSpecificOrDefault("tx", event.getStatus());
    }

    private class SoundSet {

        /**
         * Used for lookup by key in play and contains; allSounds keeps the same Sound objects in
         * insertion order for loadAll.
         */
        Map<String, Sound> soundIndex = new HashMap<String, AudioService.Sound>();
        List<Sound> allSounds = new LinkedList<AudioService.Sound>();

        private void add(String key, int resource) {
            Sound sound = new Sound(key, resource);
            soundIndex.put(key, sound);
            allSounds.add(sound);
        }

        private SoundSet() {
            add("tx_failure", R.raw.tx_failure);
            add("tx_success", R.raw.tx_success);
            add("messagehint_warn", R.raw.messagehint_warn);
            add("messagehint_info", R.raw.messagehint_info);
            add("messagehint_error", R.raw.messagehint_error);
            add("exception", R.raw.exception);
            add("alert_hint", R.raw.alert_hint);
        }

        private void play(String code) {
            // Checked on each play, so turning audio off in the config takes effect without
            // reloading.
            if (!config.isAudioEnabled()){
                return;
            }
            log.debug("Trying to play: %s", code);
            Sound sound = soundIndex.get(code);
            if (sound != null) {
                sound.play();
            } else {
                log.warn("No such sound code: %s", code);
            }
        }

        private void loadAll() {
            log.debug("Loading all sounds");
            for (Sound sound : allSounds) {
                // Each load is caught on its own, so one failing resource does not stop the rest.
                // A sound that fails to load keeps id -1 and never plays.
                try {
                    sound.load();
                } catch (Exception e) {
                    log.error(e, "Failed to load sound: %s", sound.getName());
                }
            }
        }

        public boolean contains(String key) {
            return soundIndex.containsKey(key);
        }
    }

    private class Sound {

        String name;
        int resId;
        /**
         * -1 marks a sound as not loaded; load replaces it with the SoundPool id.
         */
        int soundId = -1;

        private Sound(String name, int resId) {
            this.name = name;
            this.resId = resId;
        }

        public String getName() {
            return name;
        }

        public int getSoundId() {
            return soundId;
        }

        private void load() {
            // Loads with priority argument 1; the returned id is what playSound later passes to
            // SoundPool.play.
            soundId = sounds.load(renteTra, resId, 1);
        }

        public void play() {
            if (soundId != -1)
                playSound(soundId);
        }
    }
}
