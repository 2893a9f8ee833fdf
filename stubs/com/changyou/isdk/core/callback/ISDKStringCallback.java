/*
 * Part of the stand-in for the publisher SDK com.changyou.isdk (a sign-in, billing and server
 * service that is not rebuilt here).
 */
package com.changyou.isdk.core.callback;

public interface ISDKStringCallback<T> {
    void finish(T result);
}
