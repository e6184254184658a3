/*
 * Stand-in for the host app's region service: a small region table (a few provinces with their
 * cities and districts) read from regions.json, rows of [id, name, parent, level].
 */
package com.solnorix.host.standin;

import com.solnorix.host.region.Region;
import com.solnorix.host.region.RegionService;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RegionTable implements RegionService {

    private static final int COUNTRY = 0;
    private static final int PROVINCE = 1;
    private static final int CITY = 2;
    private static final int DISTRICT = 3;

    private final Map<Long, Region> regions = new LinkedHashMap<Long, Region>();

    RegionTable(String json) throws JSONException {
        JSONArray rows = new JSONArray(json);
        for (int i = 0; i < rows.length(); i++) {
            JSONArray row = rows.getJSONArray(i);
            Region region = new Region();
            region.id = row.getLong(0);
            region.name = row.getString(1);
            region.parent = row.getLong(2);
            region.level = row.getInt(3);
            regions.put(region.id, region);
        }
    }

    @Override
    public Region getCountry() {
        // The country is the first level-0 row in file order, since the LinkedHashMap keeps
        // insertion order; without such a row in regions.json this throws
        // IndexOutOfBoundsException.
        return levelOf(COUNTRY, null).get(0);
    }

    @Override
    public Region getRegion(long id) {
        return regions.get(id);
    }

    @Override
    public List<Region> getValidProvinces(boolean withCountry) {
        List<Region> provinces = levelOf(PROVINCE, null);
        if (withCountry) {
            provinces.add(0, getCountry());
        }
        return provinces;
    }

    @Override
    public List<Region> getCitiesByProvinceId(long provinceId) {
        return levelOf(CITY, provinceId);
    }

    @Override
    public List<Region> getValidCitiesByProvinceId(long provinceId) {
        return valid(getCitiesByProvinceId(provinceId));
    }

    @Override
    public List<Region> getDistrictByCity(long cityId) {
        return levelOf(DISTRICT, cityId);
    }

    @Override
    public List<Region> getValidDistrictByCity(long cityId) {
        return valid(getDistrictByCity(cityId));
    }

    @Override
    public boolean isProvince(long id) {
        return levelIs(id, PROVINCE);
    }

    @Override
    public boolean isCity(long id) {
        return levelIs(id, CITY);
    }

    @Override
    public boolean isDistrictCity(long id) {
        return levelIs(id, DISTRICT);
    }

    @Override
    public long getProvinceId(long id) {
        return ancestorAt(id, PROVINCE);
    }

    @Override
    public long getCityId(long id) {
        return ancestorAt(id, CITY);
    }

    @Override
    public String getFullPlaceName(long id) {
        StringBuilder name = new StringBuilder();
        for (Region r = regions.get(id); r != null && r.level > COUNTRY; r = regions.get(r.parent)) {
            name.insert(0, r.name);
        }
        return name.toString();
    }

    private List<Region> levelOf(int level, Long parent) {
        List<Region> result = new ArrayList<Region>();
        for (Region region : regions.values()) {
            if (region.level == level && (parent == null || region.parent == parent)) {
                result.add(region);
            }
        }
        return result;
    }

    /**
     * Leaves out regions the host has switched off (a non-zero status).
     */
    private static List<Region> valid(List<Region> list) {
        List<Region> result = new ArrayList<Region>();
        for (Region region : list) {
            if (region.mStatus == 0) {
                result.add(region);
            }
        }
        return result;
    }

    private boolean levelIs(long id, int level) {
        Region region = regions.get(id);
        return region != null && region.level == level;
    }

    private long ancestorAt(long id, int level) {
        for (Region r = regions.get(id); r != null; r = regions.get(r.parent)) {
            if (r.level == level) {
                return r.id;
            }
        }
        return -1;
    }
}
