package com.rentetra.api;

/**
 * Tells whether the device has a network connection and whether it reaches the internet.
 */
public interface INetworkService {
    boolean isConnected();

    boolean isInternetAvailable();
}
