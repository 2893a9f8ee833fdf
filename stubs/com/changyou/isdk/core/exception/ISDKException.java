/*
 * Part of the stand-in for the publisher SDK com.changyou.isdk (a sign-in, billing and server
 * service that is not rebuilt here).
 */
package com.changyou.isdk.core.exception;

public class ISDKException extends Exception {
    private final int errCode;

    public ISDKException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }

    @Override
    public String toString() {
        return "ISDKException " + errCode + ": " + getMessage();
    }
}
