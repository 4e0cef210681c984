package multi.erc20.devgenesis.token.wallet;

/**
 * The endpoints the wallet talks to: the Ethereum node, the explorer's ether and token history,
 * the page that shows a transaction's status, the gas price, the market ticker and the tokens an
 * address holds. The environment variable WALLET_ENDPOINT (e.g. http://127.0.0.1:8545) points
 * every one of them at that host instead of its public one.
 */
public class Constants {
    private static final String STAND_IN = System.getenv("WALLET_ENDPOINT");

    public static final String MAINNET = endpoint("https://mainnet.infura.io/YOUR_INFURA_PROJECT_ID");
    // the address is appended, then the paging arguments
    public static final String ETHERTRANSACTIONS_URL1 = endpoint("https://api.etherscan.io/api?module=account&action=txlist&address=");
    // the token's contract address is appended, then "&address=" and the user's address
    public static final String TOKEN_HISTORY_URL1 = endpoint("https://api.etherscan.io/api?module=account&action=tokentx&contractaddress=");
    // the transaction hash is appended
    public static final String TRANSACTION_STATUS_URL = endpoint("https://etherscan.io/tx/");
    public static final String GAS_PRICE_URL = endpoint("https://ethgasstation.info/json/ethgasAPI.json");
    public static final String MARKET_TICKER_URL = endpoint("https://api.coinmarketcap.com/v1/ticker/?limit=100");
    // the address is appended, then the API key
    public static final String ADDRESS_INFO_URL = endpoint("https://api.ethplorer.io/getAddressInfo/");

    private static String endpoint(String publicUrl) {
        return STAND_IN == null ? publicUrl : STAND_IN + publicUrl.replaceFirst("^https?://[^/]+", "");
    }

    /**
     * True for a 40-digit hex address, with or without its 0x prefix.
     */
    public static boolean isAddress(String address) {
        return address != null && address.matches("^(0x|0X)?[0-9a-fA-F]{40}$");
    }
}
