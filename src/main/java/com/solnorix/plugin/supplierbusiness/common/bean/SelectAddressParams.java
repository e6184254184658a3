/*
 * Serializable holder for address-selection input: a city id string and from/to city texts, which
 * default to empty, plus three ids and a host Region.
 */
package com.solnorix.plugin.supplierbusiness.common.bean;

import com.solnorix.host.region.Region;

import java.io.Serializable;

/**
 * Description:选择地址的参数
 */
public class SelectAddressParams implements Serializable {
    public String cityIdsStr = "";
    public String fromCityString = "";
    public String toCityString = "";
    public long cid;
    public long pid;
    public long tcntid;
    public Region region;
}
