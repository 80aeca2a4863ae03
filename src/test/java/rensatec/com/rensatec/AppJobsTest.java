package rensatec.com.rensatec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.*;
import com.sun.net.httpserver.HttpServer;

import example.verification.VerificationServer;

import java.io.IOException;
import java.net.*;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * Signed-in user with a uid and phone number but no email; its uid names the database node
     * that authorization is written under.
     */
    private static final FirebaseUser PHONE_USER = new FirebaseUser("uid1", "+919876543210", null);

    @Before
    public void signOutAndEmptyTheDatabase() {
        FirebaseAuth.getInstance().signOut();
        // The stubbed database is one static tree for the whole process, so these nodes must be
        // cleared or one test's writes would be seen by the next; setting null removes a node.
        for (String node : new String[]{"uid1", "uid2", "AllUserMsg", "VoterInfo"}) {
            FirebaseDatabase.getInstance().getReference(node).setValue(null);
        }
    }

    /**
     * Registers a value listener and removes it straight away. This returns data only because the
     * stub's addValueEventListener calls onDataChange before returning. The one-element array lets
     * the anonymous listener hand back its result. Gives null for a missing node and a Map for a
     * node with children.
     */
    private static Object read(String path) {
        Object[] value = new Object[1];
        ValueEventListener listener = new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(Object.class);
            }

            public void onCancelled(DatabaseError error) {
            }
        };
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(listener);
        FirebaseDatabase.getInstance().getReference(path).removeEventListener(listener);
        return value[0];
    }

    private static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Masking keeps the relative START/END bits and drops the vertical ones, so the result is
     * compared with Gravity.END or Gravity.START; a plain Gravity.RIGHT would not equal
     * Gravity.END here.
     */
    private static int side(View row) {
        return ((TextView) row.findViewById(R.id.tvMsg)).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the latest toast text, which may be one shown before this click if the click showed
     * none.
     */
    private static String click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so a second call checks a
     * later start.
     */
    private static void assertOpened(Activity activity, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startCreatesAppControllerAndShowsProceed() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        View proceed = start(MainActivity.class).findViewById(R.id.btnProceedAuthMain);
        assertTrue(proceed.isShown());
        assertEquals("Proceed", text(proceed, R.id.btnProceedAuthMain));
    }

    /**
     * Clicks Proceed and checks the sign-in request: request code 123 and the provider ids phone
     * then password, which the AuthUI stub puts in the providers extra. Returns that intent so the
     * caller can answer it with receiveResult.
     */
    private static Intent proceedToSignIn(MainActivity main) {
        assertEquals("Proceed for Authentication!", click(main, R.id.btnProceedAuthMain));
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(123, signIn.requestCode);
        assertEquals(Arrays.asList("phone", "password"), signIn.intent.getStringArrayListExtra("providers"));
        return signIn.intent;
    }

    @Test
    public void signInWritesUnauthorizedAndOpensReferenceVerification() {
        MainActivity main = start(MainActivity.class);
        // With null data the IdpResponse stub gives null, and a cancelled result must show the
        // failure toast.
        shadowOf(main).receiveResult(proceedToSignIn(main), Activity.RESULT_CANCELED, null);
        assertEquals("Authentication Failed! Please Try again later!", ShadowToast.getTextOfLatestToast());

        Intent signIn = proceedToSignIn(main);
        // Signing in before delivering RESULT_OK stands for a finished sign-in flow, since the
        // AuthUI stub signs no one in.
        FirebaseAuth.getInstance().signIn(PHONE_USER);
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertEquals("Authenticated Successfully! Verified : +919876543210", ShadowToast.getTextOfLatestToast());
        // A first-time user gets userAuthorized written as false under their uid and is sent to
        // reference verification.
        assertEquals(false, read("uid1/UserAuthorization/userAuthorized"));
        assertOpened(main, ReferenceVerificationActivity.class);

        FirebaseAuth.getInstance().signOut();
        // An existing true value must survive sign-in. The second user has only an email, so the
        // toast shows the email and the flag stays true.
        FirebaseDatabase.getInstance().getReference("uid2/UserAuthorization/userAuthorized").setValue(true);
        signIn = proceedToSignIn(main);
        FirebaseAuth.getInstance().signIn(new FirebaseUser("uid2", null, "worker@mail.example"));
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertEquals("Authenticated Successfully! Verified : worker@mail.example", ShadowToast.getTextOfLatestToast());
        assertEquals(true, read("uid2/UserAuthorization/userAuthorized"));
    }

    @Test
    public void signedInUserIsRoutedByTheStoredAuthorization() {
        FirebaseAuth.getInstance().signIn(PHONE_USER);
        MainActivity main = start(MainActivity.class);
        // Starting MainActivity with a signed-in user and no stored flag writes false. Proceed
        // then routes by that flag: false to reference verification, true to the message list.
        assertEquals(false, read("uid1/UserAuthorization/userAuthorized"));
        click(main, R.id.btnProceedAuthMain);
        assertOpened(main, ReferenceVerificationActivity.class);

        FirebaseDatabase.getInstance().getReference("uid1/UserAuthorization/userAuthorized").setValue(true);
        main = start(MainActivity.class);
        click(main, R.id.btnProceedAuthMain);
        assertOpened(main, AllMsgsActivity.class);
    }

    @Test
    public void chatShowsMessagesInTimeOrderAndSends() {
        // Fixes the time zone so the time text formatted from the stored millisecond string
        // doesn't depend on the machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        FirebaseAuth.getInstance().signIn(PHONE_USER);
        DatabaseReference allMsgs = FirebaseDatabase.getInstance().getReference("AllUserMsg");
        // m1 has the later timestamp but the earlier key. The expected order below therefore comes
        // from the timestamp, not the key: "1700000000000" sorts before "1700000600000", and as
        // equal-length strings they also compare correctly as text.
        allMsgs.child("m1").setValue(new UserMessage("m1", "Later", "uid2", "+911", "Ravi", "1700000600000"));
        allMsgs.child("m2").setValue(new UserMessage("m2", "Earlier", "uid1", "+919876543210", "test user", "1700000000000"));

        AllMsgsActivity chat = start(AllMsgsActivity.class);
        ListView list = chat.findViewById(R.id.lvAllMsg);
        assertEquals(2, list.getCount());
        // Row 0 is the signed-in user's own message (sender uid1), with its name hidden and text
        // at END. Row 1 comes from another uid and shows the sender name at START.
        View own = list.getAdapter().getView(0, null, list);
        View other = list.getAdapter().getView(1, null, list);
        assertEquals("Earlier", text(own, R.id.tvMsg));
        assertEquals(View.GONE, own.findViewById(R.id.tvName).getVisibility());
        assertEquals(Gravity.END, side(own));
        assertEquals("14/11/2023 10:13 PM", text(own, R.id.tvTime));
        assertTrue(other.findViewById(R.id.tvName).getVisibility() == View.VISIBLE && text(other, R.id.tvName).equals("Ravi"));
        assertEquals(Gravity.START, side(other));

        // A message of only a space is rejected with a toast and adds no row.
        type(chat, R.id.etMsgAllMsgs, " ");
        assertEquals("Please Type a Msg!", click(chat, R.id.ibSendMsgAllMsgs));
        assertEquals(2, list.getCount());
        type(chat, R.id.etMsgAllMsgs, "Hello all");
        click(chat, R.id.ibSendMsgAllMsgs);
        // In the stubs the send goes through the database and the list's listener synchronously,
        // so the new message is already in the list after the click, expected last at index 2.
        UserMessage sent = (UserMessage) list.getItemAtPosition(2);
        assertEquals(Arrays.asList("Hello all", "uid1", "+919876543210"),
                Arrays.asList(sent.getMessageText(), sent.getMessageSenderPrimaryID(), sent.getMessageSenderSecondaryID()));
        // The input box is cleared after a send.
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.etMsgAllMsgs));
    }

    @Test
    public void menuOpensVoterInfoFormWhichStoresAFilledVoter() {
        FirebaseAuth.getInstance().signIn(PHONE_USER);
        AllMsgsActivity chat = start(AllMsgsActivity.class);
        shadowOf(chat).clickMenuItem(R.id.AddNewVoterInfo);
        assertOpened(chat, VoterInfoFillActivity.class);

        // The menu click only queued an intent in Robolectric, so the form is started here
        // directly.
        VoterInfoFillActivity form = start(VoterInfoFillActivity.class);
        type(form, R.id.etFirstNameVoterInfo, "Asha");
        type(form, R.id.etMobileNoVoterInfo, "9876543210");
        // Last name is left empty to show that validation stops before any write, so VoterInfo
        // stays absent.
        assertEquals("Last Name can not be empty!", click(form, R.id.btnSubmitVoterInfo));
        assertNull(read("VoterInfo"));

        type(form, R.id.etLastNameVoterInfo, "Patil");
        assertEquals("Voter Info Saved!", click(form, R.id.btnSubmitVoterInfo));
        Map<?, ?> voters = (Map<?, ?>) read("VoterInfo");
        // values() of the push-key map holds the one stored voter; the stub builds nodes as
        // TreeMaps, so field names print in sorted order.
        assertEquals("[{voterFirstName=Asha, voterLastName=Patil, voterMobileNo=9876543210}]", voters.values().toString());
        assertTrue(form.isFinishing());
    }

    /**
     * Clears earlier toasts, clicks submit, then waits up to 200 × 50 ms = 10 s, idling the main
     * looper each round so a response posted from Volley's background thread can run. Validation
     * toasts end the loop at once. Returns null if no toast came in time.
     */
    private static String submitAndAwaitToast(Activity activity) throws InterruptedException {
        ShadowToast.reset();
        click(activity, R.id.btnSubmitRefVerification);
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void referenceVerificationAsksTheApiAndAuthorizes() throws Exception {
        // Port 0 lets the system pick a free port, read back later through server.getAddress().
        HttpServer server = VerificationServer.start(0, Paths.get("stubs/workers.csv"));
        // Sends every https URL to the local server over plain http, keeping path and query; other
        // protocols get null and use the default handlers. The JVM accepts this factory only once
        // per process.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            protected URLConnection openConnection(URL url) throws IOException {
                return new URL("http", "127.0.0.1", server.getAddress().getPort(), url.getFile()).openConnection();
            }
        });
        FirebaseAuth.getInstance().signIn(PHONE_USER);
        ReferenceVerificationActivity verify = start(ReferenceVerificationActivity.class);
        String[] names = {"Mobile No.", "First Name", "Last Name", "Reference Code"};
        String[] values = {"9876543210", "Asha", "Patil", "REF9999"};
        int[] ids = {R.id.etMobileNoRefVerification, R.id.etFirstNameRefVerification, R.id.etLastNameRefVerification, R.id.etReferCodeRefVerification};
        // Fills one field per round in the order the screen validates them. Each submit reports
        // the first still-empty field, which then gets its value; the first round, with all empty,
        // gives "Mobile No. can not be empty!".
        for (int i = 0; i < ids.length; i++) {
            assertEquals(names[i] + " can not be empty!", submitAndAwaitToast(verify));
            type(verify, ids[i], values[i]);
        }
        // The validation failures open no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // With reference code REF9999 the server finds no matching worker and answers data null,
        // which shows as failure. Changing only the code to REF1001 gives a match.
        assertEquals("Verification Failed!", submitAndAwaitToast(verify));
        type(verify, R.id.etReferCodeRefVerification, "REF1001");
        assertEquals("Verified Successfully!", submitAndAwaitToast(verify));
        // Success writes true under the uid, sets the in-memory flag in AppController and opens
        // the message list.
        assertEquals(true, read("uid1/UserAuthorization/userAuthorized"));
        assertTrue(((AppController) verify.getApplication()).isGlobalUserAuthorized());
        assertOpened(verify, AllMsgsActivity.class);

        // The replacement handler answers HTTP 200 with a body whose statusCode is 404 and has no
        // data. This checks that the body's status, not only the HTTP one, decides failure.
        server.removeContext("/api/worker/verify");
        server.createContext("/api/worker/verify", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("{\"statusCode\":\"404\"}".getBytes());
            exchange.close();
        });
        assertEquals("Verification Failed!", submitAndAwaitToast(verify));
        // With the server stopped the connection fails, and the error toast begins with "Please
        // Try Again! ".
        server.stop(0);
        assertTrue(submitAndAwaitToast(verify).startsWith("Please Try Again! "));
    }
}
