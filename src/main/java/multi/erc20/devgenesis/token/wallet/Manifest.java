/*
 * Holds the package-qualified C2D_MESSAGE permission name as a string constant.
 */
package multi.erc20.devgenesis.token.wallet;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "multi.erc20.devgenesis.token.wallet.permission.C2D_MESSAGE";
    }
}
