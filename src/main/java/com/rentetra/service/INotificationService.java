/*
 * Contract for a source of notifications that callers read as a list and watch through registered
 * change listeners.
 */
package com.rentetra.service;

import com.rentetra.data.INotification;

import java.util.List;

public interface INotificationService {
	List<? extends INotification> getNotificationList();
	void addChangeListener(ChangeListener listener);
	void removeChangeListener(ChangeListener listener);

	public interface ChangeListener {
		/**
		 * Carries no payload, so a listener must read getNotificationList again to see the change.
		 */
		void onChanged();
	}
}
