/*
 * Serializable holder for a supplier-registration result with a user id and a domain id.
 */
package com.solnorix.plugin.supplierbusiness.supplier.bean;

import java.io.Serializable;

public class RegisterSupplierResponse implements Serializable{
    public long userId;
    public int domainId;
}
