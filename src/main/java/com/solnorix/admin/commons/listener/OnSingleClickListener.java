/*
 * Two upload-outcome callbacks; the data and the failure message are both of type T.
 */
package com.solnorix.admin.commons.listener;

/**
 * Reports how an upload ended.
 */
public interface OnSingleClickListener<T> {
    void onUploadSuccess(T data);

    void onUploadFailure(T message);
}
