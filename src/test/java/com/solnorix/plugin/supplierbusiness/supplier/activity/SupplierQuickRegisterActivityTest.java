package com.solnorix.plugin.supplierbusiness.supplier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solnorix.dialog.DialogResources;
import com.solnorix.dialog.compact.Event;
import com.solnorix.phantom.plugin.supplierbusiness.R;
import com.solnorix.plugin.supplierbusiness.supplier.bean.ConsignorInfo;
import com.solnorix.testing.PluginTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class SupplierQuickRegisterActivityTest extends PluginTest {

    private SupplierQuickRegisterActivity activity;
    private EditText phone;
    private EditText code;
    private TextView getCode;
    private Button register;

    private void open() {
        activity = Robolectric.buildActivity(SupplierQuickRegisterActivity.class).setup().get();
        phone = activity.findViewById(R.id.et_mobile);
        code = activity.findViewById(R.id.et_verify_code);
        getCode = activity.findViewById(R.id.tv_get_v_code);
        register = activity.findViewById(R.id.btn_register);
    }

    @Test
    public void newNumberGetsCodeAndRegisters() {
        open();
        assertEquals("供应商注册", title(activity));
        getCode.performClick();
        // An empty number and a short one are caught before any request, as errors on the field.
        assertEquals("请输入手机号码", phone.getError().toString());
        phone.setText("1380000");
        getCode.performClick();
        assertEquals("手机号码格式不正确", phone.getError().toString());

        phone.setText("13912345678");
        getCode.performClick();
        settle();
        // A sent code locks the number field, so the code stays tied to that number.
        assertFalse(phone.isEnabled());
        assertEquals("验证码已发送", lastToast());
        String sms = smsCode("13912345678");
        assertTrue(sms.matches("\\d{4}"));
        assertFalse(getCode.isEnabled());
        // After 30 s the button still counts down; after 61 s in all it is enabled again with the
        // re-send text.
        waitFor(Duration.ofSeconds(30));
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));
        waitFor(Duration.ofSeconds(31));
        assertEquals("重新获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // Registering with an empty code is refused before any request.
        register.performClick();
        assertEquals("请输入验证码", lastToast());
        // A wrong code that surely differs from the sent one keeps the screen open and starts
        // nothing.
        code.setText(sms.equals("0000") ? "1111" : "0000");
        register.performClick();
        settle();
        assertEquals("验证码错误", lastToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        code.setText(sms);
        register.performClick();
        settle();
        // The right code creates the consignor and hands it, with a non-zero id and the bound
        // number, to the auth screen in new-registration mode; this screen then finishes.
        Intent auth = shadowOf(activity).getNextStartedActivity();
        assertEquals(SupplierAuthActivity.class.getName(), auth.getComponent().getClassName());
        assertFalse(auth.getBooleanExtra("UpdateMode", true));
        ConsignorInfo info = (ConsignorInfo) auth.getSerializableExtra("ConsignorInfo");
        assertNotEquals(0, info.id);
        assertEquals("13912345678", info.bindMobile);
        assertTrue(activity.isFinishing());
    }

    /**
     * Enters a number, asks for a code and returns the newest dialog once the reply has been
     * handled.
     */
    private Dialog lookUp(String mobile) {
        phone.setText(mobile);
        getCode.performClick();
        settle();
        return ShadowDialog.getLatestDialog();
    }

    private static String content(Dialog dialog) {
        return ((TextView) dialog.findViewById(DialogResources.DialogViewIds.dialog_tv_content)).getText().toString();
    }

    /**
     * Dialog buttons are found by the Event.TYPE set as their view tag.
     */
    private static void tap(Dialog dialog, Event.TYPE button) {
        dialog.getWindow().getDecorView().findViewWithTag(button).performClick();
    }

    @Test
    public void existingMasterGetsDialogOfItsAuthState() {
        open();
        Dialog inProgress = lookUp("13800000002");
        assertEquals("该手机号已注册，正在认证中", content(inProgress));
        // An in-progress number gets a single-button dialog, and closing it clears and re-enables
        // the number field.
        assertNull(inProgress.getWindow().getDecorView().findViewWithTag(Event.TYPE.RIGHT_BTN_CLICK));
        tap(inProgress, Event.TYPE.SINGLE_BTN_CLICK);
        assertFalse(inProgress.isShowing());
        assertEquals("", phone.getText().toString());
        assertTrue(phone.isEnabled());

        // Each of these numbers belongs to a stored consignor in a different auth state, and the
        // dialog text follows that state.
        assertEquals("该账号已被禁用，无法注册", content(lookUp("13800000005")));
        assertEquals("该手机号已注册并已通过认证", content(lookUp("13800000004")));
        assertEquals("该手机号已注册，认证未通过，请重新认证", content(lookUp("13800000003")));

        Dialog noAuth = lookUp("13800000001");
        assertEquals("该手机号已注册，尚未提交认证", content(noAuth));
        // Only the not-yet-submitted state offers a right button, which opens the auth screen in
        // update mode for the stored consignor.
        tap(noAuth, Event.TYPE.RIGHT_BTN_CLICK);
        Intent auth = shadowOf(activity).getNextStartedActivity();
        assertEquals(SupplierAuthActivity.class.getName(), auth.getComponent().getClassName());
        assertTrue(auth.getBooleanExtra("UpdateMode", false));
        assertEquals(5001, ((ConsignorInfo) auth.getSerializableExtra("ConsignorInfo")).id);
    }

    @Test
    public void failuresLeaveTheScreenUsable() {
        open();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request fails quietly: the number stays editable and no
        // dialog or toast appears.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        phone.setText("13912345678");
        getCode.performClick();
        settle();
        assertTrue(phone.isEnabled());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(lastToast());
    }
}
