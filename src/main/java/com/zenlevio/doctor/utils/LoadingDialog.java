/*
 * A Dialog of the given theme whose whole content is one TextView, so setMessage can change the
 * text while the dialog shows.
 */
package com.zenlevio.doctor.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * A dialog that shows a message while a load runs.
 */
public class LoadingDialog extends Dialog {
    private final TextView message;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        message = new TextView(context);
        // setPadding takes pixels, so the margin around the text varies with screen density.
        message.setPadding(48, 48, 48, 48);
        setContentView(message);
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
