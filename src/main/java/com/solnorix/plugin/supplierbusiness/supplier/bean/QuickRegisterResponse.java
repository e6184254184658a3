/*
 * Serializable holder for a quick-registration result with a user id and an encryptionPwd string.
 */
package com.solnorix.plugin.supplierbusiness.supplier.bean;

import java.io.Serializable;

public class QuickRegisterResponse implements Serializable{
    public long userId;
    public String encryptionPwd;
}
