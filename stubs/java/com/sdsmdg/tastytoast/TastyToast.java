package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the TastyToast library, which no registry here serves: shows a plain Android
 * Toast and returns it. The type (SUCCESS, ERROR, ...) only picks the animated icon of the real
 * library, so it is not drawn here.
 */
public class TastyToast {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;
    public static final int SUCCESS = 1;
    public static final int ERROR = 3;

    public static Toast makeText(Context context, String msg, int length, int type) {
        Toast toast = Toast.makeText(context, msg, length);
        toast.show();
        return toast;
    }
}
