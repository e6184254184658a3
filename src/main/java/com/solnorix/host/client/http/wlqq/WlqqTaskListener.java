/*
 * The three callbacks match ParseResult's three mResult cases: success, server error and failure.
 */
package com.solnorix.host.client.http.wlqq;

/**
 * Receives the outcome of a {@link WlqqTask}: the parsed entity, a failure with its status and
 * message, or an error code and message sent by the server.
 */
public interface WlqqTaskListener<T> {
    void onSuccess(T result);

    void onFailure(WlqqTaskResult.Status status, String message);

    void onError(String errorCode, String message);
}
