/*
 * Gives the supplier requests a generic base that passes the host type, path, parameter map and
 * response type unchanged to BaseLazyFragment.
 */
package com.solnorix.plugin.supplierbusiness.supplier.request;

import android.app.Activity;

import com.solnorix.plugin.admin.commons.task.BaseLazyFragment;
import com.solnorix.plugincommons.http.HostProvider;

import java.lang.reflect.Type;
import java.util.Map;

public class BaseSupplierTask<T> extends BaseLazyFragment<T> {
    public BaseSupplierTask(Activity activity, HostProvider.HostType hostType, String path,
                            Map<String, Object> parameters, Type responseType) {
        super(activity, hostType, path, parameters, responseType);
    }
}
