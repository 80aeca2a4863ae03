/*
 * Acts as the entry screen that signs the user in and routes them by a per-user authorization
 * flag. CheckUserAuthorization keeps a live listener on "<uid>/UserAuthorization" and copies its
 * userAuthorized value into the app-wide flag held by AppController. The button either launches
 * FirebaseUI sign-in with phone and email providers or, for an already signed-in user, reads that
 * flag and opens the chat or the reference verification screen. After a successful sign-in the
 * flag is reset, the listener is attached for the new user and verification is opened. onDestroy
 * removes the listener.
 */
package rensatec.com.rensatec;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Arrays;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    Button buttonProceedForAuthentication;
    AuthUI FirebaseAuthUI;
    private FirebaseAuth FirebaseAuthentication;
    /**
     * Request code tying the sign-in launch to its result in onActivityResult.
     */
    private static final int RC_SIGN_IN = 123;
    FirebaseDatabase database;
    DatabaseReference authorizationRef;
    ValueEventListener authorizationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        buttonProceedForAuthentication = findViewById(R.id.btnProceedAuthMain);

        FirebaseAuthentication = FirebaseAuth.getInstance();
        FirebaseAuthUI = AuthUI.getInstance();

        database = FirebaseDatabase.getInstance();

        // The listener answers asynchronously, so the flag onClick reads is whatever the latest
        // received snapshot has set so far.
        CheckUserAuthorization();

        buttonProceedForAuthentication.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == buttonProceedForAuthentication) {

            if (this.FirebaseAuthentication.getCurrentUser() == null) {
                Toast.makeText(MainActivity.this, "Proceed for Authentication!", Toast.LENGTH_SHORT).show();
                startActivityForResult(
                        FirebaseAuthUI.createSignInIntentBuilder()
                                .setAvailableProviders(Arrays.asList(
                                        new AuthUI.IdpConfig.Builder(AuthUI.PHONE_VERIFICATION_PROVIDER).build(),
                                        new AuthUI.IdpConfig.Builder(AuthUI.EMAIL_PROVIDER).build()
                                ))
                                .setIsSmartLockEnabled(true)
                                .build(),
                        RC_SIGN_IN);
            } else {
                // The flag is shared through the Application object, so
                // ReferenceVerificationActivity can set it and this screen can read it.
                boolean isUserAuthorized = ((AppController) this.getApplication()).isGlobalUserAuthorized();
                if (isUserAuthorized) {
                    Intent intent = new Intent(MainActivity.this, AllMsgsActivity.class);
                    startActivity(intent);
                    // Finishing here keeps back navigation from returning to the sign-in screen.
                    finish();
                } else {
                    Intent intent = new Intent(MainActivity.this, ReferenceVerificationActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            IdpResponse.fromResultIntent(data);

            if (resultCode == RESULT_OK) {

                FirebaseUser userDetails = FirebaseAuth.getInstance().getCurrentUser();

                if (userDetails != null) {
                    String userMobileNumberorMailID = "";
                    if (userDetails.getPhoneNumber() == null) {
                        userMobileNumberorMailID = userDetails.getEmail();
                    } else {
                        userMobileNumberorMailID = userDetails.getPhoneNumber();
                    }

                    Toast.makeText(MainActivity.this, "Authenticated Successfully! Verified : " + userMobileNumberorMailID, Toast.LENGTH_SHORT).show();
                    ((AppController) this.getApplication()).setGlobalUserAuthorized(false);
                    // Attaches the authorization listener now that a user exists; with no user at
                    // onCreate it had done nothing.
                    CheckUserAuthorization();
                    // A fresh sign-in always goes to verification, whatever the stored flag says.
                    Intent intent = new Intent(MainActivity.this, ReferenceVerificationActivity.class);
                    startActivity(intent);
                    finish();

                }

            } else {
                Toast.makeText(MainActivity.this, "Authentication Failed! Please Try again later!", Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * With no signed-in user it only clears the flag; otherwise the listener it attaches keeps the
     * flag updated until onDestroy.
     */
    public void CheckUserAuthorization() {

        if (FirebaseAuthentication.getCurrentUser() == null) {

            ((AppController) this.getApplication()).setGlobalUserAuthorized(false);

        } else {

            FirebaseUser userDetails = FirebaseAuth.getInstance().getCurrentUser();

            // The reference is kept in a field so onDestroy can detach the same listener from it.
            final DatabaseReference isUserAuthorized = authorizationRef = database.getReference(userDetails.getUid() + "/UserAuthorization");

            // Fires once with the current value and again on every later change, including the
            // true written by ReferenceVerificationActivity.
            isUserAuthorized.addValueEventListener(authorizationListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // A missing node is created with false; that write fires this listener again,
                    // now taking the exists branch.
                    if (dataSnapshot.exists()) {
                        try {
                            // Maps the child named userAuthorized onto the UserAuthorization
                            // public field.
                            UserAuthorization mUser = dataSnapshot.getValue(UserAuthorization.class);
                            boolean isAuthorized = mUser.isUserAuthorized();

                            if (isAuthorized) {
                                ((AppController) getApplication()).setGlobalUserAuthorized(true);
                            } else {
                                ((AppController) getApplication()).setGlobalUserAuthorized(false);
                            }
                        } catch (Exception e) {
                            // If mapping fails, only a short toast appears and the flag keeps its
                            // previous value.
                            Toast.makeText(MainActivity.this, "..", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Initialise the value as false for this node
                        isUserAuthorized.child("userAuthorized").setValue(false);
                        ((AppController) getApplication()).setGlobalUserAuthorized(false);
                    }

                }

                // A cancelled read leaves the flag unchanged.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is only set when a user was signed in, so the guard skips removal
        // otherwise.
        if (authorizationListener != null) {
            authorizationRef.removeEventListener(authorizationListener);
        }
    }
}
