/*
 * Runnable wrapper, so that PlayerActivity.reload can be posted to a handler or thread.
 */
package com.brivetor.player;

public class ReloadTask implements Runnable {
    private final PlayerActivity player;

    public ReloadTask(PlayerActivity p) {
        player = p;
    }

    @Override
    public void run() {
        player.reload();
    }
}
