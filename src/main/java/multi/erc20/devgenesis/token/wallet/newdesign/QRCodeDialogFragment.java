/*
 * Inflates the receive layout, reads the stored public address from the CoinXionPrefs preferences
 * and shows it both as text and as a QR code drawn with QRGen.
 */
package multi.erc20.devgenesis.token.wallet.newdesign;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import multi.erc20.devgenesis.token.wallet.R;

import net.glxn.qrgen.android.QRCode;

/**
 * Receive screen: the wallet's own address, as text and as a QR code. Ether and every token are
 * received at that same address.
 */
public class QRCodeDialogFragment extends DialogFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qr_code_dialog_fragment, container, false);
        // If no address has been stored, the text view is left blank. The 600 by 600 pixel QR
        // bitmap below encodes the same string.
        String address = getActivity().getSharedPreferences("CoinXionPrefs", Context.MODE_PRIVATE)
                .getString(getString(R.string.public_address), "");
        ((TextView) view.findViewById(R.id.receive_address)).setText(address);
        ((ImageView) view.findViewById(R.id.receive_qr_code)).setImageBitmap(QRCode.from(address).withSize(600, 600).bitmap());
        return view;
    }
}
