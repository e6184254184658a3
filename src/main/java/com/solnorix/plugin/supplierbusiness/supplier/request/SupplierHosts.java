/*
 * Holds the one ucHost type, built from the key "UC", that every request task here uses.
 */
package com.solnorix.plugin.supplierbusiness.supplier.request;

import com.solnorix.plugincommons.http.HostProvider;

public class SupplierHosts {
    public static final HostProvider.HostType ucHost = new HostProvider.HostType("UC");
}
