/*
 * Callback that carries either a typed success result or a string error message.
 */
package com.ss.video.byteboard;

public interface OnResult<T> {
    void onSuccess(T data);

    void onError(String message);
}
