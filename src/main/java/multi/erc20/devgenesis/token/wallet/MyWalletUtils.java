/*
 * Static helpers, built on web3j and a BIP39 library, that create and restore Ethereum key
 * material. They produce a random twelve-word English mnemonic, a fresh key pair reported as JSON,
 * credentials derived from a mnemonic, and credentials rebuilt from a hex private key. The methods
 * keep no state and do not call one another.
 */
package multi.erc20.devgenesis.token.wallet;

import android.content.Context;

import io.github.novacrypto.bip39.MnemonicGenerator;
import io.github.novacrypto.bip39.Words;
import io.github.novacrypto.bip39.wordlists.English;

import java.security.SecureRandom;

import org.json.JSONObject;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Wallet;
import org.web3j.crypto.WalletFile;
import org.web3j.crypto.WalletUtils;
import org.web3j.utils.Numeric;

public class MyWalletUtils {

    public static String generateMnemonic() {
        StringBuilder sb = new StringBuilder();  //Holds the mnemonic.
        // Twelve BIP39 words encode 128 bits of entropy, so this array is 16 bytes long.
        byte[] entropy = new byte[Words.TWELVE.byteLength()];
        final SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(entropy);
        new MnemonicGenerator(English.INSTANCE).createMnemonic(entropy, sb::append);
        return sb.toString();
    }
    public static JSONObject process(String name) {
         JSONObject jsonObject =new JSONObject();
        try {
            ECKeyPair pair = Keys.createEcKeyPair();
            // The hex string is not padded, so a key whose leading bytes are zero gives fewer than
            // 64 characters.
            String privateKey = pair.getPrivateKey().toString(16);
            // The light wallet file is used only to read the address derived from the key pair.
            WalletFile wallet = Wallet.createLight("12345", pair);
            String address = wallet.getAddress();
            jsonObject.put("address","0x"+address);
            jsonObject.put("privatekey",privateKey);
        }  catch (Exception e) {
            // On failure the returned JSON is empty or holds only the fields already put into it.
            e.printStackTrace();
        }

        return jsonObject;
    }
    public static Credentials createWalletFromMnemonic(Context context, String mnemonic) {
        // The fixed string is passed as the BIP39 passphrase, so the same mnemonic always gives
        // the same credentials.
        return WalletUtils.loadBip39Credentials("123456789", mnemonic);
    }
    /**
     * The key is read as hex: "1f" becomes "0x01f", which is 31, because the added zero leaves the
     * value unchanged.
     */
    public static Credentials restoreWalletFromPrivateKey(Context context, String privateKey) {
        //create temp wallet for restoration
        return Credentials.create(ECKeyPair.create(Numeric.decodeQuantity("0x0" + privateKey)));
    }
}
