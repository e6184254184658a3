/*
 * Stand-in for the host app's region service API, which the host shares with plug-ins as
 * "RegionService". Ids: a province is below 1101, a city below 110101, a district above; the
 * whole country is negative.
 */
package com.solnorix.host.region;

import java.util.List;

public interface RegionService {

    Region getCountry();

    Region getRegion(long id);

    /**
     * The provinces, after the whole-country entry when withCountry is true.
     */
    List<Region> getValidProvinces(boolean withCountry);

    List<Region> getCitiesByProvinceId(long provinceId);

    List<Region> getValidCitiesByProvinceId(long provinceId);

    List<Region> getDistrictByCity(long cityId);

    List<Region> getValidDistrictByCity(long cityId);

    boolean isProvince(long id);

    boolean isCity(long id);

    boolean isDistrictCity(long id);

    /**
     * The province of a region, or -1 above province level.
     */
    long getProvinceId(long id);

    /**
     * The city of a region, or -1 above city level.
     */
    long getCityId(long id);

    /**
     * The names from the province down to the region, e.g. 江苏省南京市玄武区.
     */
    String getFullPlaceName(long id);
}
