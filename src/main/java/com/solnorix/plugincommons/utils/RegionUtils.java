/*
 * Looks up the host's RegionService by name once, when the class loads, and keeps it in a static
 * field that callers read directly.
 */
package com.solnorix.plugincommons.utils;

import com.solnorix.host.region.RegionService;
import com.solnorix.phantom.communication.CommunicationServiceManager;

public final class RegionUtils {

    /**
     * The host's region service.
     */
    public static RegionService sRegionService =
            CommunicationServiceManager.getService("RegionService", RegionService.class);

    private RegionUtils() {
    }
}
