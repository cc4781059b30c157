/*
 * Callback that receives a phone number string through up.
 */
package com.norneno.tiny.dialog;

public interface PhoneUpListener {
    void up(String phone);
}
