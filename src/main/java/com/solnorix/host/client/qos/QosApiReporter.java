/*
 * Sends HTTP call statistics to the host's "QosService". HttpReportData gathers the fields,
 * splitting the URL into authority and file. toJson flattens them into a JSON string, and report
 * sends that string fire-and-forget with no callback.
 */
package com.solnorix.host.client.qos;

import com.solnorix.host.client.utils.HostServiceClientUtil;
import com.solnorix.utils.LogUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports API data to the host qos service
 */
public class QosApiReporter {
    private static final String TAG = "QosApiReporter";

    private QosApiReporter() {
    }

    /**
     * The host's reply is discarded and failures are only logged, so a report can be lost without
     * the caller knowing.
     */
    public static void report(HttpReportData reportData) {
        try {
            HostServiceClientUtil.callHostService(
                    "QosService", 0, reportData.toJson(), null);
        } catch (Exception e) {
            LogUtils.logError(TAG, "error call HostService.QosService OP_REPORT_DATA", e);
        }
    }

    /**
     * The fields are public, so assigning url directly skips the fr/api split that setUrl
     * performs.
     */
    public static class HttpReportData {
        public String url;
        public String api;
        public String fr;
        public String param;
        public int httpStatusCode;
        /**
         * Defaults to "0" so that a report with no error still sends a code.
         */
        public String errorCode = "0";
        public String errorMsg;
        public long time;
        public Throwable throwable;
        public String uuid;

        /**
         * For a URL with host h, port 8080, path /a and query ?b=1, fr becomes "h:8080" and api
         * becomes "/a?b=1", since getFile keeps the query. If parsing fails, url is still stored
         * but fr and api keep their earlier values.
         */
        public void setUrl(String url) {

            this.url = url;
            try {
                URL parsedUrl = new URL(url);
                fr = parsedUrl.getAuthority();
                api = parsedUrl.getFile();
            } catch (MalformedURLException e) {
                // NO-OP
            }
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("HttpReportData{");
            sb.append("url='").append(url).append('\'');
            sb.append(", api='").append(api).append('\'');
            sb.append(", fr='").append(fr).append('\'');
            sb.append(", param='").append(param).append('\'');
            sb.append(", httpStatusCode=").append(httpStatusCode);
            sb.append(", errorCode='").append(errorCode).append('\'');
            sb.append(", errorMsg='").append(errorMsg).append('\'');
            sb.append(", time=").append(time);
            sb.append(", throwable=").append(throwable);
            sb.append(", uuid='").append(uuid).append('\'');
            sb.append('}');
            return sb.toString();
        }

        /**
         * Null strings and a null throwable become "", and a throwable is sent as its toString
         * text. Numeric fields go in as numbers. If put throws a JSONException, the keys added
         * before the failure are still returned.
         */
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("url", normalizeStringValue(url));
                jsonObject.put("api", normalizeStringValue(api));
                jsonObject.put("fr", normalizeStringValue(fr));
                jsonObject.put("param", normalizeStringValue(param));
                jsonObject.put("httpStatusCode", httpStatusCode);
                jsonObject.put("errorCode", normalizeStringValue(errorCode));
                jsonObject.put("errorMsg", normalizeStringValue(errorMsg));
                jsonObject.put("time", time);
                jsonObject.put("throwable", normalizeStringValue(throwable));
                jsonObject.put("uuid", normalizeStringValue(uuid));
            } catch (JSONException e) {
                // NO-OP
            }
            return jsonObject.toString();
        }

        private String normalizeStringValue(Object value) {
            return value != null ? value.toString() : "";
        }
    }
}
