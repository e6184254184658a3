/*
 * Enum singleton that opens the wallet plugin's payment screen from an admin activity.
 * startPayment fetches the current session from the host UserService. It packs the session ids,
 * voucher, amount, payee, source, business type and a nested extras bundle into a Bundle; the
 * extras hold the payment scene and optional product prices. It then hands the Bundle to
 * goToWallet, which installs the wallet plugin asynchronously and, on success, starts its bridge
 * activity for a result. The session token, start mode and bundle go as extras. Errors before the
 * install are thrown to the caller, and errors after it are shown as toasts.
 */
package com.solnorix.plugin.admin.commons.osgi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.solnorix.host.HostService;
import com.solnorix.host.client.plugin.PluginManager;
import com.solnorix.host.client.utils.JsonUtil;
import com.solnorix.plugincommons.auth.ResultSessionModel;
import com.solnorix.utils.LogUtils;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public enum WalletServiceManager {
    INSTANCE;
    public static final String EXTRA_ORIGIN_REQUEST_CODE = "origin_request_code";
    public static final int PAYMENT_REQUEST_CODE = 1001;
    public static final String TAG = WalletServiceManager.class.getSimpleName();

    private static final String WALLET_PACKAGE_NAME = "com.solnorix.phantom.plugin.wallet";
    public static final String PLUGIN_BRIDGE_ACTIVITY_CLASS_NAME = "com.solnorix.plugin.wallet.PluginBridgeActivity";
    public static final int PLUGIN_BRIDGE_ACTIVITY_REQUEST_CODE = 10000;

    private static final int USE_SCENE = 10;
    private static final boolean SUPPORT_CREDIT_PAY = false;

    /**
     * Intent extra names under which goToWallet passes the token, the start mode and the parameter
     * bundle.
     */
    private static final String EXTRA_TK = "tk";
    private static final String EXTRA_START_MODE = "start_mode";
    private static final String EXTRA_PARAM = "param";
    public static final String BUSINESS_TYPE = "businessType";

    /**
     * Keys inside the payment parameter bundle; sid and st are copied from the host session.
     */
    private static final String KEY_HOST_SID = "sid";
    private static final String KEY_HOST_ST = "st";

    private static final String KEY_VOUCHERID = "voucherId";
    private static final String KEY_MONEY = "money";
    private static final String KEY_PAYEE = "payee";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_EXTRAS = "extras";

    private static final String EXTRAS_KEY_PAYMENT_SCENE = "paymentScene";
    private static final String EXTRAS_KEY_PRODUCT_PRICE_JSON = "productPriceJson";
    private static final String EXTRAS_KEY_COUPON_JSON = "couponJson";

    private static final String KEY_SUPPORT_CREDIT_PAY = "supportCreditPay";
    private static final String SOURCE = "200005449998";
    /**
     * Start-mode strings sent as the start_mode extra; startPayment sends START_PAYMENT.
     */
    private static final String START_WALLET_MAIN = "START_WALLET_MAIN";
    private static final String START_PAYMENT = "START_PAYMENT";
    private static final String START_PAYMENT_HISTORY = "START_PAYMENT_HISTORY";


    /**
     * Throws with the response's msg when the host status is not OK, and also throws when data is
     * empty or cannot be parsed into a session. JSONObject getters throw as well if status, data
     * or msg is missing. The proxy's fallback response after a failed host call carries msg
     * RemoteException, which becomes the exception message whenever that status is not OK.
     */
    public void startPayment(final Activity activity, String voucherId,
                             String money, String payee, List<Pair<Long, Double>> productPrice,
                             String source, final String bizType) throws Exception {
        String response = AdminServiceProxy.getInstance()
                .callHostService("UserService", 1, "");
        JSONObject jsonObject = new JSONObject(response);
        int status = jsonObject.getInt("status");
        if (status == HostService.Response.OK.status) {
            String data = jsonObject.getString("data");
            if (TextUtils.isEmpty(data)) {
                throw new Exception("data is empty");
            }

            ResultSessionModel sessionModel =
                    JsonUtil.fromJson(data, ResultSessionModel.class);
            if (sessionModel == null) {
                throw new Exception("convert to session object error");
            }

            Bundle param = new Bundle();
            param.putLong(KEY_HOST_SID, sessionModel.getSid());
            param.putString(KEY_HOST_ST, sessionModel.getSt());
            param.putString(KEY_VOUCHERID, voucherId);
            param.putString(KEY_MONEY, money);
            param.putString(BUSINESS_TYPE, bizType);
            // A null or empty payee falls back to the fixed value 1_1; voucher, money, source and
            // bizType are passed through as given, null included.
            param.putString(KEY_PAYEE, !TextUtils.isEmpty(payee) ? payee : "1_1");

            param.putString(KEY_SOURCE, source);
            // Credit pay is always sent as false, taken from the constant.
            param.putBoolean(KEY_SUPPORT_CREDIT_PAY, SUPPORT_CREDIT_PAY);

            Bundle extras = new Bundle();
            // The nested extras bundle is stored under the extras key and always carries the
            // payment scene.
            extras.putInt(EXTRAS_KEY_PAYMENT_SCENE, USE_SCENE);

            // A null or empty list leaves the product prices out of extras. Example: one pair (7,
            // 12.5) gives [{"pid":7,"fee":12.5}].
            if (productPrice != null && !productPrice.isEmpty()) {
                JSONArray productArray = new JSONArray();
                for (Pair<Long, Double> pair : productPrice) {
                    JSONObject productObject = new JSONObject();
                    productObject.put("pid", pair.first);
                    productObject.put("fee", pair.second);
                    productArray.put(productObject);
                }
                extras.putString(EXTRAS_KEY_PRODUCT_PRICE_JSON, productArray.toString());
            }
            param.putBundle(KEY_EXTRAS, extras);
            goToWallet(activity, sessionModel.getTk(), START_PAYMENT, param);
        } else {
            throw new Exception(jsonObject.getString("msg"));
        }
    }

    /**
     * Runs when installAsync reports back, so the captured activity must still be able to show
     * toasts and start activities at that point.
     */
    private void goToWallet(final Activity activity, final String tk,
                            final String startMode, final Bundle payload) {
        // An install failure is logged and shown in a toast.
        PluginManager.installAsync(WALLET_PACKAGE_NAME, new PluginManager.InstallCallback() {

            @Override
            public void onFailure(String packageName, int errorCode, String message) {
                LogUtils.verbose(TAG, "installWalletPlugin failure: " + errorCode + ", " + message);
                Toast.makeText(activity, "Error: " + message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                // A null or empty token stops the launch with a toast. Otherwise the token is
                // URL-decoded as UTF-8 before it is sent, so a token containing %3D arrives with =
                // in its place and a + becomes a space.
                if (!TextUtils.isEmpty(tk)) {
                    Intent intent = new Intent();
                    intent.setClassName(WALLET_PACKAGE_NAME, PLUGIN_BRIDGE_ACTIVITY_CLASS_NAME);
                    try {
                        intent.putExtra(EXTRA_TK, URLDecoder.decode(tk, "utf-8"));
                        intent.putExtra(EXTRA_START_MODE, startMode);
                        intent.putExtra(EXTRA_PARAM, payload);
                        // The wallet's reply returns to this activity's onActivityResult under
                        // request code 10000.
                        activity.startActivityForResult(intent, PLUGIN_BRIDGE_ACTIVITY_REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "Error: " + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Error: tk is empty", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
