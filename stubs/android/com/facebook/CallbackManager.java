// Stand-in for the Facebook SDK (CallbackManager): Facebook is a sign-in service that is not here. The
// stand-in ShareDialog starts no activity, so no activity result is ever the SDK's.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** @return whether the result belonged to the SDK: here, never */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
