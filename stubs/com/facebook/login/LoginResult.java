// Stand-in for the Facebook Android SDK (com.facebook.login.LoginResult): the type only; nothing is
// sent anywhere.
package com.facebook.login;

public class LoginResult {
}
