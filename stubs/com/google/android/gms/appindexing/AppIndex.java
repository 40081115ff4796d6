/* Stand-in for Google Play services (com.google.android.gms.appindexing.AppIndex): the API
 * constant only. */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");
}
