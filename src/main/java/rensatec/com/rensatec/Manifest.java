/*
 * Declares one custom permission name as a string constant inside a nested permission class.
 */
package rensatec.com.rensatec;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "rensatec.com.rensatec.permission.C2D_MESSAGE";
    }
}
