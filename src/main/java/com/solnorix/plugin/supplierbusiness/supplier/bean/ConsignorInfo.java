/*
 * Serializable record of a consignor account, holding identity, contact, region ids, company and
 * certification fields, with its attachment strings nested in ConsignorImageUrlInfo. hasLicense is
 * the only method; authStatus stays a plain int, and the AuthStatus enum supplies the codes to
 * compare it against.
 */
package com.solnorix.plugin.supplierbusiness.supplier.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ConsignorInfo implements Serializable {
    public long id;
    public String username;
    public String realname;
    public String userType;
    public int enabled;
    public long loginTimes;
    public int source;
    public long registerTime;
    public String mobile1;
    public String bindMobile;
    public long provinceId;
    public long cityId;
    public long countyId;
    public String companyName;
    public String companyContactPerson;
    public String phone;
    public String companyAddress;
    public boolean master;       // 用户主账号flag
    public int type;
    /**
     * Starts as an empty list, so code that builds the object itself can add to it without a null
     * check.
     */
    public ArrayList<String> lines = new ArrayList<String>();
    public int authStatus;// 认证状态
    public String authType;// 认证类型
    public long attachment;
    public String attachmentFolderUrl;
    public ConsignorImageUrlInfo attachmentUrls;
    public String transPark;
    public long transParkId;
    public String companyLicenseNo;
    public String doorplateNumber;
    public int certType;

    public String icNo;

    public String unitMobile;
    public int supplierType;//用户类型
    public int domainId;//domainId
    public int realNameCertify;

    /**
     * True only when companyLicenseNo has at least one character, because TextUtils.isEmpty treats
     * both null and "" as empty.
     */
    public boolean hasLicense() {
        return !TextUtils.isEmpty(companyLicenseNo);
    }

    /**
     * Codes 0 to 3 for the int authStatus field; compare through getStatusCode(), e.g. authStatus
     * == AuthStatus.AUTH_DONE.getStatusCode() holds when authStatus is 3.
     */
    public enum AuthStatus {
        NO_AUTH(0),// 未提交认证
        AUTH_DOING(1),// 正在认证
        AUTH_FAIL(2),// 认证失败
        AUTH_DONE(3);// 认证成功
        private int mStatusCode;
        AuthStatus(int statusCode) {
            this.mStatusCode = statusCode;
        }
        public int getStatusCode() {
            return mStatusCode;
        }
    }
}
