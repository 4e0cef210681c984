package multi.erc20.devgenesis.token.wallet;

/**
 * The endpoints the wallet talks to: the Ethereum node, the explorer's ether and token history,
 * and the page that shows a transaction's status.
 */
public class Constants {
    public static final String MAINNET = "https://mainnet.infura.io/YOUR_INFURA_PROJECT_ID";
    // the address is appended, then the paging arguments
    public static final String ETHERTRANSACTIONS_URL1 = "https://api.etherscan.io/api?module=account&action=txlist&address=";
    // the token's contract address is appended, then "&address=" and the user's address
    public static final String TOKEN_HISTORY_URL1 = "https://api.etherscan.io/api?module=account&action=tokentx&contractaddress=";
    // the transaction hash is appended
    public static final String TRANSACTION_STATUS_URL = "https://etherscan.io/tx/";

    /**
     * True for a 40-digit hex address, with or without its 0x prefix.
     */
    public static boolean isAddress(String address) {
        return address != null && address.matches("^(0x|0X)?[0-9a-fA-F]{40}$");
    }
}
