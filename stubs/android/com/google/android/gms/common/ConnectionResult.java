// Stand-in for Google Play services common (ConnectionResult): the Play services app is not here.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
