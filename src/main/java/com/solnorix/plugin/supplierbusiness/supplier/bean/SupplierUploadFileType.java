/*
 * Pairs each attachment kind with a remote path segment and a local file name, and fromFilePath
 * maps a local file name back to its kind. The six constant names match the JSON keys of
 * ConsignorImageUrlInfo.
 */
package com.solnorix.plugin.supplierbusiness.supplier.bean;

public enum SupplierUploadFileType {
    COMPANY_LICENSE("company-license", "company-license.jpg"),
    CONTRACT_SCAN_FILE("contract","contract.jpg"),
    STORE_PHOTO_FRONT("store-photo-front", "store-photo-front.jpg"),
    IDENTITY_CARD("identity", "identity.jpg"),
    FIGURE("figure", "figure.jpg"),
    IDENTITY_CARD_IN_HAND("identity-in-hand", "identity-in-hand.jpg");

    private SupplierUploadFileType(String remotePath, String localStorePath) {
        mRemoteFilePath = remotePath;
        mLocalStorePath = localStorePath;
    }

    /**
     * Exact, case-sensitive match on the bare file name: "identity.jpg" gives IDENTITY_CARD, while
     * a full path or null returns null.
     */
    public final static SupplierUploadFileType fromFilePath(String path) {
        for (SupplierUploadFileType file : values()) {
            if (file.getLocalStorePath().equals(path)) {
                return file;
            }
        }
        return null;
    }

    public String getRemoteFilePath() {
        return mRemoteFilePath;
    }

    public String getLocalStorePath() {
        return mLocalStorePath;
    }

    private String mRemoteFilePath;
    private String mLocalStorePath;
}
