/*
 * Binds each supplier kind to a numeric type code and a string resource for its label;
 * getSupplierTypeByType turns a stored code back into the constant.
 */
package com.solnorix.plugin.supplierbusiness.supplier.bean;

import android.support.annotation.Nullable;

import com.solnorix.phantom.plugin.supplierbusiness.R;

public enum SupplierType {

    MANUFACTURE(2063, R.string.sp_manufacture),
    MERCHANT(2064, R.string.sp_merchant),
    INDIVIDUAL(2065, R.string.sp_individual_merchant);


    private int mDescRes;
    private int mType;

    private SupplierType(int type, int descRes) {
        mType = type;
        mDescRes = descRes;
    }

    @Nullable
    public static SupplierType getSupplierTypeByType(int type) {
        for (SupplierType supplierType : values()) {
            if (supplierType.mType == type) {
                return supplierType;
            }
        }

        return null;
    }

    public int getType() {
        return mType;
    }

    public int getDescRes() {
        return mDescRes;
    }
}
