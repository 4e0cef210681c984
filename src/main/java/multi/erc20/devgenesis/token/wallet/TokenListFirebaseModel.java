/*
 * Plain data holder for one listed token, mapped to and from Firebase Realtime Database by field
 * name. @IgnoreExtraProperties lets stored records carry extra fields that are skipped when read.
 */
package multi.erc20.devgenesis.token.wallet;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class TokenListFirebaseModel {

    public String tokenName;
    public String tokenSymbol;
    public String contractAddress;
    public String publicAddress;
    public String iconUrl;

    public String getTokenName() {
        return tokenName;
    }
    public String getTokenSymbol() {
        return tokenSymbol;
    }

    public String getContractAddress() {
        return contractAddress;
    }

    public String getPublicAddress() {
        return publicAddress;
    }
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * The no-argument constructor lets the database mapper create an instance before it fills the
     * public fields.
     */
    public TokenListFirebaseModel() {

    }

    public TokenListFirebaseModel(String tokenName, String tokenSymbol, String contractAddress, String publicAddress, String iconUrl) {
        this.tokenName = tokenName;
        this.tokenSymbol =  tokenSymbol;
        this.contractAddress = contractAddress;
        this.publicAddress = publicAddress;
        this.iconUrl = iconUrl;
    }
}
