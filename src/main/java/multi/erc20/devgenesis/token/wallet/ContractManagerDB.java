/*
 * Stores saved token contracts in a SQLite table keyed by a unique, lowercased contract address,
 * with name, symbol, decimals and balance kept as text. insertItem adds a row, updateTokenBalance
 * rewrites only the balance, and each single-field getter looks up one value by address and
 * returns an empty string when no row matches. Every method that takes an address lowercases it,
 * so matching ignores the case the caller used; deleteToken matches by token name instead.
 */
package multi.erc20.devgenesis.token.wallet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class ContractManagerDB extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "contractAddresses";
    private static final String TABLE_NAME = "contaddress";
    private static final int DATABASE_VERSION = 6;
    private static final String COL_ID = "id";
    private static final String COL_CONTRACT_ADDRESS = "address";
    private static final String COL_TOKEN_NAME = "tokenname";
    private static final String COL_TOKEN_SYMBOL = "tokensymbol";
    private static final String COL_TOKEN_DECIMAL = "decimals";
    private static final String COL_TOKEN_BALANCE = "tokenbalance";
    /**
     * Same column name as COL_CONTRACT_ADDRESS, so both refer to the one address column.
     */
    private static final String COL_ADDRESS = "address";

    public ContractManagerDB(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating table contaddress
    @Override
    public void onCreate(SQLiteDatabase db) {

        // The address is UNIQUE, so a second insert with the same lowercased address fails.
        // tokenbalance defaults to 0.00 only when an insert leaves that column out.
        db.execSQL("CREATE TABLE " + TABLE_NAME + "(" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COL_CONTRACT_ADDRESS + " TEXT UNIQUE, "+COL_TOKEN_NAME + " TEXT, "+COL_TOKEN_SYMBOL+ " TEXT,"+COL_TOKEN_DECIMAL +" TEXT,"+COL_TOKEN_BALANCE+ " TEXT DEFAULT 0.00"+");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Balance and decimals are stored exactly as given. A null address makes toLowerCase throw,
     * the catch below absorbs it, and nothing is written.
     */
    public void insertItem(String address,String tokenName,String tokenSymbol,String balance,String decimal) {
        try {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(COL_ADDRESS, address.toLowerCase());
            contentValues.put(COL_TOKEN_NAME,tokenName);
            contentValues.put(COL_TOKEN_SYMBOL,tokenSymbol);
            contentValues.put(COL_TOKEN_DECIMAL,decimal);
            contentValues.put(COL_TOKEN_BALANCE,balance);
            // SQLiteDatabase.insert signals a failure such as a duplicate address by returning -1
            // rather than throwing, so the existing row stays as it was.
            sqLiteDatabase.insert(TABLE_NAME, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns one model per row, or an empty list when the table has no rows. There is no ORDER
     * BY, so rows come back in whatever order SQLite returns them.
     */
    public ArrayList<ContractDataModel> getcontractAddresses() {
        ArrayList<ContractDataModel> addresslist = new ArrayList();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " ", null);
        if (cursor.moveToFirst()) {
            do {
                // Columns are read by name, so the column order of SELECT * does not matter; the
                // model's icon is left unset.
                ContractDataModel model = new ContractDataModel(cursor.getString((cursor.getColumnIndex(COL_CONTRACT_ADDRESS))),
                        cursor.getString((cursor.getColumnIndex(COL_TOKEN_NAME))),cursor.getString((cursor.getColumnIndex(COL_TOKEN_SYMBOL))),
                        cursor.getString((cursor.getColumnIndex(COL_TOKEN_BALANCE))),cursor.getString((cursor.getColumnIndex(COL_TOKEN_DECIMAL))));

                addresslist.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return addresslist;
    }

    public boolean isContractSaved(String address){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select "+ COL_ADDRESS +" from " +TABLE_NAME+ " where "+ COL_ADDRESS +" = ?",new String[]{address.toLowerCase()});
        // Any matching row counts, and the UNIQUE address means there is at most one.
        if(cursor.getCount() > 0 ){
            cursor.close();
            return true;
        }
        else{
            cursor.close();
            return false;
        }
    }
    public void updateTokenBalance(String address, String tokenBalance){

        SQLiteDatabase db = getWritableDatabase();
        Log.e("PlusOneDummyView","updateTokenBalance: ");
        String updateQuery = "update " +TABLE_NAME+ " set "+ COL_TOKEN_BALANCE +" = '"+tokenBalance+"' where " + COL_ADDRESS + " = '"+ address.toLowerCase()+"'";
        ContentValues values = new ContentValues();

        values.put(COL_TOKEN_BALANCE,tokenBalance);
        // The lowercased address is passed as a bound argument; an address that is not saved
        // updates zero rows, and nothing else happens.
        db.update(TABLE_NAME,values,COL_ADDRESS + " = ?",new String[]{address.toLowerCase()});

    }

    /**
     * this method return decimal digits on behalf of contract address
     *
     * @param address is unique value , it's stored in database against value of decimal digits
     * @return the stored decimal digits, or an empty string if the address is not saved
     */
    public String getDecimalPlacesfromContractAddress(String address) {
        String decimalPlaces = "";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select " + COL_TOKEN_DECIMAL + " from " + TABLE_NAME + " where " + COL_ADDRESS + " = ?", new String[]{address.toLowerCase()});
        if (cursor.moveToFirst()) {
            decimalPlaces = cursor.getString(cursor.getColumnIndex(COL_TOKEN_DECIMAL));
        }
        cursor.close();
        return decimalPlaces;
    }
    // returns symbol of contract address
    public String getSymbol(String address){
        // Returns an empty string when no row matches; a NULL value stored in the column comes
        // back as null.
        String symbol = "";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select " + COL_TOKEN_SYMBOL + " from " + TABLE_NAME + " where " + COL_ADDRESS + " = ?", new String[]{address.toLowerCase()});
        if (cursor.moveToFirst()) {
            symbol = cursor.getString(cursor.getColumnIndex(COL_TOKEN_SYMBOL));
        }
        cursor.close();
        return symbol;
    }
    // returns balance of contract address
    public String getBalance(String address){
        // Returns an empty string when the address is not saved.
        String balance = "";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select " + COL_TOKEN_BALANCE + " from " + TABLE_NAME + " where " + COL_ADDRESS + " = ?", new String[]{address.toLowerCase()});
        if (cursor.moveToFirst()) {
            balance = cursor.getString(cursor.getColumnIndex(COL_TOKEN_BALANCE));
        }
        cursor.close();
        return balance;
    }

    /**
     * Looks up the token name by lowercased address and returns an empty string when no row
     * matches.
     */
    public String getName(String address){
        String tokenName = "";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select " + COL_TOKEN_NAME + " from " + TABLE_NAME + " where " + COL_ADDRESS + " = ?", new String[]{address.toLowerCase()});
        if (cursor.moveToFirst()) {
            tokenName = cursor.getString(cursor.getColumnIndex(COL_TOKEN_NAME));
        }
        cursor.close();
        return tokenName;
    }

    /**
     * Deletes the row for the lowercased address; an address that is not saved deletes nothing.
     */
    public void deleteRow(String address){
        SQLiteDatabase db = getReadableDatabase();
        db.delete(TABLE_NAME,COL_ADDRESS + " = ?",new String[]{address.toLowerCase()});
    }
    public boolean deleteToken(String tokenName){
        boolean isDeleted = true;
        SQLiteDatabase db = getReadableDatabase();
        // Names are matched as insertItem stored them.
        int rowsAffected = db.delete(TABLE_NAME,COL_TOKEN_NAME +"= ?",new String[]{tokenName});

        // Names are not unique, so every row with this name is removed; the result is true if at
        // least one row was deleted.
        if(rowsAffected > 0){
            isDeleted = true;
        }
        else {
            isDeleted = false;
        }
        return isDeleted;
    }
}
