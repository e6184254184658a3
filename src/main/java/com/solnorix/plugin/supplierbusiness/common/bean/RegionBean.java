package com.solnorix.plugin.supplierbusiness.common.bean;

import com.solnorix.host.region.Region;

import java.io.Serializable;

/**
 * Description: 城市的包装类
 */
public class RegionBean extends Region implements Serializable {

}
