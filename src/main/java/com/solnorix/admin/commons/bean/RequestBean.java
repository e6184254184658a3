/*
 * An UploadItem built from a parameter map and the task that sends it; uploaded stays false and
 * result null until something else sets them.
 */
package com.solnorix.admin.commons.bean;

import com.solnorix.admin.commons.request.RequestTask;

import java.util.Map;

/**
 * An upload item sent by its own request task.
 */
public class RequestBean<T extends RequestTask<String>> extends UploadItem {

    public RequestBean(Map<String, Object> params, T task) {
        source = params;
        uploader = task;
    }
}
