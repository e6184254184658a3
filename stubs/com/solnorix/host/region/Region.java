/*
 * Stand-in for the host app's Region: one entry of the host's region table (country, province,
 * city or district).
 */
package com.solnorix.host.region;

public class Region {
    public long id;
    public String name;
    public long parent;
    public int level;
    public double lat;
    public double lng;
    public int mStatus;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getParent() {
        return parent;
    }
}
