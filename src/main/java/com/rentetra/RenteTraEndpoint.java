/*
 * Supplies the service URL to Retrofit from RenteTraConfig.getServicesServer, read again on each
 * getUrl call, under the fixed name "PayWayService".
 */
package com.rentetra;

import com.google.inject.Singleton;

import javax.inject.Inject;

import retrofit.Endpoint;

@Singleton
public class RenteTraEndpoint implements Endpoint {

    RenteTraConfig mConfig;

    @Inject
    public RenteTraEndpoint(RenteTraConfig config) {
        mConfig = config;
    }

    @Override
    public String getUrl() {
        return mConfig.getServicesServer();
    }

    @Override
    public String getName() {
        return "PayWayService";
    }
}
