/*
 * Collects mobile number, first and last name and a reference code, then checks the number and
 * code against a remote verification endpoint. Fields are validated in order and only the first
 * empty one is reported; the names are checked but not sent. The GET request goes through
 * AppController's Volley queue while a progress dialog is shown, and the dialog is dismissed on
 * every outcome. On a "200" status with non-empty data it sets userAuthorized to true at
 * "<uid>/UserAuthorization", sets the app-wide flag and opens the chat screen.
 */
package rensatec.com.rensatec;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferenceVerificationActivity extends AppCompatActivity implements View.OnClickListener {

    Button buttonSubmitForm;
    EditText editTextMobileNo, editTextFirstName, editTextLastName, editTextReferCode;

    ProgressDialog pd;

    FirebaseDatabase database;

    /**
     * Base endpoint; onClick appends the mobileNo and refCode query parameters.
     */
    private static final String urlReferenceVerification = "https://api.verification.example/api/worker/verify";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reference_verification);

        buttonSubmitForm = findViewById(R.id.btnSubmitRefVerification);
        editTextMobileNo = findViewById(R.id.etMobileNoRefVerification);
        editTextFirstName = findViewById(R.id.etFirstNameRefVerification);
        editTextLastName = findViewById(R.id.etLastNameRefVerification);
        editTextReferCode = findViewById(R.id.etReferCodeRefVerification);

        database = FirebaseDatabase.getInstance();

        buttonSubmitForm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == buttonSubmitForm) {

            String MobileNo = editTextMobileNo.getText().toString().trim();
            String ReferCode = editTextReferCode.getText().toString().trim();

            if (editTextMobileNo.getText().toString().trim().isEmpty()) {
                Toast.makeText(ReferenceVerificationActivity.this, "Mobile No. can not be empty!", Toast.LENGTH_SHORT).show();
            } else if (editTextFirstName.getText().toString().trim().isEmpty()) {
                Toast.makeText(ReferenceVerificationActivity.this, "First Name can not be empty!", Toast.LENGTH_SHORT).show();
            } else if (editTextLastName.getText().toString().trim().isEmpty()) {
                Toast.makeText(ReferenceVerificationActivity.this, "Last Name can not be empty!", Toast.LENGTH_SHORT).show();
            } else if (editTextReferCode.getText().toString().trim().isEmpty()) {
                Toast.makeText(ReferenceVerificationActivity.this, "Reference Code can not be empty!", Toast.LENGTH_SHORT).show();
            } else {

                // A new dialog is created for each submit, and the callbacks below dismiss it.
                pd = new ProgressDialog(ReferenceVerificationActivity.this);
                pd.setMessage("Verifying Information! Please wait!");
                pd.show();

                // Uri.encode percent-escapes the values, so "+91 98" is sent as "%2B91%2098"; the
                // null body fits a GET.
                JsonObjectRequest jsonObjReqForRefVerification = new JsonObjectRequest(Request.Method.GET, urlReferenceVerification + "?mobileNo=" + Uri.encode(MobileNo) + "&refCode=" + Uri.encode(ReferCode), null,

                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    // A missing key throws JSONException into the catch below, and
                                    // getString on a JSON null yields the text "null", which the
                                    // check below rejects.
                                    String statusCode = response.getString("statusCode");

                                    // "data" is only read once the status code matched
                                    if (statusCode.equals("200") && response.getString("data") != null && !response.getString("data").equals("null") && !response.getString("data").isEmpty()) {
                                        pd.setMessage("Verified Successfully!");
                                        pd.dismiss();

                                        Toast.makeText(ReferenceVerificationActivity.this, "Verified Successfully!", Toast.LENGTH_SHORT).show();

                                        FirebaseUser userDetails = FirebaseAuth.getInstance().getCurrentUser();
                                        // Same path MainActivity listens on, so this write also
                                        // updates the flag through that listener while it is
                                        // attached.
                                        DatabaseReference isUserAuthorized = database.getReference(userDetails.getUid() + "/UserAuthorization");
                                        isUserAuthorized.child("userAuthorized").setValue(true);
                                        ((AppController) getApplication()).setGlobalUserAuthorized(true);
                                        Intent intent = new Intent(ReferenceVerificationActivity.this, AllMsgsActivity.class);
                                        startActivity(intent);
                                        finish();

                                    } else {
                                        pd.setMessage("Verification Failed!");
                                        pd.dismiss();

                                        Toast.makeText(ReferenceVerificationActivity.this, "Verification Failed!", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    // Dismissed here as well so a malformed response does not
                                    // leave the dialog open.
                                    pd.dismiss();
                                    Toast.makeText(ReferenceVerificationActivity.this, "Please Try Again later! " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(), "Please Try Again! " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

                // Volley delivers the listener and error callbacks on the main thread, where they
                // update the dialog and the UI.
                AppController.getInstance().addToRequestQueue(jsonObjReqForRefVerification);
            }
        }
    }
}
