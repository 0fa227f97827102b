/*
 * Tracks the active network through ConnectivityManager and publishes NetworkUpEvent or
 * NetworkDownEvent when a connectivity broadcast changes the connected state. At startup it takes
 * a first snapshot without publishing, then registers the receiver; the app-exit event unregisters
 * it. The latest snapshot in info backs isConnected and isDisconnected. isInternetAvailable
 * instead runs its own blocking reachability probe.
 */
package com.rentetra.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.rentetra.RenteTraApplication;
import com.rentetra.RenteTraConfig;
import com.rentetra.R;
import com.rentetra.api.INetworkService;
import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.event.AppExitEvent;
import com.rentetra.event.NetworkDownEvent;
import com.rentetra.event.NetworkUpEvent;
import com.rentetra.events.StartUpEvent;

import java.net.InetAddress;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.Subscribe;

@Singleton
public class NetworkService implements INetworkService {

	private static final Logger log = Logger.get(NetworkService.class);

	@Inject RenteTraApplication renteTra;
	@Inject ConnectivityManager connectivityManager;
	@Inject IEventPublisher eventPublisher;
	@Inject RenteTraConfig config;

	/**
	 * Latest snapshot of the active network; null means no active network, which both isConnected
	 * and isDisconnected treat as not connected.
	 */
	NetworkInfo info;

	/**
	 * Each CONNECTIVITY_ACTION broadcast refreshes the snapshot and publishes any up or down
	 * change.
	 */
	private BroadcastReceiver ConnectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateNetworkInfo(true);
		}
	};

	@Subscribe(priority = 1)
	public void onStartup(StartUpEvent event) {
		log.info("NetworkService: onStartup");

		// false because there is no earlier state to compare with, so startup never publishes an
		// up or down event.
		updateNetworkInfo(false);
		IntentFilter f = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		renteTra.registerReceiver(ConnectivityReceiver, f);
	}

	@Subscribe
	public void onAppExit(AppExitEvent event) {
		IntentFilter f = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		renteTra.unregisterReceiver(ConnectivityReceiver);
	}

	private void updateNetworkInfo(boolean publishEvents) {
		// Read before info is replaced so the change can be detected, e.g. connected before and
		// null after publishes NetworkDownEvent, while connected both times publishes nothing.
		boolean wasConnected = isConnected();

		info = getConnectivityManager().getActiveNetworkInfo();

		log.info("Network state: %s", getNetworkState());


		if (!publishEvents) {
			return;
		}

		boolean nowConnected = isConnected();

		if (wasConnected && !nowConnected) {
			log.warn("Network is down");
			eventPublisher.publish(new NetworkDownEvent());
		} else if (!wasConnected && nowConnected) {
			log.info("Network is up");
			eventPublisher.publish(new NetworkUpEvent());
		}
	}

	public ConnectivityManager getConnectivityManager() {
		return connectivityManager;
	}

	@Override
	public boolean isConnected() {
		return info != null && info.isConnected();
	}

	@Override
	public boolean isInternetAvailable() {
		try {
			String server = config.getServer();
			// An empty server setting falls back to google.com; the lookup and the probe of up to
			// 1000 ms block the caller, and any exception yields false.
			String address = StringUtils.isEmpty(server) ? "google.com" : server;
			InetAddress ip = InetAddress.getByName(address);
			return ip.isReachable(1000);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isDisconnected() {
		return info == null || !info.isConnected();
	}

	private String getNetworkState() {
		if (info == null) {
			return renteTra.getString(R.string.not_available_abbreviation);
		}

		// Gives strings such as "CONNECTED [WIFI]", or "CONNECTED [MOBILE / LTE]" when a subtype
		// name is present.
		String state = info.getState() + " [" + info.getTypeName();
		String subtypeName = info.getSubtypeName();
		if (subtypeName != null && !subtypeName.isEmpty()) {
			state += " / " + subtypeName;
		}
		state += "]";
		return state;
	}
}
