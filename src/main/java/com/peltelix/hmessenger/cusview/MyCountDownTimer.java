/*
 * Counts down on a TextView such as a resend button. Each tick shows the whole seconds left and
 * blocks clicks, and when the count finishes it restores a fixed label and makes the view
 * clickable again.
 */
package com.peltelix.hmessenger.cusview;

import android.os.CountDownTimer;
import android.widget.TextView;

public class MyCountDownTimer extends CountDownTimer {
    private TextView tv;
    public MyCountDownTimer(long millisInFuture, long countDownInterval,TextView tv) {
        super(millisInFuture, countDownInterval);
        this.tv=tv;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        tv.setClickable(false);
        // Integer division truncates, so 59999 ms shows as "59S".
        tv.setText(millisUntilFinished/1000+"S");
    }

    @Override
    public void onFinish() {
        tv.setText("重新获取");
        tv.setClickable(true);
    }
}
