/*
 * Relays every object posted on the injected IEventPublisher to the RoboGuice EventManager of the
 * same context, but only while that context is resumed. onResume subscribes the bridge and onPause
 * unsubscribes it, so events posted while paused are not relayed.
 */
package com.rentetra.support;

import com.google.inject.Inject;
import com.rentetra.core.IEventPublisher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import roboguice.activity.event.OnPauseEvent;
import roboguice.activity.event.OnResumeEvent;
import roboguice.event.EventManager;
import roboguice.event.Observes;
import roboguice.inject.ContextSingleton;

@ContextSingleton
public class EventBusBridge {
    @Inject
    EventManager eventManager;
    @Inject
    IEventPublisher eventPublisher;

    public void onResume(@Observes OnResumeEvent event) {
        // Unsubscribing first keeps the bridge from being registered twice if resume arrives again
        // without a pause in between.
        eventPublisher.unsubscribe(this, Object.class);
        eventPublisher.subscribe(this, Object.class);
    }

    public void onPause(@Observes OnPauseEvent event) {
        eventPublisher.unsubscribe(this, Object.class);
    }

    /**
     * ThreadMode.MAIN makes greenrobot EventBus deliver on the Android main thread, so fire()
     * always runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object object) {
        eventManager.fire(object);
    }
}
