/*
 * Stand-in for FirebaseUI's sign-in screens (a sign-in service, not rebuilt here): build() gives an Intent
 * that names the chosen providers, and nothing here signs anyone in (see FirebaseAuth).
 */
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {

    public static final String PHONE_VERIFICATION_PROVIDER = "phone";
    public static final String EMAIL_PROVIDER = "password";

    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance() {
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {

        final String providerId;

        IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static class Builder {

            private final String providerId;

            public Builder(String providerId) {
                this.providerId = providerId;
            }

            public IdpConfig build() {
                return new IdpConfig(providerId);
            }
        }
    }

    public static class SignInIntentBuilder {

        private final ArrayList<String> providers = new ArrayList<>();

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            for (IdpConfig idpConfig : idpConfigs) {
                providers.add(idpConfig.providerId);
            }
            return this;
        }

        /**
         * The flag is ignored in this stub, whereas FirebaseUI uses it to turn Smart Lock
         * credential saving on or off.
         */
        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            return this;
        }

        public Intent build() {
            return new Intent("com.firebase.ui.auth.SIGN_IN").putStringArrayListExtra("providers", providers);
        }
    }
}
