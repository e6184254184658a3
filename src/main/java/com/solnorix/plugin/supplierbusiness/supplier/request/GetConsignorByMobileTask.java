/*
 * Pairs the caller's parameters with ucHost and the get-by-bindmobile path, and declares the reply
 * as a list of ConsignorInfo. The Gson TypeToken subclass keeps that generic element type.
 */
package com.solnorix.plugin.supplierbusiness.supplier.request;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.plugin.supplierbusiness.supplier.bean.ConsignorInfo;

import java.util.List;
import java.util.Map;

public class GetConsignorByMobileTask extends BaseSupplierTask<List<ConsignorInfo>> {
    public GetConsignorByMobileTask(Activity activity, Map<String, Object> parameters) {
        super(activity, SupplierHosts.ucHost, "/mobile/user/consignor/ap/get-by-bindmobile", parameters,
                new TypeToken<List<ConsignorInfo>>(){}.getType());
    }
}
