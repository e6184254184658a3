/*
 * A mutable record with public fields: the sending task, the parameters it sends, whether it was
 * sent, and the returned text.
 */
package com.solnorix.admin.commons.bean;

import com.solnorix.admin.commons.request.RequestTask;

import java.util.Map;

/**
 * One file for {@link com.solnorix.admin.commons.upload.SequentialUploader}: the task that sends
 * it, what it sends, and how it went.
 */
public class UploadItem {
    public RequestTask<String> uploader;
    public Map<String, Object> source;
    public boolean uploaded;
    public String result;
}
