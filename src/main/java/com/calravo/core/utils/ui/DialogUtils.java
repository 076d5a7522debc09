package com.calravo.core.utils.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public class DialogUtils {

    /**
     * A dialog with a confirm and a cancel button, both reported to listener; not yet shown.
     *
     * @param icon a drawable resource id, or -1 for none
     */
    public static Dialog createDialog(Activity activity, String title, String message, int icon, String ok,
                                      String cancel, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, listener)
                .setNegativeButton(cancel, listener);
        if (icon != -1) {
            builder.setIcon(icon);
        }
        return builder.create();
    }
}
