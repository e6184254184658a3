/*
 * A plain mutable holder; mResult defaults to 0, so an untouched instance reads as success with a
 * null mObject.
 */
package com.solnorix.host.client.model;

import com.solnorix.host.client.http.wlqq.WlqqTaskResult;

/**
 * A parsed reply: mResult is 0 for success, 1 for a server error and 2 for a failure.
 */
public class ParseResult<T> {
    public int mResult;
    public T mObject;
    public String mSuccessMsg;
    public String mErrorCode;
    public String mErrorMsg;
    public WlqqTaskResult.Status mStatus;
}
