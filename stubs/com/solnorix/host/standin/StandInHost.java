/*
 * Stand-in for the host app that loads this plug-in. It registers the services the real host
 * shares with its plug-ins: "hostService" (hostServiceMethod by service name and operation),
 * "PluginSdkService", "com.solnorix.host.ConfigurationService" and "RegionService". Requests of
 * WlqqApiService go in-process to the UC server stand-in; the location, session and plug-in
 * installs come from host.properties (device and sign-in stand-ins).
 */
package com.solnorix.host.standin;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.solnorix.host.ConfigurationService;
import com.solnorix.host.HostService;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.communication.IService;
import com.solnorix.utils.io.IoUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class StandInHost {

    private static final String AVAILABLE = "plugins.available.";
    private static final String INSTALLED = "plugins.installed.";

    private static Application application;
    private static Handler mainHandler;
    private static Properties settings;
    private static Properties onlineConfig;
    private static UcServer ucServer;
    private static final Map<String, String> installedPlugins = new HashMap<String, String>();
    private static final Set<Long> pendingTasks = new HashSet<Long>();
    private static final List<String> qosReports = new ArrayList<String>();
    private static long nextTaskId = 1;

    private StandInHost() {
    }

    /**
     * Starts the host's services afresh, with the UC server back at its seed.
     */
    public static void install(Application app) {
        application = app;
        mainHandler = new Handler(Looper.getMainLooper());
        try {
            settings = load("host.properties");
            onlineConfig = load("umeng.properties");
            ucServer = new UcServer(read("uc-seed.json"), new File(app.getFilesDir(), "uc-server"));
            CommunicationServiceManager.registerService("RegionService",
                    reflective(new RegionTable(read("regions.json"))));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("host stand-in data can't be read", e);
        }
        // Clearing here lets a second install() start from the files again, but nextTaskId keeps
        // counting.
        installedPlugins.clear();
        pendingTasks.clear();
        qosReports.clear();
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith(INSTALLED)) {
                installedPlugins.put(key.substring(INSTALLED.length()), settings.getProperty(key));
            }
        }
        CommunicationServiceManager.setHostPackage(settings.getProperty("host.package"));
        CommunicationServiceManager.registerService("hostService", new IService() {
            @Override
            public Object call(String methodName, Object[] args) throws Exception {
                if (!"hostServiceMethod".equals(methodName)) {
                    throw new NoSuchMethodException(methodName);
                }
                return hostServiceMethod((String) args[0], (Integer) args[1], (String) args[2],
                        (HostService.Callback) args[3]);
            }
        });
        CommunicationServiceManager.registerService("PluginSdkService", reflective(new Object() {
            public String getInstalledPluginVersionName(String pkgName) {
                String version = installedPlugins.get(pkgName);
                // Installed versions are kept as "name:code", so "1.2.0:120" gives the name
                // "1.2.0" here and the code 120 below; a package that isn't installed gives null
                // and -1.
                return version == null ? null : version.split(":")[0];
            }

            public int getInstalledPluginVersionCode(String pkgName) {
                String version = installedPlugins.get(pkgName);
                return version == null ? -1 : Integer.parseInt(version.split(":")[1]);
            }
        }));
        CommunicationServiceManager.registerService("com.solnorix.host.ConfigurationService",
                reflective(new ConfigurationService() {
                    @Override
                    public PluginWalletEnv getPluginWalletEnv() {
                        return PluginWalletEnv.valueOf(settings.getProperty("wallet.env"));
                    }
                }));
    }

    public static UcServer ucServer() {
        return ucServer;
    }

    public static synchronized List<String> qosReports() {
        return new ArrayList<String>(qosReports);
    }

    private static synchronized String hostServiceMethod(String name, int op, String payload,
                                                         HostService.Callback callback) throws JSONException {
        // Only these service-name and operation pairs get an answer; any other pair gets status 1
        // with an "unsupported" message.
        if ("WlqqApiService".equals(name) && (op == 0 || op == 2)) {
            return request(new JSONObject(payload), op == 2, callback);
        } else if ("WlqqApiService".equals(name) && op == 1) {
            // Dropping the id makes the reply that request() has already posted skip its callback.
            pendingTasks.remove(Long.parseLong(payload));
            return reply(0, null);
        } else if ("UserService".equals(name) && op == 1) {
            return reply(0, new JSONObject()
                    .put("sid", Long.parseLong(settings.getProperty("session.sid")))
                    .put("st", settings.getProperty("session.st"))
                    .put("tk", settings.getProperty("session.tk")).toString());
        } else if ("LocationService".equals(name) && op == 1) {
            later(callback, new JSONObject().put("data", settings.getProperty("location.address")).toString());
            return reply(0, null);
        } else if ("PluginManagerService".equals(name) && op == 0) {
            String version = settings.getProperty(AVAILABLE + payload);
            if (version != null) {
                installedPlugins.put(payload, version);
                later(callback, reply(0, null));
            } else {
                later(callback, new JSONObject().put("status", 2).put("msg",
                        new JSONObject().put("errorMsg", "插件不存在：" + payload).toString()).toString());
            }
            return reply(0, null);
        } else if ("UmengOnlineConfigService".equals(name) && op == 0) {
            JSONObject query = new JSONObject(payload);
            return reply(0, onlineConfig.getProperty(query.getString("key"), query.optString("default")));
        } else if ("QosService".equals(name) && op == 0) {
            qosReports.add(payload);
            return reply(0, null);
        }
        return new JSONObject().put("status", 1).put("msg", "unsupported: " + name + " " + op).toString();
    }

    /**
     * Runs a request against the server its URL names; the reply comes through the callback, at
     * once for a synchronous request, else later unless the task is cancelled first.
     */
    private static String request(JSONObject args, boolean sync, final HostService.Callback callback)
            throws JSONException {
        final long taskId = nextTaskId++;
        final String response;
        if (!isNetworkConnected()) {
            response = new JSONObject().put("status", 3).put("msg", "IO_ERROR").toString();
        } else if (!settings.getProperty("uc.url").equals(args.optString("host"))) {
            response = new JSONObject().put("status", 3).put("msg", "DNS_ERROR").toString();
        } else {
            response = ucServer.handle(args.getString("serviceAPIUrl"), args.getJSONObject("paramString"));
        }
        if (sync) {
            callback.onData(response);
        } else {
            pendingTasks.add(taskId);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (pendingTasks.remove(taskId)) {
                        callback.onData(response);
                    }
                }
            });
        }
        return reply(0, String.valueOf(taskId));
    }

    private static boolean isNetworkConnected() {
        ConnectivityManager manager =
                (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static void later(final HostService.Callback callback, final String data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onData(data);
            }
        });
    }

    private static String reply(int status, String data) throws JSONException {
        JSONObject reply = new JSONObject().put("status", status);
        if (data != null) {
            reply.put("data", data);
        }
        return reply.toString();
    }

    /**
     * A service that calls the target's public method of the same name and argument count.
     */
    private static IService reflective(final Object target) {
        return new IService() {
            @Override
            public Object call(String methodName, Object[] args) throws Exception {
                for (Method method : target.getClass().getMethods()) {
                    if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                        method.setAccessible(true);
                        try {
                            return method.invoke(target, args);
                        } catch (InvocationTargetException e) {
                            throw (Exception) e.getCause();
                        }
                    }
                }
                throw new NoSuchMethodException(methodName);
            }
        };
    }

    private static Properties load(String name) throws IOException {
        Properties properties = new Properties();
        properties.load(new StringReader(read(name)));
        return properties;
    }

    private static String read(String name) throws IOException {
        InputStream in = StandInHost.class.getResourceAsStream(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
