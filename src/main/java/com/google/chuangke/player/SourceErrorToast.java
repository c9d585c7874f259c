/*
 * Runnable that shows a long toast reading "source error:" followed by the error code given at
 * construction, using the application context.
 */
package com.google.chuangke.player;

import android.widget.Toast;

import com.google.chuangke.MyApplication;

public final class SourceErrorToast implements Runnable {
    public final int errorCode;

    public SourceErrorToast(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        Toast.makeText(MyApplication.context, "source error:" + this.errorCode, Toast.LENGTH_LONG).show();
    }
}
