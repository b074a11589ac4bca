// Stand-in for the Facebook Android SDK (com.facebook.share.widget.ShareDialog): acts as if the player
// confirmed the share at once (success to the registered callback) and posts nothing anywhere.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /** The stand-in can "show" every kind of content. */
    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        // The callback manager is ignored here; the SDK passes the share result through it.
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        if (callback != null)
            callback.onSuccess(new Sharer.Result());
    }
}
