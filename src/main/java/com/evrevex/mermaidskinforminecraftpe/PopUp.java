/*
 * Builds alert dialogs through short helper calls. Each button helper registers a handler that
 * dismisses the dialog and then forwards to the one Listener set through listener(). The handlers
 * read that field when clicked, not when registered, so listener must be called before the dialog
 * is shown. Key handling is replaced as a whole by allowBack or disableBack, whichever is called
 * last.
 */
package com.evrevex.mermaidskinforminecraftpe;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

public class PopUp extends AlertDialog.Builder {

    private Listener listener;

    public PopUp(@NonNull Context context) {
        super(context);
    }

    public void positive(String text) {
        // Dismissing before the callback lets the callback safely show a new PopUp, as the retry
        // flows do.
        setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onPositive();
            }
        });
    }

    public void negative(String text) {
        setNegativeButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onNegative();
            }
        });
    }

    public void neutral(String text) {
        setNeutralButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onNeutral();
            }
        });
    }

    public void msg(String text) {
        setMessage(text);
    }

    public void listener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returning true consumes every key, so only Back reaches the listener and all other keys are
     * swallowed while the dialog shows.
     */
    public void allowBack() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    listener.onBack();
                }
                return true;
            }
        });
    }

    /**
     * Consumes every key event, Back included. Combined with cancel(false), the dialog closes only
     * through its buttons.
     */
    public void disableBack() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    public void cancel(boolean cancelable) {
        setCancelable(cancelable);
    }

    /**
     * Callers implement all four methods even when they show only one button, leaving the unused
     * ones empty.
     */
    public interface Listener {
        void onPositive();
        void onNegative();
        void onNeutral();
        void onBack();
    }

}
