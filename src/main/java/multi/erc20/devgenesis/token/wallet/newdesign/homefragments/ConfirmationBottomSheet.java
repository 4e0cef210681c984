/*
 * Bottom sheet that shows the details of a send and asks for a passphrase before going on. The
 * receiver, fee, amount and symbol come from the fragment's arguments, and the sender address
 * comes from shared preferences. Confirm with a non-empty passphrase hands it and the same
 * arguments Bundle to a ConfirmButtonListener. That listener is either given to the constructor
 * or, when absent, taken from the target fragment.
 */
package multi.erc20.devgenesis.token.wallet.newdesign.homefragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.MessageFormat;

import multi.erc20.devgenesis.token.wallet.R;

public class ConfirmationBottomSheet extends BottomSheetDialogFragment {
    View view;
    EditText passphraseEditText;
    SharedPreferences pref;
    String userEtherAddress;
    TextView fromAddress, toAddress, amountSent, estimationFee;
    /**
     * The arguments Bundle read in onViewCreated and passed back unchanged on confirm; null when
     * no arguments were set.
     */
    Bundle data;
    /**
     * Null after the framework recreates the sheet through the no-argument constructor; the click
     * handler then falls back to the target fragment.
     */
    ConfirmButtonListener confirmButtonListener;

    /**
     * Needed when the framework recreates the fragment. In that case the listener is the target
     * fragment it was shown for.
     */
    public ConfirmationBottomSheet() {

    }

    /**
     * A listener passed here is lost if the framework recreates the fragment, because recreation
     * uses the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public ConfirmationBottomSheet(ConfirmButtonListener confirmButtonListener) {
        this.confirmButtonListener = confirmButtonListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_confirmation_bottom_sheet, container, false);
        passphraseEditText = view.findViewById(R.id.passphrase);
        pref = getContext().getSharedPreferences("CoinXionPrefs", Context.MODE_PRIVATE);
        // Empty when no address has been saved, so the "from" field then shows nothing.
        userEtherAddress = pref.getString("public_address", "");
        fromAddress = view.findViewById(R.id.address_from);
        toAddress = view.findViewById(R.id.address_to);
        amountSent = view.findViewById(R.id.balance);
        estimationFee = view.findViewById(R.id.gas_fee);

        view.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mpassphrase = passphraseEditText.getText().toString();
                // An empty passphrase only shows a toast; the listener is not called.
                if (!TextUtils.isEmpty(mpassphrase)) {
                    if (confirmButtonListener == null) {
                        // Fallback for a recreated sheet; the target fragment must implement
                        // ConfirmButtonListener for this cast to succeed.
                        confirmButtonListener = (ConfirmButtonListener) getTargetFragment();
                    }
                    confirmButtonListener.onConfirmButtonClick(mpassphrase,data);
                } else {
                    Toast.makeText(getContext(), "Please enter passphrase", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are filled in order, so if parsing the fee throws, the receiver stays set but the
        // fee and amount are left unfilled.
        try {
            data = getArguments();
            if (data != null) {
                fromAddress.setText(userEtherAddress);
                toAddress.setText(data.getString("receiverAddress"));
                // The fee string is parsed and shown to eight decimals, e.g. "0.0021" becomes
                // "0.00210000 ETH"; String.format uses the default locale, so the separator may be
                // a comma.
                estimationFee.setText(MessageFormat.format("{0} ETH", String.format("%.8f", Double.parseDouble(data.getString("fee")))));
                // Amount and symbol are joined with a space, e.g. "1.5" and "DAI" give "1.5 DAI".
                amountSent.setText(MessageFormat.format("{0} {1}", data.getString("amount"), data.getString("symbol")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the entered passphrase and the arguments Bundle that was shown to the user.
     */
    public interface ConfirmButtonListener{
        void onConfirmButtonClick(String userPassphrase,Bundle data);
    }
}
