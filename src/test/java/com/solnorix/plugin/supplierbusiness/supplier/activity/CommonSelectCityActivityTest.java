/*
 * Robolectric tests of the province, city and district picker CommonSelectCityActivity, opened
 * from the SupplierAuthActivity form and also on its own. The form's place row starts the picker
 * for a result. openCity captures that intent, builds the picker from it and keeps the picker and
 * its grid in fields, replacing them on every open so the helpers always act on the latest
 * screens. tap clicks grid cells by label, and formCity hands the picker's result back to the form
 * and reads the city text the form shows.
 */
package com.solnorix.plugin.supplierbusiness.supplier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.solnorix.phantom.plugin.supplierbusiness.R;
import com.solnorix.plugin.supplierbusiness.common.bean.AllCityParam;
import com.solnorix.plugin.supplierbusiness.supplier.bean.ConsignorInfo;
import com.solnorix.testing.PluginTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CommonSelectCityActivityTest extends PluginTest {

    private SupplierAuthActivity form;
    private Intent request;
    private CommonSelectCityActivity city;
    private GridView grid;

    private void openFromForm() {
        ConsignorInfo info = new ConsignorInfo();
        info.id = 5001;
        info.bindMobile = "13800000001";
        form = Robolectric.buildActivity(SupplierAuthActivity.class,
                new Intent().putExtra("ConsignorInfo", info)).setup().get();
        openCity();
    }

    private void openCity() {
        form.findViewById(R.id.ll_stockist_place).performClick();
        // Kept so that formCity can deliver the result against this same request.
        request = shadowOf(form).getNextStartedActivityForResult().intent;
        city = Robolectric.buildActivity(CommonSelectCityActivity.class, request).setup().get();
        grid = city.findViewById(R.id.condition_gridview);
        settle();
    }

    private String labels() {
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Assumes every grid cell is a TextView; labels are joined by single spaces.
            labels.append(((TextView) grid.getChildAt(i)).getText()).append(' ');
        }
        return labels.toString().trim();
    }

    private String header() {
        return ((TextView) city.findViewById(R.id.condition_current_province)).getText().toString();
    }

    private void tap(String label) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (label.equals(((TextView) grid.getChildAt(i)).getText().toString())) {
                // Passes the index as both the position and the id.
                grid.performItemClick(grid.getChildAt(i), i, i);
                settle();
                return;
            }
        }
        // Fails with the visible labels, so a missing entry shows what the level held.
        throw new AssertionError(label + " not in " + labels());
    }

    private String formCity() {
        // Delivers the picker's result code and intent to the form as the answer to request.
        shadowOf(form).receiveResult(request, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        return ((TextView) form.findViewById(R.id.tv_company_city)).getText().toString();
    }

    @Test
    public void drillsDownAndBackThroughTheLevels() throws Exception {
        openFromForm();
        assertEquals("江苏省 浙江省 广东省", labels());
        tap("江苏省");
        assertEquals("南京市 无锡市", labels());
        tap("南京市");
        // At district level the first cell is the "全部" row for the city, drawn with a border
        // instead of the selector used by districts.
        assertEquals("全部南京市 玄武区 秦淮区 建邺区", labels());
        TextView all = (TextView) grid.getChildAt(0);
        TextView district = (TextView) grid.getChildAt(1);
        assertEquals(R.drawable.item_border, shadowOf(all.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.list_selector, shadowOf(district.getBackground()).getCreatedFromResId());
        assertEquals(city.getResources().getColor(R.color.text_unfocus), district.getCurrentTextColor());
        screenshot(city, "select-city");

        // Back goes up one level; the header names the province at city level and shows the prompt
        // at the top level.
        city.findViewById(R.id.condition_return_parent).performClick();
        settle();
        assertEquals("南京市 无锡市", labels());
        assertEquals("当前省份：江苏省", header());
        city.findViewById(R.id.condition_return_parent).performClick();
        settle();
        assertEquals("江苏省 浙江省 广东省", labels());
        assertEquals("请选择地区", header());
        city.findViewById(R.id.tv_cancel).performClick();
        assertTrue(city.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(city).getResultCode());

        // without the "all" rows, back from the districts and the same city opens them again
        city = Robolectric.buildActivity(CommonSelectCityActivity.class, new Intent()
                .putExtra("intent_barring_province_extra", true).putExtra("intent_barring_city_extra", true)).setup().get();
        grid = city.findViewById(R.id.condition_gridview);
        settle();
        tap("江苏省");
        tap("南京市");
        city.findViewById(R.id.condition_return_parent).performClick();
        settle();
        tap("江苏省");
        tap("南京市");
        assertEquals("玄武区 秦淮区 建邺区", labels());
    }

    @Test
    public void pickedPlaceFillsTheForm() {
        openFromForm();
        tap("广东省");
        // A city that finishes the picker at once returns district id -1 along with pid 44 and cid
        // 4419.
        tap("东莞市");
        assertTrue(city.isFinishing());
        AllCityParam param = (AllCityParam) shadowOf(city).getResultIntent().getSerializableExtra("result_intent_extra_param_values");
        assertEquals(44, param.mPid);
        assertEquals(4419, param.mCid);
        assertEquals(-1, param.mCntid);
        assertEquals("广东省东莞市", formCity());

        openCity();
        tap("江苏省");
        tap("南京市");
        // Choosing the "全部" row returns the city itself, so the form shows the province and city
        // only.
        tap("全部南京市");
        assertEquals("江苏省南京市", formCity());

        openCity();
        tap("浙江省");
        tap("杭州市");
        tap("西湖区");
        // A district adds its own id, here 330106, and the form shows all three names.
        assertEquals(330106, ((AllCityParam) shadowOf(city).getResultIntent()
                .getSerializableExtra("result_intent_extra_param_values")).mCntid);
        assertEquals("浙江省杭州市西湖区", formCity());
        openCity();
        tap("浙江省");
        tap("杭州市");
        tap("上城区");
        // The test expects the form text to stay at the earlier pick after this second district
        // choice.
        assertEquals("浙江省杭州市西湖区", formCity());
    }
}
