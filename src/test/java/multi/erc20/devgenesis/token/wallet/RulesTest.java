/*
 * Exercises the logic below the screens: key, mnemonic and address creation in MyWalletUtils,
 * ContractManagerDB lookups, updates and deletes, Constants.isAddress, and the adapters' filters
 * and listener hand-offs. Most tests build objects on the application context and read results
 * straight back. The filter checks call settle after every filter, so filtering has finished
 * before rows are counted. They also change a list after its adapter is built, which relies on
 * each adapter searching the list it was handed rather than a copy.
 */
package multi.erc20.devgenesis.token.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import multi.erc20.devgenesis.token.wallet.newdesign.adapters.AssetsListAdapter;
import multi.erc20.devgenesis.token.wallet.newdesign.adapters.MarketViewAdapter;
import multi.erc20.devgenesis.token.wallet.newdesign.adapters.TransactionHistoryAdaptor;
import multi.erc20.devgenesis.token.wallet.newdesign.datamodels.MarketDataModel;
import multi.erc20.devgenesis.token.wallet.newdesign.utils.HistoryDataModel;

/**
 * The rules under the screens: the wallet utilities, the token table's lookups and the adapters.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * A mixed-case address with 40 hex digits after the prefix; the table and isAddress checks use
     * it to show that letter case does not matter for addresses.
     */
    private static final String MIXED = "0xAbCdEf0123456789aBcDeF0123456789AbCdEf01";
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void walletUtilsMakeKeysMnemonicsAndTheirAddresses() throws Exception {
        // The returned JSON carries an address and a privatekey. The address must be 0x followed
        // by exactly 40 lowercase hex digits, and restoring a wallet from that key must give the
        // same address back.
        JSONObject pair = MyWalletUtils.process("any");
        assertTrue(pair.getString("address").matches("0x[0-9a-f]{40}"));
        assertEquals(pair.getString("address"),
                MyWalletUtils.restoreWalletFromPrivateKey(context, pair.getString("privatekey")).getAddress());

        String mnemonic = MyWalletUtils.generateMnemonic();
        List<String> words = Arrays.asList(mnemonic.split(" "));
        assertEquals(12, words.size());
        assertNotEquals(mnemonic, MyWalletUtils.generateMnemonic());
        String address = MyWalletUtils.createWalletFromMnemonic(context, mnemonic).getAddress();
        // The same mnemonic derives the same address again, while a freshly generated one derives
        // a different address.
        assertEquals(address, MyWalletUtils.createWalletFromMnemonic(context, mnemonic).getAddress());
        assertNotEquals(address, MyWalletUtils.createWalletFromMnemonic(context, MyWalletUtils.generateMnemonic()).getAddress());
    }

    @Test
    public void tokenTableMatchesAddressesWhateverTheirCase() {
        ContractManagerDB db = new ContractManagerDB(context);
        // The same address is inserted twice, once mixed case and once lowercase, and must leave a
        // single row. The checks below find the first insert's name, symbol and decimals, with the
        // address stored in lowercase.
        db.insertItem(MIXED, "Token", "TKN", "1.5", "6");
        db.insertItem(MIXED.toLowerCase(), "Other", "OTH", "9", "2");
        // Keeps the lowercase 0x prefix but uppercases the 40 digits, so the lookups below use a
        // third spelling of the address.
        String upper = "0x" + MIXED.substring(2).toUpperCase();
        assertTrue(db.isContractSaved(upper));
        assertEquals("Token", db.getName(upper));
        assertEquals("TKN", db.getSymbol(upper));
        assertEquals("6", db.getDecimalPlacesfromContractAddress(upper));
        // The balance is updated through the uppercase spelling and read back through the mixed
        // one, so updates also match addresses without regard to case.
        db.updateTokenBalance(upper, "2.25");
        assertEquals("2.25", db.getBalance(MIXED));
        assertEquals(1, db.getcontractAddresses().size());
        assertEquals(MIXED.toLowerCase(), db.getcontractAddresses().get(0).getCONTRACT_ADDRESS());
        // An address that was never inserted reads back as an empty name rather than failing.
        assertEquals("", db.getName("0x0000000000000000000000000000000000000000"));

        db.insertItem("0x3333333333333333333333333333333333333333", "lower name", "LOW", "0", "18");
        // Tokens are deleted by name, and unlike addresses the name match is case-sensitive:
        // "LOWER NAME" does not remove "lower name", which is then removed by its address.
        assertTrue(db.deleteToken("Token"));
        assertFalse(db.deleteToken("LOWER NAME"));
        db.deleteRow("0x3333333333333333333333333333333333333333");
        assertTrue(db.getcontractAddresses().isEmpty());
        // isAddress takes the 40 digits with or without the 0x prefix and rejects a value that is
        // too short.
        assertTrue(Constants.isAddress(MIXED) && Constants.isAddress(MIXED.substring(2)) && !Constants.isAddress("0x12"));
    }

    /**
     * Fifty rounds of running the main looper's queued work and sleeping 10 ms give off-thread
     * filtering about half a second. They also deliver whatever it posts back to the main looper.
     */
    private static void settle() {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void assetFilterSearchesTheHandedListByNameOrSymbolIgnoringCaseAndSpaces() {
        ArrayList<ContractDataModel> rows = new ArrayList<>(Arrays.asList(
                new ContractDataModel("0x1", "Ethereum", "ETH", "1", "18"),
                new ContractDataModel("0x2", "Stand-in Token", "STT", "2", "18"),
                new ContractDataModel("0x3", "Golem", "GNT", "3", "18")));
        List<String> bound = new ArrayList<>();
        // The listener records the name in the list it is handed at the bound position, which
        // shows which list the adapter binds from.
        AssetsListAdapter adapter = new AssetsListAdapter(rows, (holder, position, data) -> bound.add(data.get(position).getTOKEN_NAME()), 0);
        // Spaces around the query are dropped and case is ignored, so " stt " matches the symbol
        // STT, leaving one row.
        adapter.getFilter().filter(" stt ");
        settle();
        assertEquals(1, adapter.getItemCount());
        adapter.onBindViewHolder(adapter.onCreateViewHolder(new FrameLayout(context), 0), 0);
        assertEquals(Collections.singletonList("Stand-in Token"), bound);
        // A single letter matches anywhere in a name: Ethereum, the second token's name and Golem
        // each contain an "e", so all three rows stay.
        adapter.getFilter().filter("E");
        settle();
        assertEquals(3, adapter.getItemCount());
        // The row is added to the original list after the adapter was built; "extra" finds it only
        // because the filter searches that live list.
        rows.add(new ContractDataModel("0x4", "Extra", "EXT", "4", "18"));
        adapter.getFilter().filter("extra");
        settle();
        assertEquals(1, adapter.getItemCount());
        // After the first row is dropped, an empty query shows the whole current list. That is the
        // three remaining rows, with the former second row now at position 0.
        rows.remove(0);
        adapter.getFilter().filter("");
        settle();
        assertEquals(3, adapter.getItemCount());
        bound.clear();
        adapter.onBindViewHolder(adapter.onCreateViewHolder(new FrameLayout(context), 0), 0);
        assertEquals(Collections.singletonList("Stand-in Token"), bound);
    }

    private static MarketDataModel coin(String name, String symbol) {
        MarketDataModel coin = new MarketDataModel();
        coin.setName(name);
        coin.setSymbol(symbol);
        return coin;
    }

    @Test
    public void coinFilterSearchesTheListItIsHanded() {
        ArrayList<MarketDataModel> coins = new ArrayList<>();
        MarketViewAdapter adapter = new MarketViewAdapter(coins, (holder, pos, list) -> { });
        coins.addAll(Arrays.asList(coin("Bitcoin", "BTC"), coin("Ethereum", "ETH"), coin("Bitcoin Cash", "BCH")));
        adapter.dataFilter(coins, "bitcoin");
        settle();
        assertEquals(2, adapter.getItemCount());
        adapter.dataFilter(coins, "eth ");
        settle();
        assertEquals(1, adapter.getItemCount());
        adapter.dataFilter(coins, null);
        settle();
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void listAdaptersHandTheirRowsToTheirListeners() {
        FrameLayout parent = new FrameLayout(context);
        List<HistoryDataModel> history = Collections.nCopies(3, new HistoryDataModel("1", "0", "0xab", "0", "0x", "0",
                "0xf", "0xt", "1.0000", "0", "0", "0", "1", "0x", "", "0", "0", "1", "Transfer", "18", "ETH"));
        List<Integer> bound = new ArrayList<>();
        TransactionHistoryAdaptor historyAdaptor = new TransactionHistoryAdaptor((holder, pos, data) -> bound.add(pos), history);
        historyAdaptor.onBindViewHolder(historyAdaptor.onCreateViewHolder(parent, 0), 2);
        assertEquals(Collections.singletonList(2), bound);
        assertEquals(TransactionHistoryAdaptor.VIEW_TYPES.Header, historyAdaptor.getItemViewType(0));
        assertEquals(TransactionHistoryAdaptor.VIEW_TYPES.Normal, historyAdaptor.getItemViewType(1));

        ArrayList<ContractDataModel> tokens = new ArrayList<>(Collections.singletonList(new ContractDataModel("0x1", "T", "T", "1", "18")));
        TokensRecyclerView tokenAdapter = new TokensRecyclerView(context, tokens, (holder, pos) -> holder.tokenName.setText("row " + pos));
        TokensRecyclerView.TokenItemHolder tokenHolder = tokenAdapter.onCreateViewHolder(parent, 0);
        tokenAdapter.onBindViewHolder(tokenHolder, 0);
        assertEquals("row 0", tokenHolder.tokenName.getText().toString());

        ArrayList<ContactModel> contacts = new ArrayList<>();
        for (String name : new String[]{"Alice", "Bob"}) {
            ContactModel contact = new ContactModel();
            contact.setContact_name(name);
            contacts.add(contact);
        }
        ContactAdapter contactAdapter = new ContactAdapter(context, contacts, null);
        ContactModel bob = contacts.get(1);
        // Removing index 1 leaves a count of one. Restoring puts the same Bob object back at index
        // 1 of the caller's list, so the adapter edits the list it was handed.
        contactAdapter.removeItem(1);
        assertEquals(1, contactAdapter.getItemCount());
        contactAdapter.restoreItem(bob, 1);
        assertSame(bob, contacts.get(1));
        assertEquals(2, contactAdapter.getItemCount());
    }
}
