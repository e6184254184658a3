/*
 * Region picker that walks from provinces to cities to districts inside one GridView by swapping
 * the list of a single RegionAdapter at each level. An item click either opens the next level or
 * calls selectRegion, which marks the region in the adapter and reports it through
 * ConditionChangeListener (with province, city and district ids in AllCityParam) and
 * RegionChangeListener. The back button climbs one level or returns to the top list. onlyProvince
 * and onlyCity stop the descent early, the barring flags hide the whole-province or whole-city
 * entry, and containCountry picks which top list is shown.
 */
package com.solnorix.plugin.supplierbusiness.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnorix.host.region.Region;
import com.solnorix.phantom.plugin.supplierbusiness.R;
import com.solnorix.plugin.supplierbusiness.common.bean.AllCityParam;
import com.solnorix.plugincommons.utils.RegionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择器View, 兼容多种选择条件场景
 */
public class CommonRegionView extends LinearLayout {
    private LinearLayout bottomContainer;
    private TextView returnParentView; // 返回上级view;
    private TextView currentProvinceView; // 当前省
    private GridView gridView;

    /**
     * Both top lists are fetched once, while the view is being built. provincesWithCountry
     * (getValidProvinces(true)) is shown instead of provinces whenever containCountry is true.
     */
    final List<Region> provincesWithCountry = RegionUtils.sRegionService.getValidProvinces(true);
    final List<Region> provinces = RegionUtils.sRegionService.getValidProvinces(false);
    private Context context;

    private RegionAdapter regionAdapter; // 一级适配器

    // 是否只有市确认: 只有市选择
    private boolean onlyCity;
    // 是否只有省确认: 只有省选择
    private boolean onlyProvince;

    // 是否屏蔽不限制
    private boolean barringProvince;
    private boolean barringCity;

    // 从“不限”开始
    private boolean containCountry;


    // 索引所在位置
    private long selectedProvinceId;
    /**
     * Same rule one level down: -1 means no city is open, and a matching id on the next click
     * selects the city.
     */
    private long selectedCityId;
    // 用户最终选择的区域
    private Region selectedRegion;

    private ConditionChangeListener conditionChangeListener;
    private RegionChangeListener regionChangeListener;

    /*
    选择类型条件、一级区域id、二级区域id、三级区域id
     */
    private AllCityParam cityParam;

    /**
     * Read only when a province is opened, so a change affects the next city list and not the one
     * already shown.
     */
    public void setFromBarringProvince(boolean barringProvince) {
        this.barringProvince = barringProvince;
    }

    /**
     * Read only when a city is opened, so a change applies from the next district list onward.
     */
    public void setFromBarringCity(boolean barringCity) {
        this.barringCity = barringCity;
    }

    /**
     * Replaces whatever level is showing with the chosen top list at once. The selected ids are
     * left as they are.
     */
    public void setFromContainCountry(boolean containCountry) {
        this.containCountry = containCountry;
        refreshRegionList();
    }

    /**
     * Turning onlyCity on clears onlyProvince, but setIsOnlyProvince never clears onlyCity. If
     * both end up true, a province click selects the province, because that branch checks
     * onlyProvince first.
     */
    public void setIsOnlyCity(boolean onlyCity) {
        this.onlyCity = onlyCity;
        if (onlyCity) {
            onlyProvince = false;
        }
    }

    public void setIsOnlyProvince(boolean onlyProvince) {
        this.onlyProvince = onlyProvince;
    }

    public void setRegionChangeListener(RegionChangeListener regionChangeListener) {
        this.regionChangeListener = regionChangeListener;
    }

    public CommonRegionView(Context ctx) {
        this(ctx, null);
    }

    public CommonRegionView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        // The child views must be found before setupGridView and initSelection, which use gridView
        // and returnParentView, and the adapter must exist before setupGridView attaches it.
        context = ctx;
        LayoutInflater.from(context).inflate(R.layout.common_select_city, this, true);
        bottomContainer = findViewById(R.id.condition_bottom_container);
        returnParentView = findViewById(R.id.condition_return_parent);
        currentProvinceView = findViewById(R.id.condition_current_province);
        gridView = findViewById(R.id.condition_gridview);
        // The setters can only run after construction, so containCountry is still false here and
        // the adapter starts on provinces.
        if (containCountry) {
            regionAdapter = new RegionAdapter(context, provincesWithCountry, false);
        } else {
            regionAdapter = new RegionAdapter(context, provinces, false);
        }

        setupGridView();
        initSelection();

        cityParam = new AllCityParam();

        // 初始化默认选项
        initDefaults();
    }

    public ConditionChangeListener getConditionChangeListener() {
        return conditionChangeListener;
    }

    public void setConditionChangeListener(ConditionChangeListener listener) {
        conditionChangeListener = listener;
    }

    /**
     * 初始化默认选项
     */
    private void initDefaults() {

    }

    /**
     * 初始化选择操作，将基于步骤进行初始化
     */
    private void initSelection() {

        // 初始化省、城市ID
        selectedProvinceId = -1;
        selectedCityId = -1;

        returnParentView.setOnClickListener(backClickListener);

        refreshRegionList();
        showSelectDepart();
    }

    /**
     * 设置区域列表显示
     */
    private void setupGridView() {

        if (containCountry) {
            regionAdapter.setRegions(provincesWithCountry, true);
        } else {

            regionAdapter.setRegions(provinces, true);
        }

        gridView.setAdapter(regionAdapter);
        gridView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 刷新区域列表
     */
    private void refreshRegionList() {
        if (containCountry) {

            regionAdapter.setRegions(provincesWithCountry, true);
        } else {
            regionAdapter.setRegions(provinces, true);
        }
    }

    /**
     * 通知监听有区域选择变化
     *
     * @param region
     */
    private void notifyRegionSelected(Region region) {
        regionAdapter.setFocusedRegion(region);

        if (regionChangeListener != null) {
            regionChangeListener.onRegionChanged(region);
        }
    }

    /**
     * Shows the back button and puts the open province's name after the current_province prefix in
     * the header.
     */
    private void showCurrentProvince(String provinceName) {

        returnParentView.setVisibility(VISIBLE);

        currentProvinceView.setText(context.getString(com.solnorix.plugincommons.R.string.current_province) + provinceName);
    }

    private void showCurrentCity(String cityName) {

        returnParentView.setVisibility(VISIBLE);

        currentProvinceView.setText(context.getString(R.string.current_city) + cityName);
    }

    /**
     * The top-level state: no parent exists to return to, so the back button is hidden.
     */
    private void showSelectDepart() {
        returnParentView.setVisibility(GONE);
        currentProvinceView.setText(context.getString(R.string.select_depart));
    }

    /**
     * 选择框选择操作监听
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The Region comes from the view holder that RegionAdapter.getView stores in the row's
            // tag, not from getItem(position).
            Region item = ((RegionAdapter.RegionViewHolder) view.getTag()).region;
            long regionId = item.getId();
            String regionName = item.getName();

            selectedRegion = item;

            // 全国
            if (regionId < 0) {

                // A negative id is never opened as a level. It can be selected only when it has a
                // name, and a nameless one is ignored.
                if (!TextUtils.isEmpty(regionName)) {

                    selectRegion(item);
                }

                return;
            }

            // Ids below 1101 are handled as province ids: they are stored in selectedProvinceId
            // and passed to getValidCitiesByProvinceId.
            if (regionId < 1101) {
                // Skips the click when a parent is already selected. With the single-select
                // adapter built in this view, findSelectedAncestor returns null.
                if (regionAdapter.findSelectedAncestor(item) != null) {
                    return;
                }

                // The first click on province P opens its cities with P at index 0. Clicking that
                // entry sends P's id again, so the ids match and the else branch selects the whole
                // province.
                if (selectedProvinceId != regionId) {
                    selectedProvinceId = regionId;

                    if (onlyProvince) {

                        selectRegion(item);

                    } else {

                        List<Region> regions = new ArrayList<Region>();
                        List<Region> cities = RegionUtils.sRegionService.getValidCitiesByProvinceId(selectedProvinceId);
                        regions.addAll(cities);

                        if (!barringProvince) {

                            // Unless barringProvince is set, the province itself goes first. The
                            // same flag is passed as the adapter's flat flag, so only in the
                            // non-flat case is index 0 relabeled with the all_province text.
                            regions.add(0, RegionUtils.sRegionService.getRegion(selectedProvinceId));
                        }

                        regionAdapter.setRegions(regions, barringProvince);      // @true: 忽略省
                        showCurrentProvince(item.getName());
                    }

                } else {

                    selectRegion(item);
                }

            } else if (regionId < 110101) {
                if (regionAdapter.findSelectedAncestor(item) != null) {
                    return;
                }

                if (selectedCityId != regionId) {
                    selectedCityId = regionId;

                    if (onlyCity) {

                        selectRegion(item);

                    } else {

                        List<Region> regions = new ArrayList<Region>();
                        List<Region> cityDistricts = RegionUtils.sRegionService.getValidDistrictByCity(selectedCityId);
                        // A city with a null or empty district list is selected at once rather
                        // than opened onto an empty grid.
                        if (cityDistricts == null || cityDistricts.size() < 1) {
                            selectRegion(item);
                        } else {

                            regions.addAll(cityDistricts);

                            if (!barringCity) {

                                // Works like the province case: the city goes at index 0 unless
                                // barringCity is set, and the adapter shows it with the unit_all
                                // prefix.
                                regions.add(0, RegionUtils.sRegionService.getRegion(selectedCityId));
                            }

                            regionAdapter.setRegions(regions, barringCity);  // @true: 忽略市
                            showCurrentCity(item.getName());
                        }
                    }

                } else {

                    selectRegion(item);
                }
            } else {
                if (regionAdapter.findSelectedAncestor(item) != null) {
                    return;
                }

                selectRegion(item);
            }
        }
    };

    /**
     * 地区返回操作监听
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 城市级
            if (selectedCityId > 0 && selectedProvinceId > 0 && !regionAdapter.isFlatList()) {
                List<Region> regions = new ArrayList<Region>();
                List<Region> cities = RegionUtils.sRegionService.getValidCitiesByProvinceId(selectedProvinceId);
                regions.addAll(cities);

                if (!barringProvince) {

                    regions.add(0, RegionUtils.sRegionService.getRegion(selectedProvinceId));
                }

                regionAdapter.setRegions(regions, barringProvince);
                showCurrentProvince(RegionUtils.sRegionService.getRegion(selectedProvinceId).getName());
                // Clearing the city id lets the same city open again. Otherwise a click on it
                // would match selectedCityId and select the city instead.
                selectedCityId = -1;
                // 区域级
            } else {

                refreshRegionList();
                // Resetting both ids means the next province click opens that province instead of
                // selecting it.
                selectedProvinceId = -1;
                selectedCityId = -1;

                showSelectDepart();            }

            // Every back press clears the focus and sends null to regionChangeListener, so
            // listeners must accept null.
            notifyRegionSelected(null);
        }
    };



    /**
     * 选择区域操作
     *
     * @param region
     */
    public void selectRegion(Region region) {
        regionAdapter.toggleRegion(region);
        notifyConditionChange();
    }

    /**
     * 条件变化
     */
    public void notifyConditionChange() {

        // 当前选择的区域
        if (selectedRegion != null) {

            // Ids come from the region service based on the selected id. mCntid is a district id
            // only when the selection itself is a district, and -1 otherwise.
            cityParam.mPid = RegionUtils.sRegionService.getProvinceId(selectedRegion.getId());
            cityParam.mCid = RegionUtils.sRegionService.getCityId(selectedRegion.getId());
            cityParam.mCntid = getDistrictCityId(selectedRegion);

            if (onlyProvince || onlyCity) {

            } else {

            }
        }

        if (conditionChangeListener != null) {
            conditionChangeListener.onConditionChanged(cityParam, selectedRegion);
        }

        // 同步只选择有地区回调
        if (selectedRegion != null && regionChangeListener != null) {
            regionChangeListener.onRegionChanged(selectedRegion);
        }
    }

    /**
     * A district id returns itself, while a province or city id returns -1.
     */
    private long getDistrictCityId(Region region) {
        long targetRegionId = region.getId();
        return  RegionUtils.sRegionService.isDistrictCity(targetRegionId) ? targetRegionId : -1;
    }

    /**
     * Receives null when the back button is pressed, and the selected region after each selection.
     */
    public interface RegionChangeListener {

        void onRegionChanged(Region region);

    }

    /**
     * param is the shared cityParam instance, refilled before each call, so keep copies of its
     * values rather than the object.
     */
    public interface ConditionChangeListener {

        void onConditionChanged(AllCityParam param, Region region);

    }

}
