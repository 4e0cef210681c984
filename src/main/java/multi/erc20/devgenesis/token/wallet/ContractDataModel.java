/*
 * Holds one saved token contract: its address, name, symbol, balance and decimals, all kept as
 * strings, plus an icon value. ContractManagerDB fills it through the five-argument constructor,
 * which leaves the icon null until setTOKEN_ICON is called.
 */
package multi.erc20.devgenesis.token.wallet;

public class ContractDataModel {
    String CONTRACT_ADDRESS;
    String TOKEN_NAME;
    String TOKEN_SYMBOL;
    String TOKEN_BALANCE, TOKEN_DECIMALS;
    String TOKEN_ICON;

    public ContractDataModel() {
    }

    public String getCONTRACT_ADDRESS() {
        return CONTRACT_ADDRESS;
    }

    public void setCONTRACT_ADDRESS(String CONTRACT_ADDRESS) {
        this.CONTRACT_ADDRESS = CONTRACT_ADDRESS;
    }

    public String getTOKEN_NAME() {
        return TOKEN_NAME;
    }

    public void setTOKEN_NAME(String TOKEN_NAME) {
        this.TOKEN_NAME = TOKEN_NAME;
    }

    public String getTOKEN_SYMBOL() {
        return TOKEN_SYMBOL;
    }

    public void setTOKEN_SYMBOL(String TOKEN_SYMBOL) {
        this.TOKEN_SYMBOL = TOKEN_SYMBOL;
    }

    public String getTOKEN_BALANCE() {
        return TOKEN_BALANCE;
    }

    public void setTOKEN_BALANCE(String TOKEN_BALANCE) {
        this.TOKEN_BALANCE = TOKEN_BALANCE;
    }

    /**
     * Balance comes before decimals here, the reverse of the table's column order, so callers must
     * pass the arguments in this order.
     */
    public ContractDataModel(String CONTRACT_ADDRESS, String TOKEN_NAME, String TOKEN_SYMBOL, String TOKEN_BALANCE, String TOKEN_DECIMALS) {
        this.CONTRACT_ADDRESS = CONTRACT_ADDRESS;
        this.TOKEN_NAME = TOKEN_NAME;
        this.TOKEN_SYMBOL = TOKEN_SYMBOL;
        this.TOKEN_BALANCE = TOKEN_BALANCE;
        this.TOKEN_DECIMALS = TOKEN_DECIMALS;
    }

    public String getTOKEN_ICON() {
        return TOKEN_ICON;
    }

    public void setTOKEN_ICON(String TOKEN_ICON) {
        this.TOKEN_ICON = TOKEN_ICON;
    }

    public String getTOKEN_DECIMALS() {
        return TOKEN_DECIMALS;
    }

    public void setTOKEN_DECIMALS(String TOKEN_DECIMALS) {
        this.TOKEN_DECIMALS = TOKEN_DECIMALS;
    }
}
