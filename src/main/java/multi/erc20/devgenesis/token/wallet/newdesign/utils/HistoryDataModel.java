/*
 * Immutable record of one explorer transaction, built once through its constructor and read back
 * through getters. Every field is held as a String.
 */
package multi.erc20.devgenesis.token.wallet.newdesign.utils;

/**
 * One transaction of the explorer's history, with its value already scaled to whole coins. It
 * travels to HistoryDetailsActivity as Gson JSON.
 */
public class HistoryDataModel {
    /**
     * Fields without getters are still written when Gson serializes the object for
     * HistoryDetailsActivity.
     */
    private final String blockNumber, timeStamp, hash, nonce, blockHash, transactionIndex, from, to;
    private final String value, gas, gasPrice, isError, txreceipt_status, input, contractAddress;
    private final String cumulativeGasUsed, gasUsed, confirmations, txnType, tokenDecimal, tokenSymbol;

    /**
     * Takes twenty-one positional String parameters. Swapping two of them, such as from and to,
     * still compiles, so every caller must follow this exact order.
     */
    public HistoryDataModel(String blockNumber, String timeStamp, String hash, String nonce, String blockHash,
                            String transactionIndex, String from, String to, String value, String gas,
                            String gasPrice, String isError, String txreceipt_status, String input,
                            String contractAddress, String cumulativeGasUsed, String gasUsed,
                            String confirmations, String txnType, String tokenDecimal, String tokenSymbol) {
        this.blockNumber = blockNumber;
        this.timeStamp = timeStamp;
        this.hash = hash;
        this.nonce = nonce;
        this.blockHash = blockHash;
        this.transactionIndex = transactionIndex;
        this.from = from;
        this.to = to;
        this.value = value;
        this.gas = gas;
        this.gasPrice = gasPrice;
        this.isError = isError;
        this.txreceipt_status = txreceipt_status;
        this.input = input;
        this.contractAddress = contractAddress;
        this.cumulativeGasUsed = cumulativeGasUsed;
        this.gasUsed = gasUsed;
        this.confirmations = confirmations;
        this.txnType = txnType;
        this.tokenDecimal = tokenDecimal;
        this.tokenSymbol = tokenSymbol;
    }

    public String getBlockNumber() {
        return blockNumber;
    }

    /**
     * Seconds since the epoch as a decimal string; HistoryDetailsActivity multiplies it by 1000 to
     * build a Date.
     */
    public String getTimeStamp() {
        return timeStamp;
    }

    public String getHash() {
        return hash;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getValue() {
        return value;
    }

    public String getGasUsed() {
        return gasUsed;
    }

    public String getConfirmations() {
        return confirmations;
    }

    public String getTokenSymbol() {
        return tokenSymbol;
    }
}
