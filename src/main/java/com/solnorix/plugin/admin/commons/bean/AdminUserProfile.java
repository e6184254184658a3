/*
 * Serializable admin user record holding a numeric id, a user name and a bound mobile number.
 */
package com.solnorix.plugin.admin.commons.bean;

import java.io.Serializable;

public class AdminUserProfile implements Serializable{
    public long id;
    public String userName;
    public String bindMobile;
}
