/*
 * Holds a province, city and district/county id triple resolved from a host Region through the
 * shared region service, and reports the most specific id that is set. Every id starts at -1,
 * which getId treats as unset.
 */
package com.solnorix.plugin.supplierbusiness.common.bean;

import com.solnorix.host.region.Region;
import com.solnorix.plugincommons.utils.RegionUtils;

import java.io.Serializable;

/**
 * Description: 全国地址数据格式
 */
public class AllCityParam implements Serializable {
    public static final long DEFAULT = -1L;

    //省级id
    public long mPid = DEFAULT;
    //市级id
    public long mCid = DEFAULT;
    //区县级id
    public long mCntid = DEFAULT;

    /**
     * A null region yields a param with all three ids left at -1, so getId then returns -1.
     */
    public static AllCityParam buildParam(Region region) {
        AllCityParam param = new AllCityParam();
        if (region != null) {
            param.mPid = RegionUtils.sRegionService.getProvinceId(region.getId());
            param.mCid = RegionUtils.sRegionService.getCityId(region.getId());
            param.mCntid = getDistrictCountyRegionId(region);
        }
        return param;
    }

    /**
     * 获取区县级别id
     */
    private static long getDistrictCountyRegionId(Region region) {
        long cntid = DEFAULT;
        long regionId = region.getId();
        // Only a region the service reports as a district keeps its own id as the county id; any
        // other region leaves it at -1.
        if (RegionUtils.sRegionService.isDistrictCity(regionId)) {
            //说明是区县
            cntid = regionId;
        }
        return cntid;
    }

    public long getId() {
        // Checks county, then city, then province and returns the first one above -1; e.g. mCntid
        // -1 and mCid 5 give 5.
        return mCntid > DEFAULT ? mCntid : mCid > DEFAULT ? mCid : mPid;
    }

}
