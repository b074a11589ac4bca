// Stand-in for the Facebook Android SDK (com.facebook.CallbackManager): the share stand-ins report to
// their callbacks directly and open no Facebook screen, so no activity result is ever theirs.
// Nothing is sent anywhere.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** @return true when the result belonged to a Facebook screen; never here */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
