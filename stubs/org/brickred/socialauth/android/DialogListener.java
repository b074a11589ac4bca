// Stand-in for the SocialAuth Android library (org.brickred.socialauth.android.DialogListener);
// nothing is sent anywhere.
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {

    void onComplete(Bundle values);

    void onError(SocialAuthError error);

    void onCancel();

    void onBack();
}
