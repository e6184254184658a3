/*
 * Runs the quick supplier registration screen. The user enters a mobile number, and the first
 * get-code tap looks up consignors on that number instead of sending a code. If no master
 * consignor is found, the number field is locked and a code is sent. If a master is found, a
 * dialog is shown based on its enabled flag and authStatus, and that dialog may lead to
 * certification. Two pieces of state decide what the get-code and register buttons do: whether the
 * number field is enabled, and updateMode. Register either submits a quick registration or, in
 * updateMode, skips it. Both paths open SupplierAuthActivity with updateMode and consignorInfo and
 * close this screen.
 */
package com.solnorix.plugin.supplierbusiness.supplier.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solnorix.admin.commons.bean.UcSmsType;
import com.solnorix.admin.commons.countdown.AuthCodeTimer;
import com.solnorix.dialog.BaseDialog;
import com.solnorix.dialog.TwoButtonDialog;
import com.solnorix.dialog.button.ButtonListenerAdapter;
import com.solnorix.dialog.button.TwoButtonListener;
import com.solnorix.dialog.model.DialogLevel;
import com.solnorix.dialog.model.DialogParams;
import com.solnorix.host.client.http.wlqq.WlqqTaskResult;
import com.solnorix.phantom.plugin.supplierbusiness.R;
import com.solnorix.plugin.admin.commons.activity.BaseAdminPluginActivity;
import com.solnorix.plugin.supplierbusiness.supplier.bean.ConsignorInfo;
import com.solnorix.plugin.supplierbusiness.supplier.bean.QuickRegisterResponse;
import com.solnorix.plugin.supplierbusiness.supplier.consignor.ConsignorLoader;
import com.solnorix.plugin.supplierbusiness.supplier.request.QuickRegisterTask;
import com.solnorix.plugin.supplierbusiness.supplier.request.SendVerifyCodeTask;
import com.solnorix.plugincommons.utils.CommonUtil;
import com.solnorix.utils.DeviceIdManager;
import com.solnorix.utils.validation.ChineseValidator;

import java.util.HashMap;
import java.util.List;

public class SupplierQuickRegisterActivity extends BaseAdminPluginActivity {
    @Override
    protected int getTitleResourceId() {
        return R.string.supplier_register;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.consignor_quickly_register;
    }

    /**
     * These views are bound in setupView. The enabled state of phoneInput also works as the step
     * flag that the get-code click reads.
     */
    EditText phoneInput;
    EditText verifyCodeInput;
    TextView getCodeView;
    Button registerButton;

    /**
     * The same SMS type name goes into the send-code request and into the register request's
     * verifyCodeTypeName, so both requests name one type.
     */
    private final String smsTypeName = UcSmsType.CONSIGNOR_REG.getTypeName();
    /**
     * This is true only after the user picks go-to-certification in the two-button dialog. The
     * auth screen then receives it as the UpdateMode extra.
     */
    private boolean updateMode;
    private ConsignorLoader consignorLookup;
    /**
     * Set either from the master consignor found by the lookup or from the quick-register
     * response, and passed on to the auth screen.
     */
    private ConsignorInfo consignorInfo;

    @Override
    protected void setupView() {
        super.setupView();
        phoneInput = findViewById(R.id.et_mobile);
        verifyCodeInput = findViewById(R.id.et_verify_code);
        getCodeView = findViewById(R.id.tv_get_v_code);
        registerButton = findViewById(R.id.btn_register);

        // The loader reports back through these callbacks. An empty result goes straight to plain
        // registration, and a returned list is searched for a master record.
        consignorLookup = new ConsignorLoader(new ConsignorLoader.ConsignorListener() {
            @Override
            public void showEmpty() {
                resetToRegister();
            }

            @Override
            public void showConsignors(List<ConsignorInfo> consignors) {
                handleConsignorList(consignors);
            }

            @Override
            public void showError() {
            }
        });
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank code only raises a toast. The number is not checked again here.
                if (TextUtils.isEmpty(verifyCodeInput.getText().toString())) {
                    showToast(R.string.input_v_code);
                } else {
                    if (updateMode) {
                        navigateToAuth();
                    } else {
                        submitRegister();
                    }
                }
            }
        });

        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = phoneInput.getText().toString();
                if (!validateMobile(phoneInput, phone)) {
                    return;
                }
                // An enabled field means no lookup has settled the number yet, so the tap looks up
                // consignors. Once resetToRegister has disabled the field, later taps only resend
                // the code.
                if (phoneInput.isEnabled()) {
                    // The field is read again because validateMobile may have rewritten it with
                    // the converted number.
                    consignorLookup.loadConsignors(SupplierQuickRegisterActivity.this, phoneInput.getText().toString(), true);
                } else {
                    sendVerifyCode();
                }
            }
        });
    }

    private void sendVerifyCode() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", phoneInput.getText().toString());
        params.put("smsType", smsTypeName);
        params.put("sendType", "SMS");
        params.put("checkMobile", true);
        params.put("verifyCodeDigit", "FOUR");

        new SendVerifyCodeTask(this, params) {
            @Override
            public void onSuccess(Void input) {
                super.onSuccess(input);
                SupplierQuickRegisterActivity.this.showToast(R.string.send_verification_success);
                // The countdown on the get-code view starts only after a successful send.
                new AuthCodeTimer(getCodeView, SupplierQuickRegisterActivity.this).start();
            }

            @Override
            public void onFailure(WlqqTaskResult.Status failCode, String message) {
                super.onFailure(failCode, message);
            }

            @Override
            public void onError(String errorCode, String message) {
                super.onError(errorCode, message);
            }
        }.execute();
    }

    private boolean validateMobile(EditText et, String mobile) {
        boolean isValid = false;
        // The input is converted before both checks, so the empty test and the format test both
        // see the converted text.
        mobile = CommonUtil.replaceDBCWithSBC(mobile);
        if (TextUtils.isEmpty(mobile)) {
            et.setError(getString(R.string.mobileNumNull));
            et.requestFocus();
        } else if (!ChineseValidator.isMobilePhone(mobile)) {
            et.setError(getString(R.string.mobileNumError));
            et.requestFocus();
        } else {
            // The field keeps the half-width number, which is the one sent.
            et.setText(mobile);
            isValid = true;
        }
        return isValid;
    }

    /**
     * Switches to plain registration. It locks the number so later get-code taps skip the lookup,
     * relabels the button for registering, and sends the first code at once.
     */
    private void resetToRegister() {
        updateMode = false;
        phoneInput.setEnabled(false);
        registerButton.setText(R.string.register);
        sendVerifyCode();
    }

    private void handleConsignorList(List<ConsignorInfo> consignors) {
        // Only the first record flagged master is used. A list with no master is handled like an
        // empty result.
        ConsignorInfo master = null;
        for (ConsignorInfo c : consignors) {
            if (c.master) {
                master = c;
                break;
            }
        }

        if (master != null) {
            // When enabled equals 0, only the single-button dialog is shown, consignorInfo is not
            // set, and no code is sent.
            if (master.enabled != 0) {
                int authStatus = master.authStatus;
                String statusMessage = "";
                // Failed or missing certification maps to type 1, which offers
                // go-to-certification. In-progress or done maps to type 0, which only cancels. For
                // example, an authStatus equal to AUTH_DOING's code gives text_cert_ing with type
                // 0.
                int supplierDialogType = 1;
                if (authStatus == ConsignorInfo.AuthStatus.AUTH_FAIL.getStatusCode()) {
                    statusMessage = getResources().getString(R.string.text_cert_fail);
                    supplierDialogType = 1;
                } else if (authStatus == ConsignorInfo.AuthStatus.NO_AUTH.getStatusCode()) {
                    statusMessage = getResources().getString(R.string.text_no_cert);
                    supplierDialogType = 1;
                } else if (authStatus == ConsignorInfo.AuthStatus.AUTH_DOING.getStatusCode()) {
                    statusMessage = getResources().getString(R.string.text_cert_ing);
                    supplierDialogType = 0;
                } else if (authStatus == ConsignorInfo.AuthStatus.AUTH_DONE.getStatusCode()) {
                    statusMessage = getResources().getString(R.string.text_cert_done);
                    supplierDialogType = 0;
                }

                // Stored before the dialog opens so the go-to-certification button can pass it to
                // the auth screen.
                consignorInfo = master;
                showAuthStatusDialog(statusMessage, supplierDialogType);
            } else {
                showAuthStatusDialog(getResources().getString(R.string.text_cert_unable), 0);
            }
        } else {
            resetToRegister();
        }
    }

    // type 1 offers a button to go to certification; any other type shows only a cancel button
    private void showAuthStatusDialog(String message, int type) {
        if (type == 1) {
            DialogParams twoParams = new DialogParams(getString(com.solnorix.plugincommons.R.string.prompt),
                    message, DialogLevel.ALERT, getString(R.string.text_btn_cancel), getString(R.string.text_btn_go_cert));
            twoParams.setTitleVisible(true);
            BaseDialog dialog = TwoButtonDialog.createTwoButtonDialog(SupplierQuickRegisterActivity.this, twoParams, new TwoButtonListener() {
                @Override
                public void onLeftBtnClick(BaseDialog dialog, View v) {
                    // Cancel turns updateMode off, clears the number and makes it editable again,
                    // so the next get-code tap starts a new lookup.
                    updateMode = false;
                    phoneInput.setText("");
                    phoneInput.setEnabled(true);
                    dialog.dismiss();
                }

                @Override
                public void onRightBtnClick(BaseDialog dialog, View v) {
                    // Locking the number and setting updateMode before navigateToAuth makes the
                    // intent carry UpdateMode as true.
                    phoneInput.setEnabled(false);
                    updateMode = true;
                    registerButton.setText(R.string.text_btn_go_cert);
                    dialog.dismiss();
                    navigateToAuth();
                }
            });
            // Touching outside cannot dismiss the dialog, so one of its buttons must run, either
            // resetting the screen or navigating.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            DialogParams singleParams = new DialogParams(getString(com.solnorix.plugincommons.R.string.prompt),
                    message, DialogLevel.ALERT, getString(R.string.text_btn_cancel));
            singleParams.setTitleVisible(true);
            BaseDialog dialog = TwoButtonDialog.createSingleButtonDialog(SupplierQuickRegisterActivity.this, singleParams, new ButtonListenerAdapter() {
                @Override
                public void onSingleBtnClick(BaseDialog dialog, View v) {
                    // Same reset as the cancel button in the two-button dialog.
                    updateMode = false;
                    phoneInput.setText("");
                    phoneInput.setEnabled(true);
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void submitRegister() {
        QuickRegisterTask registerTask = new QuickRegisterTask(SupplierQuickRegisterActivity.this, buildRegisterParams()) {
            @Override
            public void onSuccess(QuickRegisterResponse response) {
                super.onSuccess(response);
                // Builds a minimal ConsignorInfo for the auth screen from the new userId and the
                // entered number. Its type 1 matches the type sent in buildRegisterParams.
                consignorInfo = new ConsignorInfo();
                consignorInfo.id = response.userId;
                consignorInfo.type = 1;
                consignorInfo.bindMobile = phoneInput.getText().toString();
                consignorInfo.unitMobile = phoneInput.getText().toString();
                navigateToAuth();
            }
        };
        registerTask.execute();
    }

    /**
     * Collects the number and code as typed, the shared SMS type name, type 1, the device id and
     * source 0 for the quick-register request.
     */
    private HashMap<String, Object> buildRegisterParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("bindMobile", phoneInput.getText().toString());
        params.put("verifyCode", verifyCodeInput.getText().toString());
        params.put("verifyCodeTypeName", smsTypeName);
        params.put("type", 1);
        params.put("deviceFingerprint", DeviceIdManager.getDeviceId());
        params.put("source", 0);
        return params;
    }

    private void navigateToAuth() {
        Intent intent = new Intent(SupplierQuickRegisterActivity.this, SupplierAuthActivity.class);
        intent.putExtra("UpdateMode", updateMode);
        intent.putExtra("ConsignorInfo", consignorInfo);
        startActivity(intent);
        // Closes this screen after starting the auth screen, so going back from there does not
        // return here.
        finish();
    }
}
