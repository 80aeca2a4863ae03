/*
 * Maps a user's UserAuthorization node to its single userAuthorized boolean; the empty constructor
 * and public field let Firebase read and write it.
 */
package rensatec.com.rensatec;

public class UserAuthorization {

    public boolean userAuthorized;

    public UserAuthorization() {

    }

    public UserAuthorization(boolean userAuthorized) {

        this.userAuthorized = userAuthorized;

    }

    public boolean isUserAuthorized() {
        return userAuthorized;
    }

    public void setUserAuthorized(boolean userAuthorized) {
        this.userAuthorized = userAuthorized;
    }
}
