/*
 * Only holds the Status enum of task failure reasons; the private constructor stops instances.
 */
package com.solnorix.host.client.http.wlqq;

public final class WlqqTaskResult {

    private WlqqTaskResult() {
    }

    /**
     * Why a task failed; a status-3 reply names one of these in its msg.
     */
    public enum Status {
        JSON_ERROR,
        IO_ERROR,
        DNS_ERROR,
        TIMEOUT_ERROR,
        INTERNAL_ERROR,
        UNKNOWN_ERROR
    }
}
