/*
 * Shows one shared chat room whose messages live under the AllUserMsg database node, and lets the
 * signed-in user post to it. onCreate builds a FirebaseUI list adapter over that node ordered by
 * messageTimeStamp, and onStart/onStop turn its live updates on and off. onClick turns the typed
 * text into a UserMessage keyed by a pushed id and writes it to that node. The adapter's listener
 * then brings the new row into the list. Timestamps are stored as epoch-millisecond strings and
 * formatted back for display by convertMilliToDate.
 */
package rensatec.com.rensatec;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseListAdapter;
import com.firebase.ui.database.FirebaseListOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AllMsgsActivity extends AppCompatActivity implements View.OnClickListener {

    EditText editTextMessage;
    ImageButton imageButtonSendMessage;
    ListView listViewAllMsgs;
    /**
     * Built once in onCreate; it only fills the list between startListening in onStart and
     * stopListening in onStop.
     */
    FirebaseListAdapter<UserMessage> adapter;

    FirebaseAuth firebaseAuth;
    FirebaseDatabase database;
    DatabaseReference mAllMsgRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_msgs);

        editTextMessage = findViewById(R.id.etMsgAllMsgs);
        imageButtonSendMessage = findViewById(R.id.ibSendMsgAllMsgs);
        listViewAllMsgs = findViewById(R.id.lvAllMsg);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        myToolbar.setTitle("");

        firebaseAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();
        mAllMsgRef = database.getReference("AllUserMsg");
        // Keeps the local cache of the whole message node in sync even when no adapter is
        // listening.
        mAllMsgRef.keepSynced(true);

        // Timestamps are stored as strings, so Firebase orders them by text, which matches time
        // order while every value has the same number of digits.
        FirebaseListOptions<UserMessage> options = new FirebaseListOptions.Builder<UserMessage>()
                .setLayout(R.layout.chat_message_list)
                .setQuery(mAllMsgRef.orderByChild("messageTimeStamp"), UserMessage.class)
                .build();

        // List rows are recycled, so each branch below sets gravity, padding, name text and
        // visibility; otherwise a reused row could keep the other sender's layout.
        adapter = new FirebaseListAdapter<UserMessage>(options) {
            @Override
            protected void populateView(View v, UserMessage model, int position) {

                TextView textViewNameOfMsgSender = v.findViewById(R.id.tvName);
                TextView textViewMsgContent = v.findViewById(R.id.tvMsg);
                TextView textViewTimeOfMsg = v.findViewById(R.id.tvTime);

                // Messages whose sender uid matches the signed-in user are right-aligned with no
                // name shown; all others are left-aligned under the sender's display name.
                if (FirebaseAuth.getInstance().getCurrentUser().getUid().equals(model.getMessageSenderPrimaryID())) {
                    textViewNameOfMsgSender.setGravity(Gravity.END);
                    textViewMsgContent.setGravity(Gravity.END);
                    textViewTimeOfMsg.setGravity(Gravity.END);
                    // The wide left padding pushes own messages toward the right edge, and the
                    // mirrored padding below does the same for others toward the left.
                    textViewMsgContent.setPadding(100, 0, 2, 0);

                    textViewNameOfMsgSender.setText("");
                    textViewNameOfMsgSender.setVisibility(View.GONE);
                } else {
                    textViewNameOfMsgSender.setGravity(Gravity.START);
                    textViewMsgContent.setGravity(Gravity.START);
                    textViewTimeOfMsg.setGravity(Gravity.START);
                    textViewMsgContent.setPadding(2, 0, 100, 0);

                    textViewNameOfMsgSender.setText(model.getMessageSenderDisplayName());
                    textViewNameOfMsgSender.setVisibility(View.VISIBLE);
                }

                textViewMsgContent.setText(model.getMessageText());

                // The stored millisecond string must parse as a long here, or the row cannot be
                // drawn.
                textViewTimeOfMsg.setText(convertMilliToDate(model.getMessageTimeStamp()));

            }
        };

        listViewAllMsgs.setAdapter(adapter);

        imageButtonSendMessage.setOnClickListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            // The only menu item handled here opens the voter info form; any other id goes to the
            // default handling.
            case R.id.AddNewVoterInfo:
                Intent intent = new Intent(this, VoterInfoFillActivity.class);
                startActivity(intent);
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    @Override
    protected void onStart() {
        super.onStart();
        adapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adapter.stopListening();
    }

    @Override
    public void onClick(View v) {

        if (v == imageButtonSendMessage) {

            String Msg = editTextMessage.getText().toString().trim();
            // Formatting the current time and parsing it back drops the milliseconds: a send at
            // 3:07:42.789 PM is stored as the millis of 3:07:42.000 PM.
            String DateTimeStampString = new SimpleDateFormat("MM/dd/yyyy h:mm:ss a").format(new Date());
            Long DateTimeStampLong = convertDateToMilli(DateTimeStampString);

            if (Msg.isEmpty()) {
                Toast.makeText(AllMsgsActivity.this, "Please Type a Msg!", Toast.LENGTH_SHORT).show();
            } else {

                // push() only generates a unique key on the client; nothing is written until
                // setValue below.
                String messageKey = mAllMsgRef.push().getKey();

                FirebaseUser userDetails = FirebaseAuth.getInstance().getCurrentUser();

                if (userDetails != null) {
                    String userMobileNumberorMailID = "";
                    // Phone sign-in users are identified by their number, and users without one
                    // fall back to their email address.
                    if (userDetails.getPhoneNumber() == null) {
                        userMobileNumberorMailID = userDetails.getEmail();
                    } else {
                        userMobileNumberorMailID = userDetails.getPhoneNumber();
                    }

                    // The message id equals the node key it is saved under, and the display name
                    // field always gets the same fixed literal.
                    UserMessage newMessage = new UserMessage(messageKey, Msg, userDetails.getUid(), userMobileNumberorMailID, "test user", DateTimeStampLong.toString());
                    mAllMsgRef.child(messageKey).setValue(newMessage);

                    // The input is cleared only when a message was written; empty text or no
                    // signed-in user leaves it as typed.
                    editTextMessage.setText("");
                }
            }

        }

    }

    /**
     * Parses text in the same pattern used in onClick, in the default time zone, and returns epoch
     * milliseconds.
     */
    private long convertDateToMilli(String dateToParse) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy h:mm:ss a");
        Date date = null;
        try {
            date = sdf.parse(dateToParse);
        } catch (ParseException e) {
        }

        return date.getTime();
    }

    /**
     * Shows day before month and drops seconds, unlike the month-first pattern used when sending.
     */
    public String convertMilliToDate(String millis) {
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy h:mm a");

        long milliSeconds = Long.parseLong(millis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background before the default back handling finishes this
        // screen.
        moveTaskToBack(true);
        super.onBackPressed();
    }
}
