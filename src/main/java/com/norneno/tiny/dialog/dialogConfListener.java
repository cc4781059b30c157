/*
 * Callback for negative and positive dialog clicks, each passing an int msgsign.
 */
package com.norneno.tiny.dialog;

public interface dialogConfListener {

    void onNegativeClick(int msgsign);
    void onPositiveClick(int msgsign);
}
