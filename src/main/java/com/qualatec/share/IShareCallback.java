/*
 * Receives a share result code and message; MobileShare reports failures as -1.
 */
package com.qualatec.share;

public interface IShareCallback {

    public void onShareCallback( int result, String message);
}
