/*
 * Gson-bound holder of six attachment strings, reached through ConsignorInfo.attachmentUrls; each
 * @SerializedName maps an upper-case JSON key to a camel-case field, and a key missing from the
 * JSON leaves its field null.
 */
package com.solnorix.plugin.supplierbusiness.supplier.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConsignorImageUrlInfo implements Serializable {
    @SerializedName("COMPANY_LICENSE")
    public String companyLicense;
    @SerializedName("CONTRACT_SCAN_FILE")
    public String contractScanFile;
    @SerializedName("IDENTITY_CARD")
    public String identityCard;
    @SerializedName("STORE_PHOTO_FRONT")
    public String storePhotoFront;
    @SerializedName("FIGURE")
    public String figure;
    @SerializedName("IDENTITY_CARD_IN_HAND")
    public String identityCardInHand;
}
