// Stand-in for the Facebook Android SDK (com.facebook.share.ShareApi): acts as if the share was
// posted and posts nothing anywhere.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareLinkContent;

public class ShareApi {

    private final ShareLinkContent content;

    public ShareApi(ShareLinkContent content) {
        this.content = content;
    }

    public void share(FacebookCallback<Sharer.Result> callback) {
        if (content != null && callback != null)
            callback.onSuccess(new Sharer.Result());
    }
}
