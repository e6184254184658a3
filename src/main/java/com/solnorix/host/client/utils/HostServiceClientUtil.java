/*
 * Forwards a request to the host app through the communication service registry and returns the
 * host's text reply.
 */
package com.solnorix.host.client.utils;

import com.solnorix.host.HostService;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.communication.IService;

public final class HostServiceClientUtil {

    private HostServiceClientUtil() {
    }

    /**
     * Calls the host's hostServiceMethod with the service name, operation, payload and callback,
     * and returns its reply. Throws when the host service is missing or the call fails.
     */
    public static String callHostService(String name, int op, String payload,
                                         HostService.Callback callback) throws Exception {
        // The service is looked up on every call; a null here means "hostService" is not
        // registered.
        IService service = CommunicationServiceManager.getService("hostService");
        if (service == null) {
            throw new Exception("service is null");
        }
        // The arguments go as one array in the order name, op, payload, callback. A non-String
        // reply throws ClassCastException, and a null reply returns null.
        return (String) service.call("hostServiceMethod", new Object[]{name, op, payload, callback});
    }
}
