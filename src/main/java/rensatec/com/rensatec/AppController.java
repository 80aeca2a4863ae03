package rensatec.com.rensatec;

import android.app.Application;

import com.google.firebase.database.FirebaseDatabase;

public class AppController extends Application {

    public boolean isGlobalUserAuthorized() {
        return globalUserAuthorized;
    }

    public void setGlobalUserAuthorized(boolean globalUserAuthorized) {
        this.globalUserAuthorized = globalUserAuthorized;
    }

    boolean globalUserAuthorized = false;


    @Override
    public void onCreate() {

        // Offline Data Persistance
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);

        super.onCreate();

    }
}
