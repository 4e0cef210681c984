/*
 * String constants whose values equal their own names, giving callers a single shared spelling for
 * each key.
 */
package multi.erc20.devgenesis.token.wallet;

class MyKeys {
    public static final String WALLETCREATEDBY = "WALLETCREATEDBY";
    public static final String WALLETMNEMONIC = "WALLETMNEMONIC";
    public static final String DELETEDATABASE = "DELETEDATABASE";
    public static final String ISFRISTIMIE = "ISFRISTIMIE";
    public static final String ETHERSAVEDBALANCE = "ETHERSAVEDBALANCE";
    public static final String CURRENTGASPRICE = "CURRENTGASPRICE";

}
