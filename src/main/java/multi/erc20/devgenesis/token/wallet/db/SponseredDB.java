package multi.erc20.devgenesis.token.wallet.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Tokens found for the wallet's address, each with its icon as a Base64 PNG. An address is kept
 * once: inserting it again leaves the stored row as it is.
 */
public class SponseredDB extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "sponseredTokens";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "sponsered";

    public SponseredDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT UNIQUE,"
                + " tokenname TEXT, tokensymbol TEXT, icon TEXT, decimals TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertItem(String address, String tokenName, String tokenSymbol, String icon, String decimals) {
        ContentValues values = new ContentValues();
        values.put("address", address.toLowerCase());
        values.put("tokenname", tokenName);
        values.put("tokensymbol", tokenSymbol);
        values.put("icon", icon);
        values.put("decimals", decimals);
        getWritableDatabase().insert(TABLE_NAME, null, values);
    }
}
