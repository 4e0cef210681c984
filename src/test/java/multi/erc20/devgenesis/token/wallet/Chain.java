/*
 * Helps tests that need a real chain: it talks JSON-RPC through web3j to the node at
 * Constants.MAINNET. newWallet writes the wallet file and preferences the app reads. The send
 * methods submit unsigned transactions from the node's first account, so the node must manage that
 * account. The token address is found once from the first block's deploy receipt and kept in a
 * static field for later calls. await drives the Robolectric main looper while polling a
 * condition.
 */
package multi.erc20.devgenesis.token.wallet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.WalletUtils;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.Web3jFactory;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.DefaultBlockParameterNumber;
import org.web3j.protocol.core.methods.request.Transaction;
import org.web3j.protocol.http.HttpService;
import org.web3j.utils.Convert;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Test helper for the jobs that talk to the chain stand-in (stubs/chain.js, started by
 * stubs/with-chain, which sets WALLET_ENDPOINT): a wallet as PassPhraseActivity leaves it, ether
 * and tokens from the stand-in's unlocked account, and reads of the chain.
 */
final class Chain {
    /**
     * The same passphrase encrypts the wallet file and is stored in preferences, so the app can
     * decrypt the file with it.
     */
    static final String PASSPHRASE = "chain test passphrase";
    /**
     * Every read and transaction in this class goes through this one client.
     */
    static final Web3j WEB3 = Web3jFactory.build(new HttpService(Constants.MAINNET));

    private Chain() {
    }

    /** A new key pair stored as the wallet file, address, key and passphrase the app reads. */
    static String newWallet() throws Exception {
        // Fails at once, with a hint, when the endpoint variable is missing, instead of failing
        // later on a connection error.
        assertNotNull("WALLET_ENDPOINT must point at the chain stand-in (stubs/with-chain)", System.getenv("WALLET_ENDPOINT"));
        ECKeyPair keyPair = Keys.createEcKeyPair();
        File dir = new File(Environment.getExternalStorageDirectory(), ".Erc20wallet");
        dir.mkdirs();
        // The false argument selects web3j's light scrypt parameters, which make the encryption,
        // and the decryption just below, quicker.
        String file = WalletUtils.generateWalletFile(PASSPHRASE, keyPair, dir, false);
        // The address comes from decrypting the file just written, so it matches what the app will
        // derive from that file.
        String address = WalletUtils.loadCredentials(PASSPHRASE, new File(dir, file)).getAddress();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("CoinXionPrefs", 0).edit()
                .putString("public_address", address)
                .putString("private_key", keyPair.getPrivateKey().toString(16))
                .putString("passphrase", PASSPHRASE)
                .apply();
        return address;
    }

    static String randomAddress() throws Exception {
        // Keys.getAddress returns the hex without 0x, so the prefix is added here.
        return "0x" + Keys.getAddress(Keys.createEcKeyPair());
    }

    static String owner() throws Exception {
        // Each call asks the node again; the first account pays for every transfer in this class.
        return WEB3.ethAccounts().send().getAccounts().get(0);
    }

    private static String token;

    /** The token the stand-in deployed in its first block; read once, as it stays for the run. */
    static String token() throws Exception {
        if (token == null) {
            token = deployedToken();
        }
        return token;
    }

    private static String deployedToken() throws Exception {
        // Asking for full transactions makes get() yield a Transaction object, not only its hash;
        // block 1's first transaction is the deploy.
        Object deploy = WEB3.ethGetBlockByNumber(new DefaultBlockParameterNumber(BigInteger.ONE), true)
                .send().getBlock().getTransactions().get(0).get();
        String hash = ((org.web3j.protocol.core.methods.response.Transaction) deploy).getHash();
        // The receipt's contract address is where the deploy placed the token.
        return WEB3.ethGetTransactionReceipt(hash).send().getTransactionReceipt().getContractAddress();
    }

    static void sendEther(String to, String ether) throws Exception {
        // For example, "1.5" becomes 1500000000000000000 wei.
        BigInteger wei = Convert.toWei(ether, Convert.Unit.ETHER).toBigInteger();
        // Nonce, gas price and gas limit are left null for the node to fill in.
        send(Transaction.createEtherTransaction(owner(), null, null, null, to, wei));
    }

    static void sendTokens(String to, String tokens) throws Exception {
        Function transfer = new Function("transfer",
                Arrays.<Type>asList(new Address(to), new Uint256(new BigDecimal(tokens).scaleByPowerOfTen(18).toBigInteger())),
                Collections.<TypeReference<?>>emptyList());
        // Only the gas limit is set, at 100000; the node picks the nonce and the gas price.
        send(Transaction.createFunctionCallTransaction(owner(), null, null, BigInteger.valueOf(100000), token(),
                FunctionEncoder.encode(transfer)));
    }

    private static void send(Transaction transaction) throws Exception {
        String hash = WEB3.ethSendTransaction(transaction).send().getTransactionHash();
        // A missing hash means the node rejected the request; acceptance is checked, not mining.
        assertNotNull("the stand-in refused the transaction", hash);
    }

    static BigDecimal etherBalance(String address) throws Exception {
        BigInteger wei = WEB3.ethGetBalance(address, DefaultBlockParameterName.LATEST).send().getBalance();
        return Convert.fromWei(new BigDecimal(wei), Convert.Unit.ETHER);
    }

    static BigDecimal tokenBalance(String address) throws Exception {
        // balanceOf here is a read, so a throwaway key pair and gas values of one serve as the
        // wrapper's credentials.
        BigInteger raw = Human_sol_human.load(token(), WEB3, org.web3j.crypto.Credentials.create(Keys.createEcKeyPair()),
                BigInteger.ONE, BigInteger.ONE).balanceOf(address).send();
        // Shifts the raw amount back by 18 places, matching the scaling in sendTokens.
        return new BigDecimal(raw).scaleByPowerOfTen(-18);
    }

    /** Lets background work (AsyncTasks, Volley, the node) run and its results reach the UI. */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds with 50 ms sleeps, about fifteen seconds of waiting; each round first
        // runs what is due on the main looper, so results posted by background threads reach the
        // views before the check.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }
}
