/*
 * Holds the app's C2D_MESSAGE permission name as a constant for use in code.
 */
package in.wellenix.sellqwik.mex;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "in.wellenix.sellqwik.mex.permission.C2D_MESSAGE";
    }
}
