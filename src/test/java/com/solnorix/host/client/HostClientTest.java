/*
 * Robolectric tests of the client layer through which the plug-in reaches its host app: online
 * config, QoS reports, the session, host service calls, plug-in installs and intents, wallet
 * payment and push dispatch. Each test first relies on the host's default answers and then calls
 * hostAnswers from PluginTest to see how other replies are handled. Asynchronous calls report
 * nothing until settle() runs. Install and push results land in the shared outcomes list as
 * strings and are compared once at the end, so their order is part of the assertion.
 */
package com.solnorix.host.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.solnorix.host.ConfigurationService;
import com.solnorix.host.client.plugin.PluginManager;
import com.solnorix.host.client.push.PluginPushReceiver;
import com.solnorix.host.client.push.PushEventHandler;
import com.solnorix.host.client.qos.QosApiReporter;
import com.solnorix.host.client.umeng.UmengOnlineConfigManager;
import com.solnorix.host.standin.StandInHost;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.plugin.admin.commons.osgi.AdminServiceProxy;
import com.solnorix.plugin.admin.commons.osgi.WalletServiceManager;
import com.solnorix.testing.PluginTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HostClientTest extends PluginTest {

    private static final String WALLET = "com.solnorix.phantom.plugin.wallet";

    private final List<String> outcomes = new ArrayList<>();

    /**
     * Records a success as "installed" and a failure as package, type and message, for example
     * type 1 for a package the host does not have.
     */
    private final PluginManager.InstallCallback installCallback = new PluginManager.InstallCallback() {
        @Override public void onSuccess() { outcomes.add("installed"); }
        @Override public void onFailure(String pkg, int type, String msg) {
            outcomes.add(pkg + " " + type + " " + msg);
        }
    };

    @Test
    public void onlineConfigQosAndSessionComeFromTheHost() throws Exception {
        assertEquals("1048576", UmengOnlineConfigManager.getParamValue("upload_max_size", "0"));
        assertEquals("0", UmengOnlineConfigManager.getParamValue("no_such_key", "0"));
        QosApiReporter.HttpReportData report = new QosApiReporter.HttpReportData();
        report.setUrl("http://localhost:8080/mobile/user/check-icno?icNo=1");
        QosApiReporter.report(report);
        // The report sent to the host splits the URL: host and port go to "fr", and the path with
        // its query goes to "api".
        JSONObject sent = new JSONObject(StandInHost.qosReports().get(0));
        assertEquals("localhost:8080", sent.getString("fr"));
        assertEquals("/mobile/user/check-icno?icNo=1", sent.getString("api"));
        assertEquals(20001, AdminServiceProxy.getInstance().getSession().getSid());
        assertEquals(ConfigurationService.PluginWalletEnv.TEST, AdminServiceProxy.getInstance().getPluginWalletEnv());

        // With the host answering status 1, the lookup falls back to the default, as it does for a
        // missing key.
        hostAnswers("{\"status\":1}", null);
        assertEquals("0", UmengOnlineConfigManager.getParamValue("upload_max_size", "0"));
        // A host service that throws is expected to come back as a status -1 "RemoteException"
        // reply, not as an exception.
        CommunicationServiceManager.registerService("hostService", (method, args) -> {
            throw new IllegalStateException("host died");
        });
        assertEquals("{\"status\":-1,\"msg\":\"RemoteException\",\"data\":\"\"}",
                AdminServiceProxy.getInstance().callHostService("UserService", 1, ""));
    }

    @Test
    public void pluginsAreReadInstalledAndOpenedThroughTheHost() throws Exception {
        String self = "com.solnorix.phantom.plugin.supplierbusiness";
        // The host reports this plug-in as 2.0.2 and 20002, the same values the request tasks send
        // as the plug-in version.
        assertEquals("2.0.2 20002", PluginManager.getInstalledPluginVersionName(self) + " "
                + PluginManager.getInstalledPluginVersionCode(self));
        // installAsync returns true at once and reports only after settle(); even an unknown
        // package returns true and later fails with type 1.
        assertTrue(PluginManager.installAsync(WALLET, installCallback));
        assertTrue(PluginManager.installAsync("com.solnorix.nothing", installCallback));
        assertTrue(outcomes.isEmpty());
        settle();
        assertEquals(10300, PluginManager.getInstalledPluginVersionCode(WALLET));
        // The last two outcomes come from these reply pairs: status 0 then 4 fails with
        // UNKNOWN_ERROR, and status 1 makes installAsync return false at once yet still reports a
        // JSON_ERROR failure.
        hostAnswers("{\"status\":0}", "{\"status\":4}");
        PluginManager.installAsync(WALLET, installCallback);
        hostAnswers("{\"status\":1}", "{\"status\":2,\"msg\":\"crash\"}");
        assertFalse(PluginManager.installAsync(WALLET, installCallback));
        assertEquals(List.of("installed", "com.solnorix.nothing 1 插件不存在：com.solnorix.nothing",
                WALLET + " 2 UNKNOWN_ERROR", WALLET + " 2 JSON_ERROR"), outcomes);

        Intent intent = PluginManager.getIntent(WALLET, "com.solnorix.plugin.wallet.MainActivity");
        // The intent targets the host's proxy activity, and the plug-in's own component travels
        // inside the "origin_intent" extra.
        assertEquals("com.solnorix/com.solnorix.phantom.library.proxy.ActivityHostProxy",
                intent.getComponent().flattenToString());
        assertEquals(WALLET + "/com.solnorix.plugin.wallet.MainActivity",
                ((Intent) intent.getParcelableExtra("origin_intent")).getComponent().flattenToString());
    }

    @Test
    public void paymentStartsTheWalletOnceTheHostInstallsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WalletServiceManager.INSTANCE.startPayment(activity, "v-9", "12.50", "", List.of(Pair.create(7L, 12.5)),
                "src", "deposit");
        // Nothing is started until the wallet install finishes, so before settle() no activity may
        // be started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        settle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WalletServiceManager.PLUGIN_BRIDGE_ACTIVITY_REQUEST_CODE, started.requestCode);
        assertEquals(WALLET + "/" + WalletServiceManager.PLUGIN_BRIDGE_ACTIVITY_CLASS_NAME,
                started.intent.getComponent().flattenToString());
        // The token extra and the "sid" in the param bundle both carry the session id 20001
        // checked in the first test.
        assertEquals("tk=20001", started.intent.getStringExtra("tk"));
        Bundle param = started.intent.getBundleExtra("param");
        assertEquals(20001, param.getLong("sid"));
        assertEquals("v-9", param.getString("voucherId"));
        // The empty fourth argument is expected to come out as payee "1_1", and the price pair (7,
        // 12.5) as a JSON array of pid and fee.
        assertEquals("1_1", param.getString("payee"));
        assertEquals("[{\"pid\":7,\"fee\":12.5}]", param.getBundle("extras").getString("productPriceJson"));

        hostAnswers("{\"status\":1,\"msg\":\"signed out\"}", null);
        // With status 1 the payment throws at once, with the host's msg as the exception message.
        assertEquals("signed out", assertThrows(Exception.class, () -> WalletServiceManager.INSTANCE
                .startPayment(activity, "v-9", "12.50", "1_2", null, "src", "deposit")).getMessage());
    }

    @Test
    public void pushesGoToTheHandlerOfTheirCategory() {
        PushEventHandler handler = new PushEventHandler() {
            @Override public void onMessageReceived(Context c, Intent i, String s) { outcomes.add("received " + s); }
            @Override public void onMessageClicked(Context c, Intent i, String s) { outcomes.add("clicked " + s); }
            @Override public void onMessageCancelled(Context c, Intent i, String s) { outcomes.add("cancelled " + s); }
        };
        HashMap<String, PushEventHandler> handlers = new HashMap<>();
        handlers.put("order", handler);
        // The same five broadcasts run twice, first with the handler map and then with an empty
        // map that the receiver gets as null; only the first pass may add outcomes.
        for (HashMap<String, PushEventHandler> map : List.of(handlers, new HashMap<String, PushEventHandler>())) {
            PluginPushReceiver receiver = new PluginPushReceiver() {
                @Override
                protected HashMap<String, PushEventHandler> getPushEventHandler() {
                    return map.isEmpty() ? null : map;
                }
            };
            // Received messages carry their text in a different extra from clicked and cancelled
            // ones, and a null Context must not stop dispatch.
            receiver.onReceive(null, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory("order")
                    .putExtra("cn.jpush.android.EXTRA", "a"));
            receiver.onReceive(null, new Intent("com.solnorix.action.MESSAGE_CLICKED").addCategory("order")
                    .putExtra("received_push_message", "b"));
            receiver.onReceive(null, new Intent("com.solnorix.action.MESSAGE_CANCELLED").addCategory("order")
                    .putExtra("received_push_message", "c"));
            // A category with no handler, or no category at all, is expected to be ignored.
            receiver.onReceive(null, new Intent("com.solnorix.action.MESSAGE_CLICKED").addCategory("news"));
            receiver.onReceive(null, new Intent("com.solnorix.action.MESSAGE_CLICKED"));
        }
        assertEquals(List.of("received a", "clicked b", "cancelled c"), outcomes);
    }
}
