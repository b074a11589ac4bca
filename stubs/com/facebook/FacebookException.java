// Stand-in for the Facebook Android SDK (com.facebook.FacebookException); nothing is sent anywhere.
package com.facebook;

/**
 * Only the no-argument constructor exists here; the SDK's class also takes a message or a cause.
 */
public class FacebookException extends RuntimeException {
}
