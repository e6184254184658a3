/*
 * Singleton bridge from the plugin to host services, which are looked up by name through
 * CommunicationServiceManager. Generic calls go to the service registered as hostService, whose
 * hostServiceMethod receives a service name, an int mode, a string payload and an optional
 * callback; getSession and requestLocation are thin wrappers over that path. When the lookup or
 * the call throws, the error is printed and a JSON string with status -1 and msg RemoteException
 * is returned instead, so callers always get a response string to parse.
 */
package com.solnorix.plugin.admin.commons.osgi;

import com.solnorix.host.ConfigurationService;
import com.solnorix.host.HostService;
import com.solnorix.host.client.utils.JsonUtil;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.communication.IService;
import com.solnorix.plugincommons.auth.ResultMockModel;
import com.solnorix.plugincommons.auth.ResultSessionModel;
import com.solnorix.utils.LogUtils;

public class AdminServiceProxy {
    private String logTag = "admin_plugin_tag";

    private static AdminServiceProxy instance;
    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls share one
     * object.
     */
    public static synchronized AdminServiceProxy getInstance(){
        if (instance==null){
            instance=new AdminServiceProxy();
        }
        return instance;
    }

    /**
     * Calls getPluginWalletEnv with no arguments on the host configuration service; returns null
     * when the service is missing or the call fails.
     */
    public ConfigurationService.PluginWalletEnv getPluginWalletEnv(){
        ConfigurationService.PluginWalletEnv env = null;
        try {
            IService service = CommunicationServiceManager
                    .getService("com.solnorix.host.ConfigurationService");
            if (service == null) {
                throw new Exception("service is null");
            }
            env = (ConfigurationService.PluginWalletEnv)service.call("getPluginWalletEnv", new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return env;
    }

    /**
     * Asks UserService (mode 1, empty payload) for a response envelope, then parses the envelope's
     * data string again as the session model, because the session is JSON nested inside the outer
     * JSON.
     */
    public ResultSessionModel getSession(){
        LogUtils.verbose(logTag,"===============getSession===============");
        String result = callHostService("UserService", 1, "");
        ResultMockModel resultModel = JsonUtil.fromJson(result, ResultMockModel.class);
        LogUtils.verbose(logTag,"===============getSession===============");
        return JsonUtil.fromJson(resultModel.getData(), ResultSessionModel.class);
    }

    public void requestLocation(HostService.Callback callback){
        LogUtils.verbose(logTag,"===============requestLocationCallBack===============");
        callHostServiceWithCallback("LocationService", 1, callback);
        LogUtils.verbose(logTag,"===============requestLocationCallBack===============");
    }

    /**
     * Same call as callHostService, but with an empty payload and the given callback in the fourth
     * slot.
     */
    private String callHostServiceWithCallback(String name, int mode, HostService.Callback callback) {
        String retVal;
        try {
            IService service =
                    CommunicationServiceManager.getService("hostService");
            if (service == null) {
                throw new Exception("service is null");
            }
            retVal = (String) service.call("hostServiceMethod",
                    new Object[]{name, mode, "", callback});
        } catch (Exception e) {
            e.printStackTrace();
            retVal = "{\"status\":-1,\"msg\":\"RemoteException\",\"data\":\"\"}";
        } 
        return retVal;
    }

    public String callHostService(String name, int mode, String payload) {
        String retVal;
        try {
            IService service =
                    CommunicationServiceManager.getService("hostService");
            if (service == null) {
                throw new Exception("service is null");
            }
            retVal = (String) service.call("hostServiceMethod",
                    new Object[]{name, mode, payload, null});
        } catch (Exception e) {
            e.printStackTrace();
            retVal = "{\"status\":-1,\"msg\":\"RemoteException\",\"data\":\"\"}";
        }
        return retVal;
    }

}
