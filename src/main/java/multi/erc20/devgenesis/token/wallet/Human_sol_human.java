/*
 * Builds ABI-encoded calls to an ERC20 contract at a fixed address on top of web3j's Contract base
 * class. The read methods (balanceOf, decimals, symbol, name) each declare one return type, and
 * the result comes back decoded through executeRemoteCallSingleValueReturn. transfer goes out as a
 * signed transaction that uses the credentials, gas price and gas limit passed to load. Every
 * method returns a RemoteCall, which does nothing until the caller sends it.
 */
package multi.erc20.devgenesis.token.wallet;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;

import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.Utf8String;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.abi.datatypes.generated.Uint8;
import org.web3j.crypto.Credentials;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.RemoteCall;
import org.web3j.protocol.core.methods.response.TransactionReceipt;
import org.web3j.tx.Contract;

/**
 * Wrapper for an ERC20 token contract: reads its name, symbol, decimals and balances, and sends
 * transfers signed with the given credentials.
 */
public class Human_sol_human extends Contract {
    private static final String BINARY = "";

    protected Human_sol_human(String contractAddress, Web3j web3j, Credentials credentials, BigInteger gasPrice, BigInteger gasLimit) {
        super(BINARY, contractAddress, web3j, credentials, gasPrice, gasLimit);
    }

    public static Human_sol_human load(String contractAddress, Web3j web3j, Credentials credentials, BigInteger gasPrice, BigInteger gasLimit) {
        return new Human_sol_human(contractAddress, web3j, credentials, gasPrice, gasLimit);
    }

    /**
     * value is in the token's smallest unit: with 18 decimals, sending 1.5 tokens means
     * 1500000000000000000. No outputs are declared, so the caller gets the transaction receipt,
     * not the function's return value.
     */
    public RemoteCall<TransactionReceipt> transfer(String to, BigInteger value) {
        Function function = new Function("transfer",
                Arrays.<Type>asList(new Address(to), new Uint256(value)),
                Collections.<TypeReference<?>>emptyList());
        return executeRemoteCallTransaction(function);
    }

    public RemoteCall<BigInteger> balanceOf(String owner) {
        Function function = new Function("balanceOf",
                Arrays.<Type>asList(new Address(owner)),
                Arrays.<TypeReference<?>>asList(new TypeReference<Uint256>() {}));
        return executeRemoteCallSingleValueReturn(function, BigInteger.class);
    }

    public RemoteCall<BigInteger> decimals() {
        Function function = new Function("decimals",
                Collections.<Type>emptyList(),
                Arrays.<TypeReference<?>>asList(new TypeReference<Uint8>() {}));
        // The uint8 result comes back widened to a BigInteger, so 18 decimals arrives as
        // BigInteger 18.
        return executeRemoteCallSingleValueReturn(function, BigInteger.class);
    }

    public RemoteCall<String> symbol() {
        return stringCall("symbol");
    }

    public RemoteCall<String> name() {
        return stringCall("name");
    }

    /**
     * symbol and name share this builder: no inputs and one string output decoded from the ABI
     * encoding.
     */
    private RemoteCall<String> stringCall(String method) {
        Function function = new Function(method,
                Collections.<Type>emptyList(),
                Arrays.<TypeReference<?>>asList(new TypeReference<Utf8String>() {}));
        return executeRemoteCallSingleValueReturn(function, String.class);
    }
}
