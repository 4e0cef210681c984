/*
 * Four-digit PIN entry. Each digit button appends to mPinText up to four characters and fills the
 * dot matching the new length, while delete clears the current dot before dropping the last
 * character. Filling the fourth dot calls confirmPin, which compares the entry with the stored
 * UNLOCKPASSWORD. A match opens the dashboard when a passphrase is stored and WalletCreation
 * otherwise, while a mismatch shows a snackbar and resets all four dots. The passphrase and PIN
 * come from preferences, not from the launching intent.
 */
package multi.erc20.devgenesis.token.wallet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import multi.erc20.devgenesis.token.wallet.newdesign.DashboardActivity;

public class UnlockScreen extends AppCompatActivity {
    LinearLayout linear_layout;
    String pass_phrase, unlockPassword, public_address;
    SharedPreferences pref;
    /**
     * Digits typed so far, from 0 to 4 characters. Its length is also the number of the last
     * filled dot.
     */
    private String mPinText;
    private ImageView passcode1;
    private ImageView passcode2;
    private ImageView passcode3;
    private ImageView passcode4;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.unlock_screen);
        pref = getSharedPreferences("CoinXionPrefs", MODE_PRIVATE);
        pass_phrase = pref.getString("passphrase", null);
        unlockPassword =pref.getString("UNLOCKPASSWORD",null);

        mPinText = "";

        initializeView();


    }

    private void initializeView() {
        linear_layout = findViewById(R.id.confirm_linear);
        passcode1 = findViewById(R.id.mpin_1);
        passcode2 = findViewById(R.id.mpin_2);
        passcode3 = findViewById(R.id.mpin_3);
        passcode4 = findViewById(R.id.mpin_4);
    }

    /**
     * An empty string is returned unchanged, which keeps substring from being called with an end
     * index of -1.
     */
    private String removeLastChar(String s) {
        return s.length() > 0
                ? (s.substring(0, s.length() - 1))
                : s;
    }

    /**
     * pinLength 1 to 4 picks a dot, and any other value changes nothing. Adding at length 4 also
     * triggers confirmPin, so the check runs as soon as the fourth digit is entered.
     */
    private void updateMpinView(int pinLength, boolean add) {
        switch (pinLength) {
            case 1:
                if (add) {
                    passcode1.setBackgroundResource(R.drawable.circuler_shape_dots_checked_view);
                } else {
                    passcode1.setBackgroundResource(R.drawable.circuler_shape_dots_view);
                }
                break;

            case 2:
                if (add) {
                    passcode2.setBackgroundResource(R.drawable.circuler_shape_dots_checked_view);
                } else {
                    passcode2.setBackgroundResource(R.drawable.circuler_shape_dots_view);
                }
                break;

            case 3:
                if (add) {
                    passcode3.setBackgroundResource(R.drawable.circuler_shape_dots_checked_view);
                } else {
                    passcode3.setBackgroundResource(R.drawable.circuler_shape_dots_view);
                }
                break;

            case 4:
                if (add) {
                    passcode4.setBackgroundResource(R.drawable.circuler_shape_dots_checked_view);
                    confirmPin();
                } else {
                    passcode4.setBackgroundResource(R.drawable.circuler_shape_dots_view);
                }
                break;
        }
    }

    public void clickDelete(View v) {
        // An empty entry makes delete a no-op, so the dots never go out of step with mPinText.
        if (mPinText.length() <= 0) {
            return;
        }

        // The dot is cleared using the length before removal. For example, "123" clears dot 3 and
        // then becomes "12".
        updateMpinView(mPinText.length(), false);
        mPinText = removeLastChar(mPinText);
    }

    /**
     * Every digit handler follows this pattern with its own digit. For example, "12" plus 8 gives
     * "128" and fills dot 3, and a fifth press is ignored.
     */
    public void clickEight(View v) {
        if (mPinText.length() >= 4) {
            return;
        }
        mPinText += "8";
        updateMpinView(mPinText.length(), true);
    }

    public void clickFive(View v) {
        if (mPinText.length() >= 4) {
            return;
        }
        mPinText += "5";
        updateMpinView(mPinText.length(), true);
    }

    public void clickFour(View v) {
        if (mPinText.length() >= 4) {
            return;
        }
        mPinText += "4";
        updateMpinView(mPinText.length(), true);
    }

    public void clickNine(View v) {
        if (mPinText.length() >= 4) {
            return;
        }
        mPinText += "9";
        updateMpinView(mPinText.length(), true);
    }

    public void clickOne(View v) {
        if (mPinText.length() >= 4) {
            return;
        }
        mPinText += "1";
        updateMpinView(mPinText.length(), true);
    }

    public void clickSeven(View v) {
        if (mPinText.length() >= 4) {
            return;
        }
        mPinText += "7";
        updateMpinView(mPinText.length(), true);
    }

    public void clickSix(View v) {
        if (mPinText.length() >= 4) {
            return;
        }
        mPinText += "6";
        updateMpinView(mPinText.length(), true);
    }

    public void clickThree(View v) {
        if (mPinText.length() >= 4) {
            return;
        }
        mPinText += "3";
        updateMpinView(mPinText.length(), true);
    }

    public void clickTwo(View v) {
        if (mPinText.length() >= 4) {
            return;
        }
        mPinText += "2";
        updateMpinView(mPinText.length(), true);
    }

    public void clickZero(View v) {
        if (mPinText.length() >= 4) {
            return;
        }
        mPinText += "0";
        updateMpinView(mPinText.length(), true);
    }

    private void confirmPin() {
        if (mPinText.length() >= 4) {
            Log.e("k", "confirmPin");
            // The digit-only entry is compared case-insensitively, which behaves like equals here.
            // A null stored PIN never matches, so it always takes the mismatch branch.
            if (mPinText.equalsIgnoreCase(unlockPassword)) {
                Log.e("dd", "confirmPin");

                // A stored non-empty passphrase leads to the dashboard. Without one, the user is
                // sent to create or restore a wallet.
                if (pass_phrase!=null && !pass_phrase.isEmpty()){
                    startActivity(new Intent(UnlockScreen.this, DashboardActivity.class));
                    finish();
                }else {
                    Intent intent = new Intent(getApplicationContext(), WalletCreation.class);
                    intent.putExtra("fromActivity", "Splash");
                    startActivity(intent);
                    finish();
                }



            } else {

                Snackbar sn = Snackbar.make(linear_layout, "Invalid Application PIN. Please try again.", Snackbar.LENGTH_LONG);
                View sbView = sn.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                sn.show();

                // Clearing both the text and all four dots lets the next attempt start from dot 1.
                mPinText = "";
                passcode1.setBackgroundResource(R.drawable.circuler_shape_dots_view);
                passcode2.setBackgroundResource(R.drawable.circuler_shape_dots_view);
                passcode3.setBackgroundResource(R.drawable.circuler_shape_dots_view);
                passcode4.setBackgroundResource(R.drawable.circuler_shape_dots_view);
            }
        } else {
            Snackbar sn = Snackbar.make(linear_layout, "Please fill all the numbers", Snackbar.LENGTH_LONG);
            View sbView = sn.getView();
            sbView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            sn.show();
        }
    }

}
