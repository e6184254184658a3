/*
 * Stand-in for the Phantom framework's CommunicationServiceManager: the registry through which a
 * plug-in reaches the services of its host.
 */
package com.solnorix.phantom.communication;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CommunicationServiceManager {

    private static final Map<String, IService> SERVICES = new ConcurrentHashMap<String, IService>();
    private static String hostPackage;

    private CommunicationServiceManager() {
    }

    public static void registerService(String name, IService service) {
        SERVICES.put(name, service);
    }

    public static void setHostPackage(String packageName) {
        hostPackage = packageName;
    }

    public static String getHostPackage() {
        return hostPackage;
    }

    public static IService getService(String name) {
        return SERVICES.get(name);
    }

    /**
     * The named service seen through an interface: each method of it calls the service by its
     * name. Null when no such service is registered.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getService(final String name, Class<T> type) {
        if (!SERVICES.containsKey(name)) {
            return null;
        }
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        return SERVICES.get(name).call(method.getName(), args == null ? new Object[0] : args);
                    }
                });
    }
}
