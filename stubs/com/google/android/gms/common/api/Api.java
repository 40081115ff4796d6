/* Stand-in for Google Play services (com.google.android.gms.common.api.Api): names an API that
 * GoogleApiClient.Builder.addApi takes. */
package com.google.android.gms.common.api;

public class Api {
    final String name;

    public Api(String name) {
        this.name = name;
    }
}
