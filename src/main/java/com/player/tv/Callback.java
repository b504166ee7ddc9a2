/*
 * Single-method hook that code calls once some operation has finished.
 */
package com.player.tv;

public interface Callback {
    void onComplete();
}
