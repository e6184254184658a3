package com.solnorix.plugin.supplierbusiness.supplier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solnorix.admin.commons.parcel.StampedText;
import com.solnorix.host.client.utils.JsonUtil;
import com.solnorix.host.region.Region;
import com.solnorix.host.standin.StandInHost;
import com.solnorix.phantom.plugin.supplierbusiness.R;
import com.solnorix.plugin.supplierbusiness.common.bean.AllCityParam;
import com.solnorix.plugin.supplierbusiness.common.bean.RegionBean;
import com.solnorix.plugin.supplierbusiness.supplier.bean.ConsignorImageUrlInfo;
import com.solnorix.plugin.supplierbusiness.supplier.bean.ConsignorInfo;
import com.solnorix.plugincommons.utils.RegionUtils;
import com.solnorix.testing.PluginTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class SupplierAuthActivityTest extends PluginTest {

    private SupplierAuthActivity activity;

    /**
     * Builds the minimal ConsignorInfo, id and bound mobile only, that a fresh registration
     * passes.
     */
    private void open(long userId, String mobile, boolean updateMode) {
        ConsignorInfo info = new ConsignorInfo();
        info.id = userId;
        info.bindMobile = mobile;
        open(info, updateMode);
    }

    private void open(ConsignorInfo info, boolean updateMode) {
        Intent intent = new Intent().putExtra("UpdateMode", updateMode).putExtra("ConsignorInfo", info);
        activity = Robolectric.buildActivity(SupplierAuthActivity.class, intent).setup().get();
        settle();
    }

    private EditText edit(int id) {
        return activity.findViewById(id);
    }

    /**
     * Every click is followed by settle(), so a request it sends is answered before the next
     * assertion.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    @Test
    public void idCheckLocksAcceptedPair() {
        open(6100, "13912345678", false);
        assertEquals("供应商认证", title(activity));
        assertEquals("13912345678", edit(R.id.et_mobile).getText().toString());
        // Outside update mode the SMS code row stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_get_vcode).getVisibility());

        // The checks run in a fixed order: empty ID number, empty name, ID format, then a
        // Chinese-only name; each step fixes just the field that the previous toast named.
        click(R.id.btn_name_id_check);
        assertEquals("请输入身份证号码", lastToast());
        edit(R.id.et_id_card).setText("320102199201012345");
        click(R.id.btn_name_id_check);
        assertEquals("请输入联系人姓名", lastToast());
        edit(R.id.et_contact).setText("赵敏");
        click(R.id.btn_name_id_check);
        assertEquals("身份证号码格式不正确", lastToast());
        // The accepted number differs from the rejected one only in its last digit, so the format
        // check covers that digit; the name is switched at the same time to reach the next rule.
        edit(R.id.et_id_card).setText("320102199201012344");
        edit(R.id.et_contact).setText("Zhao Min");
        click(R.id.btn_name_id_check);
        assertEquals("姓名须为中文", lastToast());

        edit(R.id.et_contact).setText("赵敏");
        edit(R.id.et_id_card).setText("330106199005214560");
        click(R.id.btn_name_id_check);
        assertEquals("该身份证号已被使用", lastToast());
        assertTrue(edit(R.id.et_id_card).isEnabled());

        edit(R.id.et_id_card).setText("320102199201012344");
        click(R.id.btn_name_id_check);
        assertEquals("姓名与身份证号验证通过", lastToast());
        // Once accepted, both fields and the check button are disabled, so the verified pair
        // cannot change before saving.
        assertFalse(edit(R.id.et_id_card).isEnabled());
        assertFalse(edit(R.id.et_contact).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_name_id_check).isEnabled());
    }

    @Test
    public void supplierTypeChooserMarksAndReturnsThePick() {
        open(6100, "13912345678", false);
        click(R.id.ll_supplier_type);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chooser is built from the exact intent the form started, so its title and three
        // entries come from that intent's extras.
        CommonSingleChoiceActivity choice = Robolectric.buildActivity(CommonSingleChoiceActivity.class, chooser).setup().get();
        assertEquals("供应商类型", title(choice));
        ListView list = choice.findViewById(R.id.lv);
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        // populateItems creates the rows; no row is marked before anything is chosen.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_selected).getVisibility());
        shadowOf(list).performItemClick(1);
        // The chooser's own result intent is handed back, so the form reads the position and item
        // that the list click produced.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        assertEquals("经销商", ((TextView) activity.findViewById(R.id.tv_sp_type)).getText().toString());

        click(R.id.ll_supplier_type);
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        list = (ListView) Robolectric.buildActivity(CommonSingleChoiceActivity.class, chooser).setup().get().findViewById(R.id.lv);
        shadowOf(list).populateItems();
        // Reopening marks the stored pick, row 1, and hides the divider under the last row.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.div).getVisibility());
    }

    @Test
    public void locatedOrPickedAddressFillsTheDetailAddress() {
        open(6100, "13912345678", false);
        TextView located = activity.findViewById(R.id.tv_locate_address);
        // The located address is shown on open, and the locate button copies it into the detail
        // field.
        assertEquals("江苏省南京市玄武区中山东路18号", located.getText().toString());
        click(R.id.btn_locate_address);
        assertEquals("江苏省南京市玄武区中山东路18号", edit(R.id.et_detail_address).getText().toString());

        click(R.id.btn_pick_other_address);
        // The map screen is checked by class name only; its reply is a jsonData string whose
        // address field becomes the detail address.
        Intent map = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.solnorix.map.activity.WLAddressCollectionActivity", map.getComponent().getClassName());
        shadowOf(activity).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("jsonData",
                "{\"address\":\"浙江省杭州市西湖区龙井路1号\",\"latitude\":30.24,\"longitude\":120.13}"));
        assertEquals("浙江省杭州市西湖区龙井路1号", edit(R.id.et_detail_address).getText().toString());
    }

    /**
     * Clicks save and expects the toast that names the first unmet rule.
     */
    private void save(String expectedToast) {
        click(R.id.btn_save);
        assertEquals(expectedToast, lastToast());
    }

    private void verifyId(String name, String idNo) {
        edit(R.id.et_contact).setText(name);
        edit(R.id.et_id_card).setText(idNo);
        click(R.id.btn_name_id_check);
    }

    /**
     * Plays the city chooser's reply: the region's parameter and a RegionBean carrying only its
     * id, under the two extra keys the form reads.
     */
    private void pickCity(long regionId) {
        Region region = RegionUtils.sRegionService.getRegion(regionId);
        RegionBean bean = new RegionBean();
        bean.id = region.id;
        click(R.id.ll_stockist_place);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("result_intent_extra_param_values", AllCityParam.buildParam(region))
                        .putExtra("result_intent_extra_region_values", bean));
    }

    private void pickType(int position) {
        click(R.id.ll_supplier_type);
        // Plays the type chooser's reply with a StampedText whose number, 2064, is what the server
        // later stores as supplierType.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("position", position).putExtra("item", new StampedText(2064, "经销商")));
    }

    private void pick(int slotId) throws Exception {
        // Uses the camera path, so each pick writes and crops its own picture.
        pickPhoto(activity, activity.findViewById(slotId), true);
    }

    private static int submits() {
        int count = 0;
        for (String request : StandInHost.ucServer().requests()) {
            count += request.startsWith("/mobile/user/supplier/submit-auth-info ") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void saveChecksInOrderThenSubmitsAndUploads() throws Exception {
        open(5001, "13800000001", false);
        // Each save names the first missing item in the order the form checks them, from the name
        // down to the head photo, and each step supplies only that item.
        save("请输入联系人姓名");
        edit(R.id.et_contact).setText("赵敏");
        save("请先验证姓名和身份证号");
        verifyId("赵敏", "320102199201012344");
        save("请输入公司名称");
        edit(R.id.et_company_name).setText("南京赵氏五金有限公司");
        save("请选择所在城市");
        pickCity(3201);
        assertEquals("江苏省南京市", ((TextView) activity.findViewById(R.id.tv_company_city)).getText().toString());
        save("请选择供应商类型");
        pickType(1);
        ((CheckBox) activity.findViewById(R.id.cb_has_license)).setChecked(true);
        save("请上传营业执照照片");
        pick(R.id.img_license);
        save("请输入营业执照号码");
        edit(R.id.et_company_license).setText("91320102MA1ABC0002");
        save("请输入详细地址");
        edit(R.id.et_detail_address).setText("玄武区中山路8号");
        save("请上传身份证照片");
        pick(R.id.img_id_card);
        save("请上传手持身份证照片");
        pick(R.id.img_id_card_hand);
        save("请上传本人头像");
        pick(R.id.img_head);

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        activity.findViewById(R.id.btn_save).performClick();
        // Cutting the network after the click but before settle lets the submit already sent go
        // through while the picture uploads after it fail: the record is stored with authStatus 1
        // and no attachmentUrls, and the screen stays open.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        settle();
        assertEquals("图片上传失败，请重新保存", lastToast());
        assertFalse(activity.isFinishing());
        JSONObject stored = StandInHost.ucServer().findConsignor(5001);
        assertEquals(1, stored.getInt("authStatus"));
        assertEquals("320102199201012344", stored.getString("icNo"));
        assertEquals(3201, stored.getLong("cityId"));
        // City 3201 is picked at city level, so no county is stored.
        assertFalse(stored.has("countyId"));
        assertEquals(2064, stored.getInt("supplierType"));
        assertFalse(stored.has("attachmentUrls"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Saving again with the network back uploads the pictures and finishes; a count of 1 shows
        // the form was not submitted a second time.
        save("已提交认证，请等待审核");
        assertTrue(activity.isFinishing());
        assertEquals(1, submits());
        JSONObject urls = StandInHost.ucServer().findConsignor(5001).getJSONObject("attachmentUrls");
        assertEquals(4, urls.length());
        assertTrue(new File(Uri.parse(urls.getString("FIGURE")).getPath()).length() > 0);
    }

    @Test
    public void updateModeFillsFormAndNeedsTheSmsCode() throws Exception {
        ConsignorInfo info = JsonUtil.fromJson(StandInHost.ucServer().findConsignor(5003).toString(), ConsignorInfo.class);
        info.attachmentUrls = new ConsignorImageUrlInfo();
        info.attachmentUrls.identityCard = Uri.fromFile(writeImage(new File(RuntimeEnvironment.getApplication().getFilesDir(), "id.jpg"), 64, 48, Bitmap.CompressFormat.JPEG)).toString();
        info.attachmentUrls.identityCardInHand = info.attachmentUrls.identityCard;
        info.attachmentUrls.figure = info.attachmentUrls.identityCard;
        open(info, true);
        assertEquals("张伟", edit(R.id.et_contact).getText().toString());
        assertEquals("320102198503121234", edit(R.id.et_id_card).getText().toString());
        assertEquals("南京玄武建材有限公司", edit(R.id.et_company_name).getText().toString());
        assertEquals("江苏省南京市玄武区", ((TextView) activity.findViewById(R.id.tv_company_city)).getText().toString());
        assertEquals("生产厂家", ((TextView) activity.findViewById(R.id.tv_sp_type)).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_has_license)).isChecked());
        assertEquals("91320102MA1XYZ0001", edit(R.id.et_company_license).getText().toString());
        // Update mode shows the SMS code row.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_get_vcode).getVisibility());
        pick(R.id.img_license);

        click(R.id.btn_get_vcode);
        assertEquals("验证码已发送", lastToast());
        // Sending a code disables the button while it counts down.
        assertFalse(activity.findViewById(R.id.btn_get_vcode).isEnabled());
        verifyId("张伟", "320102198503121234");
        assertEquals("姓名与身份证号验证通过", lastToast());
        click(R.id.btn_save);
        // A missing code is shown as the field's error rather than as a toast.
        assertEquals("请输入验证码", edit(R.id.et_mobile_verify_code).getError().toString());
        String code = smsCode("13800000003");
        // Chooses a wrong code that surely differs from the one sent.
        edit(R.id.et_mobile_verify_code).setText(code.equals("0000") ? "1111" : "0000");
        save("验证码错误");
        edit(R.id.et_mobile_verify_code).setText(code);
        save("已提交认证，请等待审核");
        assertEquals(1, StandInHost.ucServer().findConsignor(5003).getInt("authStatus"));
    }
}
