/*
 * Plain holder for one ticker entry, filled one field at a time through its setters. Values stay
 * strings, so any arithmetic or sorting on prices or changes must parse them first. A field that
 * was never set stays null.
 */
package multi.erc20.devgenesis.token.wallet.newdesign.datamodels;

/**
 * One coin of the market ticker, every value kept as the string the ticker sent.
 */
public class MarketDataModel {
    /**
     * Only name, symbol, the two prices and the 1h and 24h changes have getters and can be read
     * back.
     */
    private String id, name, symbol, rank, priceUsd, priceBtc, volumeUsd24h;
    private String availableSupply, totalSupply, maxSupply;
    private String percentChange1h, percentChange24h, percentChange7d, lastUpdated;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getPriceUsd() {
        return priceUsd;
    }

    public void setPriceUsd(String priceUsd) {
        this.priceUsd = priceUsd;
    }

    public String getPriceBtc() {
        return priceBtc;
    }

    public void setPriceBtc(String priceBtc) {
        this.priceBtc = priceBtc;
    }

    /**
     * Fills volumeUsd24h; unlike the field name, the setter name puts the 24h first.
     */
    public void set24hVolumeUsd(String volumeUsd24h) {
        this.volumeUsd24h = volumeUsd24h;
    }

    public void setAvailableSupply(String availableSupply) {
        this.availableSupply = availableSupply;
    }

    public void setTotalSupply(String totalSupply) {
        this.totalSupply = totalSupply;
    }

    public void setMaxSupply(String maxSupply) {
        this.maxSupply = maxSupply;
    }

    public String getPercentChange1h() {
        return percentChange1h;
    }

    public void setPercentChange1h(String percentChange1h) {
        this.percentChange1h = percentChange1h;
    }

    public String getPercentChange24h() {
        return percentChange24h;
    }

    public void setPercentChange24h(String percentChange24h) {
        this.percentChange24h = percentChange24h;
    }

    public void setPercentChange7d(String percentChange7d) {
        this.percentChange7d = percentChange7d;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
