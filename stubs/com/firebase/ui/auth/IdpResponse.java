/* Stand-in for FirebaseUI's sign-in result: see AuthUI. */
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        return resultIntent == null ? null : new IdpResponse();
    }
}
