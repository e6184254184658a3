/*
 * Maps a HostType to a base URL read once from hosts.properties and cached for later calls.
 */
package com.solnorix.plugincommons.http;

import com.solnorix.utils.io.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Base URLs of the services, by host type, from hosts.properties.
 */
public final class HostProvider {

    private static Properties hosts;

    private HostProvider() {
    }

    /**
     * Synchronized so only one thread loads the file; the first call pays for the read.
     */
    public static synchronized String getHost(HostType type) {
        if (hosts == null) {
            hosts = new Properties();
            // A relative name, so the file is looked up in HostProvider's package.
            InputStream in = HostProvider.class.getResourceAsStream("hosts.properties");
            try {
                hosts.load(in);
            } catch (IOException e) {
                // Read errors surface as an unchecked exception, so callers need no try/catch.
                throw new IllegalStateException("hosts.properties can't be read", e);
            } finally {
                IoUtils.closeQuietly(in);
            }
        }
        // Returns null when no key equals type.name; for example, HostType("api") reads the "api"
        // key.
        return hosts.getProperty(type.name);
    }

    public static class HostType {
        public final String name;

        public HostType(String name) {
            this.name = name;
        }
    }
}
