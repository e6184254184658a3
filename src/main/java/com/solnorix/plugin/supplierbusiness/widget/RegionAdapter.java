/*
 * BaseAdapter for the region grid. It shows a swappable list of Region, highlights one focused
 * region, and keeps its own selection list that toggleRegion edits in single- or multi-select
 * mode. In a non-flat list the first entry is relabeled as the "all" entry for its parent level.
 * Each row's holder carries its Region so click handlers can read it from the view tag. In
 * multi-select mode, selecting a region first removes its selected descendants, and
 * findSelectedAncestor reports a selected direct parent.
 */
package com.solnorix.plugin.supplierbusiness.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnorix.host.region.Region;
import com.solnorix.plugincommons.R;
import com.solnorix.plugincommons.utils.RegionUtils;
import com.solnorix.utils.AppContextHolder;
import com.solnorix.utils.base.StringUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 城市列表Adapter
 */
public class RegionAdapter extends BaseAdapter {

    private Context context;

    /**
     * The caller's list is held as passed, not copied. It may be null, and getCount then returns
     * 0.
     */
    private List<Region> regions;

    /**
     * Fixed at construction; nothing in the class changes it later.
     */
    private boolean multiSelect = false;

    /** 已选中的region */
    private List<Region> selectedRegions = new LinkedList<>();

    /** 是否一级列表 */
    private boolean flatList = false;

    /** 焦点区域 */
    private Region focusedRegion = null;

    public RegionAdapter(Context ctx, List<Region> regions,boolean multiSelect) {
        context = ctx;
        this.regions = regions;
        this.multiSelect = multiSelect;
    }

    /**
     * Passing null removes the highlight from every row on the next redraw.
     */
    public void setFocusedRegion(Region region) {
        focusedRegion = region;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return regions == null ? 0 : regions.size();
    }

    @Override
    public Object getItem(int position) {
        return regions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setRegions swaps the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RegionViewHolder holder;
        // Rows are recycled: the holder is created once per inflated view and fetched from the tag
        // afterwards.
        if (convertView == null) {
            holder = new RegionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.region_text, parent, false);
            holder.label = convertView.findViewById(com.solnorix.phantom.plugin.supplierbusiness.R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (RegionViewHolder) convertView.getTag();
        }

        // Guards against a recycled request past the end of a list that was just swapped, in which
        // case the row is returned unchanged.
        if (position < regions.size()) {
            Region region = regions.get(position);
            String regionName = region.getName();

            if (!flatList) {

                // For a city list under province P, entry 0 shows the all_province text in place
                // of P's name. For a district list under city C, it shows the unit_all text
                // followed by C's name.
                if (position == 0) {

                    if (RegionUtils.sRegionService.isProvince(region.getId())) {

                        regionName = context.getString(com.solnorix.phantom.plugin.supplierbusiness.R.string.all_province);
                    } else {

                        regionName = context.getString(com.solnorix.phantom.plugin.supplierbusiness.R.string.unit_all) + regionName;
                    }
                }

                // 焦点效果区分
                if (focusedRegion != null && focusedRegion.getId() == region.getId()) {
                    holder.applyFocusStyle(true);
                } else {
                    holder.applyFocusStyle(false);
                }

            } else {

                if (focusedRegion != null && focusedRegion.getId() == region.getId()) {
                    holder.applyFocusStyle(true);
                } else {
                    holder.applyFocusStyle(false);
                }

            }

            holder.label.setText(regionName);
            // The check uses the displayed name, after any relabeling, to choose between the two
            // backgrounds.
            if (StringUtils.isSpecialName(regionName)) {

                convertView.setBackgroundResource(com.solnorix.phantom.plugin.supplierbusiness.R.drawable.item_border);
            } else {

                convertView.setBackgroundResource(R.drawable.list_selector);
            }

            // CommonRegionView's click listener reads this field through view.getTag().
            holder.region = region;
        }

        return convertView;
    }

    /**
     * The flat flag controls the index-0 relabeling, and CommonRegionView's back button reads it
     * through isFlatList.
     */
    public void setRegions(List<Region> regionList, boolean isFlatList) {
        regions = regionList;
        this.flatList = isFlatList;
        notifyDataSetChanged();
    }

    /**
     * 选择
     * @param region
     * @return true - 已选择， false - 未选择.
     */
    public boolean toggleRegion(Region region) {
        boolean selected = true;
        // 单选
        if (!multiSelect) {
            selectedRegions.clear();
            selectedRegions.add(region);
        // 多选
        } else {
            // 选择节点时清除所有孩子
            deselectChildren(region);

            if(!selectedRegions.contains(region)){
                selectedRegions.add(region);
            }else {
                selectedRegions.remove(region);
                selected = false;
            }

            notifyDataSetChanged();
        }

        return selected;
    }

    /**
     * 清除已选择的孩子
     * @param parent
     */
    private void deselectChildren(Region parent) {

        long pId = parent.getId();

        if (-1l == pId) {
            if (selectedRegions.contains(parent)) {
                selectedRegions.clear();
                selectedRegions.add(parent);

            } else {
                selectedRegions.clear();
            }
        }


        // 省
        if (RegionUtils.sRegionService.isProvince(pId)) {

            // Uses the unfiltered getCitiesByProvinceId and getDistrictByCity. A null list skips
            // its loop through the loop condition.
            List<Region> cities = RegionUtils.sRegionService.getCitiesByProvinceId(pId);

            for (int i = 0; cities != null && i < cities.size(); i++) {

                Region city = cities.get(i);
                List<Region> districtCity = RegionUtils.sRegionService.getDistrictByCity(city.getId());

                for (int j = 0; districtCity != null && j < districtCity.size(); j++) {

                    Region region = districtCity.get(j);
                    selectedRegions.remove(region);

                }
                selectedRegions.remove(city);
            }
        }

        // A city removes only its own districts; its parent province is left as it is.
        if (RegionUtils.sRegionService.isCity(pId)) {

            List<Region> districtCity = RegionUtils.sRegionService.getDistrictByCity(pId);

            for (int j = 0; districtCity != null && j < districtCity.size(); j++) {

                Region region = districtCity.get(j);
                selectedRegions.remove(region);
            }
        }


    }

    /**
     * 找某级节点的已选中祖先
     * @param region
     * @return
     */
    public Region findSelectedAncestor(Region region) {
        if (!multiSelect) {
            return  null;
        }

        long regionId = region.getId();

        // 省
        if (RegionUtils.sRegionService.isProvince(regionId)) {

            Region country = RegionUtils.sRegionService.getCountry();

            if (country != null && selectedRegions.contains(country)) {
                return country;
            }
        }

        // 市
        if (RegionUtils.sRegionService.isCity(regionId)) {

            // The parent is resolved from region.getParent(), and a parent id the service cannot
            // resolve is skipped through the null check.
            Region province = RegionUtils.sRegionService.getRegion(region.getParent());

            if (province != null && selectedRegions.contains(province)) {
                return province;
            }
        }

        // 区
        if (RegionUtils.sRegionService.isDistrictCity(regionId)) {

            Region city = RegionUtils.sRegionService.getRegion(region.getParent());

            if (city != null && selectedRegions.contains(city)) {
                return city;
            }
        }

        return null;
    }

    /**
     * CommonRegionView checks this before deciding whether back should return to the city list.
     */
    public boolean isFlatList() {
        return flatList;
    }

    /**
     * region is public so the grid's click listener can recover the tapped Region from the row's
     * tag.
     */
    public static class RegionViewHolder {
        public Region region;
        private TextView label;

        /**
         * Bold comes from the paint's fake-bold flag. Colors are read through AppContextHolder's
         * context, not the adapter's, and rows are restyled on every getView call, so recycled
         * rows never keep a stale highlight.
         */
        public void applyFocusStyle(boolean hasFocus) {

            label.getPaint().setFakeBoldText(hasFocus);

            if (hasFocus) {

                label.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.text_focus));
            } else {

                label.setTextColor(AppContextHolder.getContext().getResources().getColor(com.solnorix.phantom.plugin.supplierbusiness.R.color.text_unfocus));
            }
        }
    }
}
