/*
 * Part of the stand-in for the publisher SDK com.changyou.isdk (a sign-in, billing and server
 * service that is not rebuilt here).
 */
package com.changyou.isdk.core.callback;

import com.changyou.isdk.core.exception.ISDKException;

public interface ISDKCallback<T> {
    void onSuccess(T result);

    void onError(ISDKException error);
}
