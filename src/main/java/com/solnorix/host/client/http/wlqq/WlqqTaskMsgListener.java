/*
 * A one-method callback, so callers can pass a lambda or an anonymous class for the success msg.
 */
package com.solnorix.host.client.http.wlqq;

/**
 * Receives the msg of a successful reply.
 */
public interface WlqqTaskMsgListener {
    void getMsg(String msg);
}
