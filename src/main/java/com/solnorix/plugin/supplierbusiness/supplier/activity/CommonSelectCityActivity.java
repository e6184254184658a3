/*
 * Shows a city picker built on CommonRegionView and returns the chosen area to the caller through
 * setResult. start packs the province/city/only-city flags into the intent; setupView reads them
 * before passing them to the region view. Selecting a region whose id is above 10 finishes at
 * once, while condition changes only store the selection until the OK button is pressed. Both
 * paths finish through finishWithResult, which returns an AllCityParam and a Serializable copy of
 * the Region.
 */
package com.solnorix.plugin.supplierbusiness.supplier.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnorix.host.region.Region;
import com.solnorix.phantom.plugin.supplierbusiness.R;
import com.solnorix.plugin.supplierbusiness.common.bean.AllCityParam;
import com.solnorix.plugin.supplierbusiness.common.bean.RegionBean;
import com.solnorix.plugin.supplierbusiness.widget.CommonRegionView;
import com.solnorix.utils.base.StringUtils;

/**
 * Description:通用选择城市面板<br/>
 */
public class CommonSelectCityActivity extends BaseSelectDialogActivity {
    private TextView okButton;

    private LinearLayout allCityLayout;
    /**
     * 标注从哪来
     */
    private String comeFrom;

    /**
     * Set together with selectedParam by either listener, and both must be non-null before a
     * result can be returned.
     */
    private Region selectedRegion;
    private AllCityParam selectedParam;

    private static final String INTENT_BARRING_PROVINCE_EXTRA = "intent_barring_province_extra";
    private static final String INTENT_BARRING_CITY_EXTRA = "intent_barring_city_extra";
    private static final String INTENT_ONLY_CITY_EXTRA = "intent_only_city_extra";
    private static final String INTENT_RESULT_PARAM_EXTRA = "result_intent_extra_param_values";
    private static final String INTENT_RESULT_EXTRA = "result_intent_extra_region_values";
    private static final String INTENT_COME_FROM = "come_from";

    private CommonRegionView regionView;

    //标记是去除全国、省级
    private boolean barringProvince = false;
    //去除全部
    private boolean barringCity = false;
    //只是选择城市
    private boolean onlyCity = false;

    /**
     * 启动城市选择页面，结果通过 onActivityResult 返回。
     */
    public static void start(Activity activity, int requestCode, boolean barringProvince, boolean barringCity) {
        // Defaults onlyCity to false.
        start(activity, requestCode, barringProvince, barringCity, false);
    }

    /**
     * 启动城市选择页面，结果通过 onActivityResult 返回。
     */
    public static void start(Activity activity, int requestCode, boolean barringProvince, boolean barringCity, boolean onlyCity) {
        Intent intent = new Intent(activity, CommonSelectCityActivity.class);
        intent.putExtra(INTENT_BARRING_PROVINCE_EXTRA, barringProvince);
        intent.putExtra(INTENT_BARRING_CITY_EXTRA, barringCity);
        intent.putExtra(INTENT_ONLY_CITY_EXTRA, onlyCity);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getTitleResourceId() {
        return 0;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_common_select_city;
    }

    @Override
    protected void setupView() {
        super.setupView();
        // Must run before the region view is configured below, because the flags it reads are
        // passed straight into the region view's setters.
        readIntentExtras();
        allCityLayout = findViewById(R.id.ll_all_city);
        regionView = findViewById(R.id.crv_city);
        okButton = findViewById(R.id.tv_ok);

        regionView.setFromBarringProvince(barringProvince);
        regionView.setFromBarringCity(barringCity);
        regionView.setIsOnlyCity(onlyCity);

        regionView.setRegionChangeListener(new CommonRegionView.RegionChangeListener() {
            @Override
            public void onRegionChanged(Region region) {
                // Only region ids greater than 10 end the dialog immediately; other picks leave it
                // open, so the user can still press OK with whatever the condition listener
                // stored.
                if (region != null && region.getId() > 10) {
                    selectedRegion = region;
                    selectedParam = AllCityParam.buildParam(selectedRegion);
                    finishWithResult();
                }
            }
        });

        //这里只存储参数
        regionView.setConditionChangeListener(new CommonRegionView.ConditionChangeListener() {
            @Override
            public void onConditionChanged(AllCityParam param, Region region) {
                // Partial updates are ignored, which keeps selectedRegion and selectedParam always
                // set as a pair.
                if (param != null && region != null) {
                    selectedRegion = region;
                    selectedParam = param;
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    private void finishWithResult() {
        // With no selection yet, pressing OK does nothing and the dialog stays open.
        if (selectedRegion != null && selectedParam != null) {

            Intent intent = new Intent();
            intent.putExtra(INTENT_RESULT_PARAM_EXTRA, selectedParam);
            intent.putExtra(INTENT_RESULT_EXTRA, toRegionBean(selectedRegion));
            if (StringUtils.isNotEmpty(comeFrom)) {
                intent.putExtra(INTENT_COME_FROM, comeFrom);
            }
            setResult(RESULT_OK, intent);

            finish();
        }
    }

    /**
     * Copies the listed fields into a RegionBean, which implements Serializable, so putExtra
     * stores it through the Serializable overload.
     */
    private RegionBean toRegionBean(Region region) {
        RegionBean regionBean = new RegionBean();
        regionBean.id = region.id;
        regionBean.name = region.name;
        regionBean.parent = region.parent;
        regionBean.level = region.level;
        regionBean.lat = region.lat;
        regionBean.lng = region.lng;
        regionBean.mStatus = region.mStatus;

        return regionBean;
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();

        // Cancel finishes without calling setResult, so the caller gets no result data.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 读取传递过来的参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Any missing extra leaves its flag false and comeFrom null.
        if (intent != null) {
            barringProvince = intent.getBooleanExtra(INTENT_BARRING_PROVINCE_EXTRA, false);
            barringCity = intent.getBooleanExtra(INTENT_BARRING_CITY_EXTRA, false);
            comeFrom = intent.getStringExtra(INTENT_COME_FROM);
            onlyCity = intent.getBooleanExtra(INTENT_ONLY_CITY_EXTRA, false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change: the all-city layout is pinned to the bottom of its
        // RelativeLayout parent, and its minimum height is fixed at its height measured at that
        // moment.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        allCityLayout.setMinimumHeight(allCityLayout.getHeight());
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        allCityLayout.setLayoutParams(lp);
    }
}
