/*
 * Screen with a three-field voter form that writes each completed entry to the database. onCreate
 * binds the fields and registers the activity as the submit button's click listener. onClick trims
 * each input and stops at the first empty one with a toast. Otherwise it appends a VoterInfo under
 * a new push key of the VoterInfo node and closes.
 */
package rensatec.com.rensatec;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class VoterInfoFillActivity extends AppCompatActivity implements View.OnClickListener {

    Button buttonSubmitForm;
    EditText editTextFirstName, editTextLastName, editTextMobileNo;

    FirebaseDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voter_info_fill);

        buttonSubmitForm = findViewById(R.id.btnSubmitVoterInfo);
        editTextFirstName = findViewById(R.id.etFirstNameVoterInfo);
        editTextLastName = findViewById(R.id.etLastNameVoterInfo);
        editTextMobileNo = findViewById(R.id.etMobileNoVoterInfo);

        database = FirebaseDatabase.getInstance();

        buttonSubmitForm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == buttonSubmitForm) {

            String FirstName = editTextFirstName.getText().toString().trim();
            String LastName = editTextLastName.getText().toString().trim();
            String MobileNo = editTextMobileNo.getText().toString().trim();

            // Fields are checked in screen order (first, last, mobile), so only the first missing
            // one is reported. Input of only spaces counts as empty because of the trim above.
            if (FirstName.isEmpty()) {
                Toast.makeText(VoterInfoFillActivity.this, "First Name can not be empty!", Toast.LENGTH_SHORT).show();
            } else if (LastName.isEmpty()) {
                Toast.makeText(VoterInfoFillActivity.this, "Last Name can not be empty!", Toast.LENGTH_SHORT).show();
            } else if (MobileNo.isEmpty()) {
                Toast.makeText(VoterInfoFillActivity.this, "Mobile No. can not be empty!", Toast.LENGTH_SHORT).show();
            } else {

                DatabaseReference mVoterInfoRef = database.getReference("VoterInfo");
                // push() makes a new child key on every save, so submitting the same voter twice
                // stores two entries rather than overwriting one.
                mVoterInfoRef.push().setValue(new VoterInfo(FirstName, LastName, MobileNo));

                Toast.makeText(VoterInfoFillActivity.this, "Voter Info Saved!", Toast.LENGTH_SHORT).show();
                // The toast and finish follow the write call without waiting for a completion
                // result.
                finish();
            }
        }
    }
}
