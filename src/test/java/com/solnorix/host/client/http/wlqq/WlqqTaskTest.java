/*
 * Tests of the request tasks that go through the host: WlqqTask answers its listener later on the
 * main looper, and SyncWlqqTask answers before execute returns. Both are driven through
 * runRequests, which sends a fixed series of requests and changes the host's replies between them,
 * while the shared listener writes each success, failure or error into outcomes as one string.
 * Each request adds one entry, so the order of requests in runRequests fixes the order of the
 * expected list. The two task kinds use different messages for the same errors.
 */
package com.solnorix.host.client.http.wlqq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solnorix.host.standin.StandInHost;
import com.solnorix.plugin.admin.commons.app.AppConfig;
import com.solnorix.plugincommons.http.HostProvider;
import com.solnorix.testing.PluginTest;

import org.junit.Test;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WlqqTaskTest extends PluginTest {

    private static final String UC = HostProvider.getHost(new HostProvider.HostType("UC"));
    private static final String CHECK = "/mobile/user/consignor/check-icno";
    /**
     * The first request in runRequests sends these params and expects "success false".
     */
    private static final Map<String, Object> TAKEN = Map.of("icNo", "320102198503121234", "realname", "赵敏");

    private final List<String> outcomes = new ArrayList<>();

    private final WlqqTaskListener<Object> listener = new WlqqTaskListener<Object>() {
        @Override public void onSuccess(Object result) { outcomes.add("success " + result); }
        @Override public void onFailure(WlqqTaskResult.Status status, String msg) { outcomes.add(status + " " + msg); }
        @Override public void onError(String errorCode, String msg) { outcomes.add(errorCode + " " + msg); }
    };

    /**
     * The subclass supplies the plug-in id and version from AppConfig, and runRequests checks that
     * they reach the server as _ppn_, _pvn_ and _pvc_.
     */
    private WlqqTask<Object> task(String host, String path, Map<String, Object> params, Type type) {
        return new WlqqTask<Object>(host, "UC", path, params, false, false, false, WlqqTask.API_URL_PLATFORM_DISPATCH,
                false, false, listener, type) {
            @Override public String getPluginApplicationId() { return AppConfig.applicationId; }
            @Override public String getPluginVersionName() { return AppConfig.versionName; }
            @Override public int getPluginVersionCode() { return AppConfig.versionCode; }
        };
    }

    private SyncWlqqTask<Object> syncTask(String host, String path, Map<String, Object> params, Type type) {
        return new SyncWlqqTask<Object>(host, "UC", path, params, false, false, false,
                SyncWlqqTask.API_URL_PLATFORM_DISPATCH, false, false, listener, type) {
            @Override public String getPluginApplicationId() { return AppConfig.applicationId; }
            @Override public int getPluginVersionCode() { return AppConfig.versionCode; }
            @Override public String getPluginVersionName() { return AppConfig.versionName; }
        };
    }

    /**
     * Lets runRequests drive either task kind; the async version settles after each execute so
     * that entries stay in request order.
     */
    private interface Execute {
        void execute(String host, String path, Map<String, Object> params, Type type);
    }

    /**
     * Requests through the host to the UC server, then through a host that answers each of the
     * replies, then through one that does not take the request.
     */
    private static void runRequests(Execute execute, String... replies) {
        execute.execute(UC, CHECK, TAKEN, Boolean.class);
        List<String> requests = StandInHost.ucServer().requests();
        String last = requests.get(requests.size() - 1);
        assertTrue(last, last.startsWith(CHECK) && last.contains("\"icNo\":\"320102198503121234\"")
                && last.contains("\"_ppn_\":\"com.solnorix.phantom.plugin.supplierbusiness\"")
                && last.contains("\"_pvn_\":\"2.0.2\"") && last.contains("\"_pvc_\":20002"));
        // A Void result type is expected to give "success null"; the next two requests give
        // NOT_FOUND for the unknown path and DNS_ERROR for the other host.
        execute.execute(UC, "/mobile/user/send-verify-code", Map.of("mobile", "13912345678", "smsType", "REGISTER"),
                Void.class);
        execute.execute(UC, "/mobile/nowhere", null, Boolean.class);
        execute.execute("http://elsewhere:8080", CHECK, TAKEN, Boolean.class);
        for (String reply : replies) {
            // Only the second reply varies, and each adds one entry: status 3 with msg
            // TIMEOUT_ERROR gives the timeout message, other status 3 or unknown statuses give
            // UNKNOWN_ERROR, and "<html>", non-Boolean data or status 2 give JSON_ERROR.
            hostAnswers("{\"status\":0,\"data\":\"7\"}", reply);
            execute.execute(UC, CHECK, null, Boolean.class);
        }
        // Status 1 in the first reply is expected to end in UNKNOWN_ERROR for both task kinds.
        hostAnswers("{\"status\":1}", null);
        execute.execute(UC, CHECK, null, Boolean.class);
    }

    @Test
    public void taskAnswersOnTheMainLooper() {
        WlqqTask<Object> cancelled = task(UC, CHECK, TAKEN, Boolean.class);
        cancelled.execute();
        // Cancelled right after execute, so it adds no entry: the list starts with the first
        // request of runRequests.
        cancelled.cancel();
        runRequests((host, path, params, type) -> {
            task(host, path, params, type).execute();
            settle();
        }, "{\"status\":3,\"msg\":\"TIMEOUT_ERROR\"}", "{\"status\":3,\"msg\":\"LOST\"}", "{\"status\":9}", "<html>",
                "{\"status\":0,\"data\":\"[1]\"}", "{\"status\":2,\"msg\":\"busy\"}");
        WlqqTask<Object> withUuid = task(UC, CHECK, null, Boolean.class);
        List<String> msgs = new ArrayList<>();
        withUuid.setTaskMsgListener(msgs::add);
        // The UUID reads "-1" until a reply's msg holds a JSON uuid, and that msg is also passed
        // to the task msg listener.
        assertEquals("-1", withUuid.getUUID());
        hostAnswers("{\"status\":0,\"data\":\"7\"}",
                "{\"status\":0,\"msg\":\"{\\\"uuid\\\":\\\"u-4\\\"}\",\"data\":\"true\"}");
        withUuid.execute();
        settle();
        assertEquals("u-4", withUuid.getUUID());
        assertEquals(List.of("{\"uuid\":\"u-4\"}"), msgs);
        String unknown = "UNKNOWN_ERROR 运行异常，请稍后再试";
        String json = "JSON_ERROR 出现内部错误，请稍后再试";
        assertEquals(List.of("success false", "success null", "NOT_FOUND 接口不存在", "DNS_ERROR DNS解析错误，请重新登录！",
                "TIMEOUT_ERROR 请求服务器超时，请稍后再试", unknown, unknown, json, json, json, unknown, "success true"), outcomes);
    }

    @Test
    public void syncTaskAnswersBeforeExecuteReturns() {
        runRequests((host, path, params, type) -> syncTask(host, path, params, type).execute(), "<html>");
        SyncWlqqTask<Object> withUuid = syncTask(UC, CHECK, null, Boolean.class);
        // Here the uuid is taken from a status 3 failure reply, which still adds an UNKNOWN_ERROR
        // entry.
        hostAnswers("{\"status\":0,\"data\":\"7\"}", "{\"status\":3,\"msg\":\"{\\\"uuid\\\":\\\"u-7\\\"}\"}");
        withUuid.execute();
        assertEquals("u-7", withUuid.getUUID());
        String unknown = "UNKNOWN_ERROR 运行异常，请稍后再试哟 (^_^)";
        assertEquals(List.of("success false", "success null", "NOT_FOUND 接口不存在", "DNS_ERROR DNS解析错误，请重新登录！",
                "JSON_ERROR 出现内部错误，请拨打我们的客服热线000—00000000或稍后再试", unknown, unknown), outcomes);
    }
}
