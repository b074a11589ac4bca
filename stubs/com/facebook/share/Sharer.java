// Stand-in for the Facebook Android SDK (com.facebook.share.Sharer + Result); nothing is sent anywhere.
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
