// Stand-in for the SocialAuth Android library (org.brickred.socialauth.android.SocialAuthAdapter): acts
// as if the player logged in and confirmed the post, and posts nothing anywhere.
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class SocialAuthAdapter {

    public enum Provider {
        FACEBOOK("facebook"), TWITTER("twitter");

        private final String name;

        Provider(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private final DialogListener dialogListener;
    private Provider provider;

    public SocialAuthAdapter(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Reports the login as done. Like the real login dialog, the answer comes after the caller has
     * returned (posted to the main thread), not from inside this call.
     */
    public void authorize(Context context, Provider provider) {
        this.provider = provider;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                dialogListener.onComplete(new Bundle());
            }
        });
    }

    /** Reports the status as posted (200) on the network last authorized. */
    public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareOnAll) {
        // shareOnAll is ignored here; the library posts to every authorized network when it is
        // true.
        if (provider == null)
            listener.onError(new SocialAuthError("Message Not Posted", null));
        else
            listener.onExecute(provider.toString(), 200);
    }
}
