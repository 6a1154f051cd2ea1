package com.brivetor.player;

import android.content.Context;
import android.widget.Toast;

/** Wrapper per Toast che gira sul thread UI. */
public class MovieBoxUpdater$ToastRunnable implements Runnable {
    public final Context ctx;
    public final String  msg;
    public MovieBoxUpdater$ToastRunnable(Context ctx, String msg) { this.ctx = ctx; this.msg = msg; }
    @Override public void run() {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }
}
