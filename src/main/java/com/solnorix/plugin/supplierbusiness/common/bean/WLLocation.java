/*
 * Serializable plain data holder for a location fix: address and region names, altitude, a
 * location type, a refresh timestamp, and latitude/longitude as an unlabelled pair plus GCJ-02 and
 * WGS-84 pairs.
 */
package com.solnorix.plugin.supplierbusiness.common.bean;

import java.io.Serializable;

/**
 * Description: GPS数据类
 */

public class WLLocation implements Serializable {
    public String address;
    public String altitude;
    public String city;
    public String cityCode;
    public double latitude;
    public double longitude;
    public int locType;
    public String province;
    public long refreshTimestamp;
    public String district;
    public double latitudeGCJ02;
    public double longitudeGCJ02;
    public double latitudeWGS84;
    public double longitudeWGS84;
}
