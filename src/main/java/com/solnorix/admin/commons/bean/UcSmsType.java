/*
 * Each constant carries the text form that getTypeName returns, here equal to the constant's own
 * name.
 */
package com.solnorix.admin.commons.bean;

/**
 * The SMS code types of the UC service.
 */
public enum UcSmsType {
    CONSIGNOR_REG("CONSIGNOR_REG");

    private final String typeName;

    UcSmsType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
