/*
 * An implementation sends params and reports through the given listener, whose type T matches the
 * task's.
 */
package com.solnorix.admin.commons.request;

import com.solnorix.admin.commons.listener.OnSingleClickListener;

import java.util.Map;

/**
 * A request that reports its outcome to a listener.
 */
public interface RequestTask<T> {
    void request(OnSingleClickListener<T> listener, Map<String, Object> params);
}
