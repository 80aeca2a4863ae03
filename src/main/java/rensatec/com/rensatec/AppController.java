/*
 * Holds process-wide state for the app: a static reference to itself, an authorization flag that
 * starts false and lives only in memory, and a Volley request queue built on first use. onCreate
 * turns on Firebase offline persistence, which Firebase accepts only before any other use of the
 * database instance.
 */
package rensatec.com.rensatec;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.database.FirebaseDatabase;

public class AppController extends Application {

    public boolean isGlobalUserAuthorized() {
        return globalUserAuthorized;
    }

    public void setGlobalUserAuthorized(boolean globalUserAuthorized) {
        this.globalUserAuthorized = globalUserAuthorized;
    }

    boolean globalUserAuthorized = false;

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    public static synchronized AppController getInstance() {
        // Gives null until onCreate has assigned mInstance.
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(request);
    }

    @Override
    public void onCreate() {

        // Offline Data Persistance
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);

        super.onCreate();

        mInstance = this;
    }
}
