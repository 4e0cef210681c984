/*
 * Gathers a four-digit PIN from on-screen digit buttons and passes it to PinActivityConfirm for a
 * second entry. mPinText holds the digits typed so far, capped at four by each digit handler.
 * updateMpinView fills or empties the dot whose position equals the current length, so the dots
 * mirror mPinText. onResume resets both, so returning to this screen starts an empty PIN.
 */
package multi.erc20.devgenesis.token.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PinActivity extends AppCompatActivity {
    private String mPinText;
    private ImageView passcode1;
    private ImageView passcode2;
    private ImageView passcode3;
    private ImageView passcode4;
    LinearLayout linear_layout;
    Button next;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        mPinText = "";
        initializeView();
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task behind other apps rather than finishing this screen.
        moveTaskToBack( true );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the text and all four dots here keeps them in step whenever the screen comes
        // back to the front, for example after backing out of the confirm screen.
        mPinText = "";
        passcode1.setBackgroundResource(R.drawable.circuler_shape_dots_view);
        passcode2.setBackgroundResource(R.drawable.circuler_shape_dots_view);
        passcode3.setBackgroundResource(R.drawable.circuler_shape_dots_view);
        passcode4.setBackgroundResource(R.drawable.circuler_shape_dots_view);
    }

    private void initializeView() {
        linear_layout = findViewById(R.id.linear_layout);
        next = findViewById(R.id.next_to_confirm);
        passcode1 = findViewById(R.id.mpin_1);
        passcode2 = findViewById(R.id.mpin_2);
        passcode3 = findViewById(R.id.mpin_3);
        passcode4 = findViewById(R.id.mpin_4);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a full PIN moves on, and since the digit handlers never let the length pass
                // four, >= 4 means exactly four. The PIN travels as the UNLOCKPASSWORD extra.
                // fromActivity "Pin" tells the confirm screen to take its first-setup branch.
                if(mPinText.length() >= 4)
                {
                    Intent intent = new Intent(PinActivity.this,PinActivityConfirm.class);
                    intent.putExtra("UNLOCKPASSWORD",mPinText);
                    intent.putExtra("fromActivity","Pin");
                    startActivity(intent);
                } else {
                    Snackbar snackbar = Snackbar.make(linear_layout, "Please Fill all the Numbers", Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    TextView textView = snackBarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(getResources().getColor(android.R.color.white));
                    snackbar.show();        }
            }
        });
    }

    /**
     * Returns the string without its last character, or unchanged when it is empty, e.g. "123"
     * becomes "12".
     */
    private String removeLastChar(String string) {
        if (string.length() > 0) {
            string = string.substring(0,string.length() - 1);
        }
        return string;
    }

    /**
     * charLength is the 1-based position of the dot to change: 1 to 4 pick passcode1 to passcode4,
     * and any other value does nothing. isAddOrRemove true fills the dot, false empties it.
     */
    private void updateMpinView(int charLength,boolean isAddOrRemove ) {

        switch (charLength)
        {
            case 1:
                if(isAddOrRemove)
                    passcode1.setBackgroundResource(R.drawable.circuler_shape_dots_checked_view);
                else
                    passcode1.setBackgroundResource(R.drawable.circuler_shape_dots_view);
                break;
            case 2:
                if(isAddOrRemove)
                    passcode2.setBackgroundResource(R.drawable.circuler_shape_dots_checked_view);
                else
                    passcode2.setBackgroundResource(R.drawable.circuler_shape_dots_view);
                break;
            case 3:
                if(isAddOrRemove)
                    passcode3.setBackgroundResource(R.drawable.circuler_shape_dots_checked_view);
                else
                    passcode3.setBackgroundResource(R.drawable.circuler_shape_dots_view);
                break;
            case 4:
                if(isAddOrRemove)
                    passcode4.setBackgroundResource(R.drawable.circuler_shape_dots_checked_view);
                else
                    passcode4.setBackgroundResource(R.drawable.circuler_shape_dots_view);
                break;

            default:
                break;
        }

    }

    public void clickDelete(View view) {
        if(mPinText.length()>0)
        {
            // The dot is cleared using the length before removal, so it is the dot of the digit
            // being deleted. With "123", passcode3 is emptied and then the text becomes "12".
            // Swapping the two steps would empty the wrong dot.
            updateMpinView(mPinText.length(), false);
            mPinText = removeLastChar(mPinText);
        }
    }

    public void clickEight(View view) {
        // Each digit handler follows this pattern: ignore the press once four digits exist,
        // otherwise append and fill the dot at the new length. For example, "12" plus 8 gives
        // length 3 and fills passcode3.
        if (mPinText.length() < 4) {
            mPinText += "8";
            updateMpinView(mPinText.length(), true);
        }
    }

    public void clickFive(View view) {
        if (mPinText.length() < 4) {
            mPinText += "5";
            updateMpinView(mPinText.length(), true);
        }
    }

    public void clickFour(View view) {
        if (mPinText.length() < 4) {
            mPinText += "4";
            updateMpinView(mPinText.length(), true);
        }
    }

    public void clickNine(View view) {
        if (mPinText.length() < 4) {
            mPinText += "9";
            updateMpinView(mPinText.length(), true);
        }
    }

    public void clickOne(View view) {
        if (mPinText.length() < 4) {
            mPinText += "1";
            updateMpinView(mPinText.length(), true);
        }
    }

    public void clickSeven(View view) {
        if (mPinText.length() < 4) {
            mPinText += "7";
            updateMpinView(mPinText.length(), true);
        }
    }

    public void clickSix(View view) {
        if (mPinText.length() < 4) {
            mPinText += "6";
            updateMpinView(mPinText.length(), true);
        }
    }

    public void clickThree(View view) {
        if (mPinText.length() < 4) {
            mPinText += "3";
            updateMpinView(mPinText.length(), true);
        }
    }

    public void clickTwo(View view) {
        if (mPinText.length() < 4) {
            mPinText += "2";
            updateMpinView(mPinText.length(), true);
        }
    }

    /**
     * Zero is appended as the character "0", so a PIN may start with it. mPinText stays a string
     * and is never parsed as a number.
     */
    public void clickZero(View view) {
        if (mPinText.length() < 4) {
            mPinText += "0";
            updateMpinView(mPinText.length(), true);
        }
    }
}
