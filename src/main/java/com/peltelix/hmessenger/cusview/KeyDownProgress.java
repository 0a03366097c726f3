/*
 * A progress dialog that tells an optional listener when the back key goes down while it is
 * showing. It then passes the key on to the normal dialog handling, so back still cancels or
 * dismisses the dialog as the base class decides.
 */
package com.peltelix.hmessenger.cusview;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

public class KeyDownProgress extends ProgressDialog {
    ProgressDialogKeyDownListener listener;

    public KeyDownProgress(Context context, ProgressDialogKeyDownListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * This constructor leaves listener null, so back presses reach only the base dialog handling.
     */
    public KeyDownProgress(Context context, int theme) {
        super(context, theme);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the press of the back key reaches the listener. The listener can be null.
                if (event.getAction() == KeyEvent.ACTION_DOWN && listener != null) {
                    listener.onKeyDownWhenProgressShow();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    public interface ProgressDialogKeyDownListener {
        void onKeyDownWhenProgressShow();
    }

}
