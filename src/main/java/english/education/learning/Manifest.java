/*
 * Holds the package-scoped C2D_MESSAGE permission name as a constant for other code to reference.
 */
package english.education.learning;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "english.education.learning.permission.C2D_MESSAGE";
    }
}
