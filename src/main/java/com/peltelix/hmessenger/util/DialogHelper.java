/*
 * Creates AlertDialog builders that share the App_Theme_Dialog_Alert style. Callers get the
 * builder back and add to it or show it themselves. newCustomDialog sets a title, a message and
 * two buttons; the other factories delegate to it or to newDialogBuilder.
 */
package com.peltelix.hmessenger.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.peltelix.hmessenger.R;

public class DialogHelper {

    public static AlertDialog.Builder newDialogBuilder(Context context) {
        return new AlertDialog.Builder(context, R.style.App_Theme_Dialog_Alert);
    }

    public static AlertDialog.Builder newCustomDialog(Context context
            , String title
            , String msg
            , String btntext1
            , String btntext2
            , boolean cancelable
            , DialogInterface.OnClickListener listener1
            , DialogInterface.OnClickListener listener2) {

        // With cancelable false, the back key and taps outside the dialog do not close it; only a
        // button does.
        return newDialogBuilder(context).setCancelable(cancelable)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(btntext1, listener1)
                .setNegativeButton(btntext2, listener2);
    }

    /**
     * 确认提示弹窗的封装
     */
    public static AlertDialog.Builder newConfirmDialog(Context context
            , String msg
            , DialogInterface.OnClickListener listenerYes
            , DialogInterface.OnClickListener listenerNo) {
        // The button labels are fixed to 确定 and 取消; a null listener gives a button that only
        // dismisses the dialog.
        return newDialogBuilder(context).setMessage(msg)
                .setPositiveButton("确定", listenerYes)
                .setNegativeButton("取消", listenerNo);
    }

    /**
     * 返回否定按钮没有监听的对话框
     */
    public static AlertDialog.Builder newSingleButtonDialog(Context context
            , String title
            , String msg
            , String btntext1
            , String btntext2
            , boolean cancelable
            , DialogInterface.OnClickListener listener1) {

        // The negative button is still created with btntext2; because its listener is null,
        // tapping it just closes the dialog.
        return newCustomDialog(context, title, msg, btntext1, btntext2, cancelable, listener1, null);
    }
}
