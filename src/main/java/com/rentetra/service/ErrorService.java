/*
 * Reports failures to the user: both EventBus subscriber exceptions and published ExceptionEvents
 * are logged with their cause and shown as long toasts. Both handlers run on the main thread, as
 * Toast requires.
 */
package com.rentetra.service;

import android.widget.Toast;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.rentetra.RenteTraApplication;
import com.rentetra.R;
import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.event.ExceptionEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.greenrobot.eventbus.ThreadMode;

@Singleton
public class ErrorService {
	private static final Logger log = Logger.get(ErrorService.class);

	@Inject RenteTraApplication renteTra;
	@Inject IEventPublisher eventPublisher;

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSubscriberException(SubscriberExceptionEvent event) {
		log.error(event.throwable, "EventBus error detected: event = %s, subscriber = %s",
				event.causingEvent, event.causingSubscriber);

		// The throwable's message fills the placeholder in R.string.error; a null message is
		// passed along as is.
		Toast.makeText(renteTra, renteTra.getString(R.string.error, event.throwable.getMessage()), Toast.LENGTH_LONG).show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onException(ExceptionEvent event) {
		log.error(event.getCause(), "An exception raised: %s [%s]", event.getSource(), event.getMessage());
		// Source and message both fill placeholders in R.string.error_with_source.
		String fullMessage = renteTra.getString(R.string.error_with_source, event.getSource(), event.getMessage());
		Toast.makeText(renteTra, fullMessage, Toast.LENGTH_LONG).show();
	}

}
