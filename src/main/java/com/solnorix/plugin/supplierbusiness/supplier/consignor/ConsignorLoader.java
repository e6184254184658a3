/*
 * Looks up consignors by mobile number through GetConsignorByMobileTask and reports the outcome to
 * a ConsignorListener. loadConsignors builds the request map, overrides the task's success, error
 * and failure callbacks, and starts the task. Each callback first runs the task's own handling
 * through super and then calls one listener method.
 */
package com.solnorix.plugin.supplierbusiness.supplier.consignor;

import android.app.Activity;

import com.solnorix.host.client.http.wlqq.WlqqTaskResult;
import com.solnorix.plugin.supplierbusiness.supplier.bean.ConsignorInfo;
import com.solnorix.plugin.supplierbusiness.supplier.request.GetConsignorByMobileTask;
import com.solnorix.utils.collections.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>查询货主</p>
 */

public class ConsignorLoader {

    private ConsignorListener listener;

    public ConsignorLoader(ConsignorListener listener) {
        this.listener = listener;
    }

    /**
     * <p>查询货主</p>
     */
    public void loadConsignors(Activity activity, String phoneNumber, boolean showLines) {
        Map map = new HashMap<>();
        map.put("bindMobile", phoneNumber);
        map.put("showLines", showLines);
        // domainId is always sent as 1, whatever the caller passes.
        map.put("domainId", 1);
        GetConsignorByMobileTask task = new GetConsignorByMobileTask(activity, map) {

            @Override
            public void onSuccess(List<ConsignorInfo> consignors) {
                super.onSuccess(consignors);
                handleConsignors(consignors);
            }

            public void handleConsignors(List<ConsignorInfo> consignors) {
                // An empty result goes to showEmpty instead of passing an empty list to
                // showConsignors.
                if (CollectionUtils.isEmpty(consignors)) {
                    listener.showEmpty();
                } else {
                    listener.showConsignors(consignors);
                }
            }

            @Override
            public void onError(String code, String message) {
                super.onError(code, message);
                // Error and failure both end in showError, and the listener receives neither the
                // code, the status nor the message.
                listener.showError();
            }

            @Override
            public void onFailure(WlqqTaskResult.Status status, String message) {
                super.onFailure(status, message);
                listener.showError();
            }
        };
        task.execute();
    }


    /**
     * The loader calls showEmpty, showConsignors or showError from the task callbacks shown above,
     * one for each outcome.
     */
    public interface ConsignorListener {
        void showEmpty();

        void showConsignors(List<ConsignorInfo> consignors);

        void showError();
    }
}
