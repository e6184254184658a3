/*
 * Collects and submits supplier authentication details for the consignor passed in the intent,
 * then uploads the attached pictures. Intent extras set the consignor and the update mode,
 * bindViews fills the form, and registerListeners wires the buttons to verification-code sending,
 * a two-step ID card check, address and region pickers, a supplier type chooser and six picture
 * slots. Picked pictures come back through onActivityResult and pickerCallback, which show them
 * and tag their views so that validateInput can tell a slot is filled. Saving validates the form,
 * submits it with SubmitAuthInfoTask, and then uploads the picture files found in the crop
 * directory in order. The submitted flag lets a retry skip straight to uploading.
 */
package com.solnorix.plugin.supplierbusiness.supplier.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorix.admin.commons.bean.UcSmsType;
import com.solnorix.admin.commons.countdown.AuthCodeTimer;
import com.solnorix.picture.PictureResources;
import com.solnorix.admin.commons.parcel.StampedText;
import com.solnorix.admin.commons.upload.SequentialUploader;
import com.solnorix.host.HostService;
import com.solnorix.host.client.http.wlqq.WlqqTaskResult;
import com.solnorix.host.client.utils.JsonUtil;
import com.solnorix.phantom.plugin.supplierbusiness.R;
import com.solnorix.picture.CropHandler;
import com.solnorix.picture.CropHelper;
import com.solnorix.picture.CropParams;
import com.solnorix.plugin.admin.commons.activity.BaseAdminPluginActivity;
import com.solnorix.plugin.admin.commons.osgi.AdminServiceProxy;
import com.solnorix.plugin.supplierbusiness.common.picker.PictureFileUtils;
import com.solnorix.plugin.supplierbusiness.common.picker.PicturePicker;
import com.solnorix.plugin.supplierbusiness.common.bean.AllCityParam;
import com.solnorix.plugin.supplierbusiness.common.bean.RegionBean;
import com.solnorix.plugin.supplierbusiness.common.bean.WLLocation;
import com.solnorix.plugin.supplierbusiness.supplier.request.CheckConsignorIcnoTask;
import com.solnorix.plugin.supplierbusiness.supplier.request.CheckUserIcnoTask;
import com.solnorix.plugin.supplierbusiness.supplier.request.SendVerifyCodeTask;
import com.solnorix.plugin.supplierbusiness.supplier.request.SubmitAuthInfoTask;
import com.solnorix.plugin.supplierbusiness.supplier.bean.ConsignorInfo;
import com.solnorix.plugin.supplierbusiness.supplier.bean.SupplierRequestBean;
import com.solnorix.plugin.supplierbusiness.supplier.bean.SupplierType;
import com.solnorix.plugin.supplierbusiness.supplier.bean.SupplierUploadFileType;
import com.solnorix.plugincommons.location.AddressComponent;
import com.solnorix.plugincommons.utils.RegionUtils;
import com.solnorix.utils.network.NetworkUtils;
import com.solnorix.utils.validation.ChineseValidator;
import com.solnorix.widget.toast.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SupplierAuthActivity extends BaseAdminPluginActivity {

    /**
     * Request codes for the location picker, the supplier type chooser and the region picker.
     * onActivityResult routes on them, so they must stay distinct from each other and from the
     * codes forwarded to CropHelper.
     */
    private static final int REQ_CODE_LOCATION_PICKER = 20;
    private static final int REQ_CODE_SUPPLIER_TYPE = 21;
    private static final int GET_SP_ADDRESS = 19;
    // Tag set on an image view once it shows a real picture instead of the placeholder
    private static final String NOT_DEFAULT = "not_default";

    /**
     * bindViews fills these view fields from the layout, and they are null until it runs.
     */
    EditText mobileEdit;
    EditText verifyCodeEdit;
    Button sendCodeButton;
    LinearLayout sendCodeLayout;
    EditText contactEdit;
    EditText idCardEdit;
    Button idCheckButton;

    TextView companyNameLabel;
    EditText companyNameEdit;
    TextView companyCityText;
    LinearLayout stockistPlaceLayout;
    EditText detailAddressEdit;

    TextView locationAddressText;
    TextView locateAddressText;
    Button locateAddressButton;
    Button pickOtherAddressButton;
    RelativeLayout locationAddressLayout;

    Button saveButton;

    TextView supplierTypeText;
    LinearLayout supplierTypeLayout;
    ImageView licenseImage;
    ImageView contractImage;
    ImageView storePhotoImage;
    ImageView idCardHandImage;
    ImageView idCardImage;
    ImageView headImage;
    TextView headLabel;
    TextView idAuthLabel;
    TextView idCardLabel;
    EditText licenseNoEdit;
    CheckBox hasLicenseCheck;

    /**
     * Holds the formatted address and coordinates from the locate button or the map picker. It is
     * rebuilt on each result rather than updated.
     */
    private AddressComponent locationAddress;
    /**
     * Region ids of the chosen company place, where 0 means unset. buildRegisterParams sends only
     * ids above zero, and fillFormData falls back from county to city to province.
     */
    private long provinceId;
    private long cityId;
    private long countyId;
    private PicturePicker imagePicker;
    /**
     * Read from the UpdateMode extra. When true, the verification code row is shown and required,
     * and the form is prefilled from consignorInfo.
     */
    private boolean updateMode;
    /**
     * Copied from consignorInfo.id in bindViews and sent with the ID card owner check and with
     * each upload item.
     */
    private long userId;
    /**
     * The chosen supplier type, null until it is picked or prefilled. validateInput blocks saving
     * while it is null, because buildRegisterParams reads it without a check.
     */
    private StampedText selectedType;
    /**
     * Set once SubmitAuthInfoTask succeeds. After that, save only retries the uploads instead of
     * validating and submitting the form again.
     */
    private boolean submitted;
    /**
     * True only after both ID checks pass. verifyIdCard clears it first, so a pending or failed
     * check leaves saving blocked.
     */
    private boolean idCardVerified;
    /**
     * The same SMS type is used when sending the code and as verifyCodeTypeName on submit, so the
     * code is checked against the type it was sent for.
     */
    private final String consignorRegType = UcSmsType.CONSIGNOR_REG.getTypeName();
    LinearLayout licensePicLayout;
    /**
     * Shows the thumbnails drawable while loading, for an empty URI and on failure. Caching is
     * off, so each display loads the source again, and a corner radius of 0 gives square corners.
     */
    DisplayImageOptions displayOptions =
            new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.thumbnails)
                    .showImageForEmptyUri(R.drawable.thumbnails)
                    .showImageOnFail(R.drawable.thumbnails)
                    .cacheInMemory(false)
                    .cacheOnDisc(false)
                    .displayer(new RoundedBitmapDisplayer(0))
                    .build();
    /**
     * Set from the ConsignorInfo extra. bindViews finishes the screen when it is still null.
     */
    private ConsignorInfo consignorInfo = null;
    /**
     * Index of the last chosen supplier type, passed back to the chooser to preselect it. The
     * value -1 means nothing has been chosen on this screen.
     */
    private int selectedTypePosition = -1;

    /**
     * Receives CropHelper results. The success and saved callbacks both show the picture in the
     * slot named by its store path. getParams reads from imagePicker, so the picker must exist
     * before any crop result arrives.
     */
    private CropHandler pickerCallback = new CropHandler() {
        @Override
        public void onCropSuccess(Uri uri, String localStorePath) {
            showPickedImage(uri, localStorePath);
        }

        @Override
        public void onCropSaved(Uri uri, String localStorePath) {
            showPickedImage(uri, localStorePath);
        }

        // Cancelling leaves the slot and its tag unchanged.
        @Override
        public void onCancel() {

        }

        // Crop errors only show a toast, and the slot keeps its previous picture and tag.
        @Override
        public void onError(String msg) {
            showToast(R.string.can_not_load);
        }

        @Override
        public void launchIntent(Intent intent, int requestCode) {
            startActivityForResult(intent, requestCode);
        }

        @Override
        public CropParams getParams() {
            return imagePicker.getCropParams();
        }
    };

    @Override
    protected int getTitleResourceId() {
        return R.string.supplier_auth;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.supplier_register_layout;
    }

    @Override
    protected void setupView() {
        // Views are bound first because the location callback below writes to locateAddressText
        // and locateAddressButton.
        bindViews();
        imagePicker = new PicturePicker(this, "supplierImage");
        super.setupView();
        // Location is requested only when either check reports a connection. Otherwise a toast is
        // shown and the locate button keeps its layout state.
        if (NetworkUtils.isNetworkConnected(SupplierAuthActivity.this) ||
                NetworkUtils.isWifiConnected(SupplierAuthActivity.this)) {
            AdminServiceProxy.getInstance().requestLocation(new HostService.Callback() {
                @Override
                public void onData(String data) {
                    try {
                        // The reply is JSON whose data field holds the address as a JSON string. A
                        // missing field throws JSONException, which is only logged and leaves the
                        // button unchanged.
                        JSONObject json = new JSONObject(data);
                        String addressJson = json.getString("data");
                        AddressComponent addressComponent = JsonUtil.fromJson(
                                addressJson, AddressComponent.class);
                        // A null parse result disables the locate button, so there is no located
                        // text to copy into the address.
                        if (addressComponent != null) {
                            locateAddressText.setText(addressComponent.getFormattedAddress());
                            locateAddressButton.setEnabled(true);
                        } else {
                            locateAddressButton.setEnabled(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ToastManager.getInstance().show(R.string.network_disconnect);
        }
    }

    private void bindViews() {
        mobileEdit = findViewById(R.id.et_mobile);
        verifyCodeEdit = findViewById(R.id.et_mobile_verify_code);
        sendCodeButton = findViewById(R.id.btn_get_vcode);
        sendCodeLayout = findViewById(R.id.ll_get_vcode);
        contactEdit = findViewById(R.id.et_contact);
        idCardEdit = findViewById(R.id.et_id_card);
        idCheckButton = findViewById(R.id.btn_name_id_check);

        companyNameLabel = findViewById(R.id.tv_company_name_label);
        companyNameEdit = findViewById(R.id.et_company_name);
        companyCityText = findViewById(R.id.tv_company_city);
        stockistPlaceLayout = findViewById(R.id.ll_stockist_place);
        detailAddressEdit = findViewById(R.id.et_detail_address);

        locationAddressText = findViewById(R.id.tv_location_address);
        locateAddressText = findViewById(R.id.tv_locate_address);
        locateAddressButton = findViewById(R.id.btn_locate_address);
        pickOtherAddressButton = findViewById(R.id.btn_pick_other_address);
        locationAddressLayout = findViewById(R.id.rl_location_address);

        saveButton = findViewById(R.id.btn_save);

        licensePicLayout = findViewById(R.id.ll_license_pic);
        supplierTypeText = findViewById(R.id.tv_sp_type);
        supplierTypeLayout = findViewById(R.id.ll_supplier_type);
        licenseImage = findViewById(R.id.img_license);
        contractImage = findViewById(R.id.img_card);
        storePhotoImage = findViewById(R.id.img_doorplate);
        idCardHandImage = findViewById(R.id.img_id_card_hand);
        idCardImage = findViewById(R.id.img_id_card);
        headImage = findViewById(R.id.img_head);
        headLabel = findViewById(R.id.tv_img_head_label);
        idAuthLabel = findViewById(R.id.tv_id_auth_label);
        idCardLabel = findViewById(R.id.tv_id_card_label);

        licenseNoEdit = findViewById(R.id.et_company_license);
        hasLicenseCheck = findViewById(R.id.cb_has_license);

        // The mobile number comes from the consignor and cannot be edited here.
        mobileEdit.setEnabled(false);
        headLabel.setText(Html.fromHtml(getString(R.string.avatar_label)));
        idAuthLabel.setText(Html.fromHtml(getString(R.string.authentication_label)));
        idCardLabel.setText(Html.fromHtml(getString(R.string.id_number_label)));

        // consignorInfo must already have been set by parseIntentExtras when this runs. Without it
        // the screen finishes, and the return skips every line below that reads it.
        if (consignorInfo == null) {
            finish();
            return;
        }

        // Prefers bindMobile and falls back to unitMobile when bindMobile is null or empty.
        mobileEdit.setText(TextUtils.isEmpty(consignorInfo.bindMobile) ?
                consignorInfo.unitMobile : consignorInfo.bindMobile);
        userId = consignorInfo.id;

        // Only update mode shows the code row and prefills the form. validateInput and
        // buildRegisterParams branch on updateMode the same way.
        if (updateMode) {
            sendCodeLayout.setVisibility(View.VISIBLE);
            fillFormData();
        } else {
            sendCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies consignorInfo into the form and the state fields. It also sets selectedType, so a
     * prefilled supplier type passes validation without reopening the chooser.
     */
    private void fillFormData() {
        provinceId = consignorInfo.provinceId;
        cityId = consignorInfo.cityId;
        countyId = consignorInfo.countyId;
        contactEdit.setText(consignorInfo.realname);
        idCardEdit.setText(TextUtils.isEmpty(consignorInfo.icNo) ? "" : consignorInfo.icNo);

        // Uses the most specific id above zero for the place label. For example, countyId 0,
        // cityId 12 and provinceId 3 give regionId 12. When all three are 0 the label stays empty,
        // and validateInput then reports a missing address.
        long regionId;
        if (countyId > 0) {
            regionId = countyId;
        } else if (cityId > 0) {
            regionId = cityId;
        } else {
            regionId = provinceId;
        }
        if (regionId > 0) {
            String city = RegionUtils.sRegionService.getFullPlaceName(regionId);
            companyCityText.setText(city);
        }

        companyNameEdit.setText(consignorInfo.companyName);
        // An unknown stored type gives null and leaves both the label and selectedType unset.
        SupplierType supplierType = SupplierType.getSupplierTypeByType(consignorInfo.supplierType);
        if (supplierType != null) {
            String supplierTypeString = getString(supplierType.getDescRes());
            supplierTypeText.setText(supplierTypeString);
            selectedType = new StampedText(supplierType.getType(), supplierTypeString);
        }

        // License visibility follows the stored flag here. loadAttachmentImages may still show the
        // layout afterwards if a license picture URL exists.
        boolean hasLicense = consignorInfo.hasLicense();
        hasLicenseCheck.setChecked(hasLicense);
        if (hasLicense) {
            licensePicLayout.setVisibility(View.VISIBLE);
            licenseNoEdit.setText(consignorInfo.companyLicenseNo);
        } else {
            licensePicLayout.setVisibility(View.GONE);
        }

        detailAddressEdit.setText(consignorInfo.companyAddress);

        loadAttachmentImages(consignorInfo);
    }

    @Override
    protected void parseIntentExtras(Intent intent) {
        super.parseIntentExtras(intent);
        // A missing UpdateMode extra defaults to false.
        updateMode = intent.getBooleanExtra("UpdateMode", false);
        if (intent.hasExtra("ConsignorInfo")) {
            this.consignorInfo = (ConsignorInfo) intent.getSerializableExtra("ConsignorInfo");
        }
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });
        // Copies the address already shown by the startup lookup into the detail field. It then
        // asks for the location again only to store the coordinates; that second reply does not
        // change the text field.
        locateAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailAddressEdit.setText(locateAddressText.getText().toString());

                AdminServiceProxy.getInstance().requestLocation(new HostService.Callback() {
                    @Override
                    public void onData(String data) {
                        try {
                            JSONObject json = new JSONObject(data);
                            String addressJson = json.getString("data");
                            AddressComponent address = JsonUtil.fromJson(
                                    addressJson, AddressComponent.class);
                            if (address != null) {
                                locationAddress = new AddressComponent();
                                locationAddress.setLatitude(address.getLatitude());
                                locationAddress.setLongitude(address.getLongitude());
                                locationAddress.setFormattedAddress(address.getFormattedAddress());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // The map collection screen is started by class name, and its result arrives under
        // REQ_CODE_LOCATION_PICKER.
        pickOtherAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(SupplierAuthActivity.this, "com.solnorix.map.activity.WLAddressCollectionActivity");
                startActivityForResult(intent, REQ_CODE_LOCATION_PICKER);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitRegistration();
            }
        });
        stockistPlaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen region comes back to onActivityResult under GET_SP_ADDRESS.
                CommonSelectCityActivity.start(SupplierAuthActivity.this, GET_SP_ADDRESS, true, false);
            }
        });
        supplierTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSupplierTypeChooser();
            }
        });
        // Each picture slot passes its own store path and view. The path comes back through
        // pickerCallback and selects the slot in showPickedImage.
        licenseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.showChooser(SupplierUploadFileType.COMPANY_LICENSE.getLocalStorePath(),
                        licenseImage);
            }
        });
        contractImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.showChooser(SupplierUploadFileType.CONTRACT_SCAN_FILE.getLocalStorePath(),
                        contractImage);
            }
        });
        storePhotoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.showChooser(SupplierUploadFileType.STORE_PHOTO_FRONT.getLocalStorePath(),
                        storePhotoImage);
            }
        });
        idCardHandImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.showChooser(SupplierUploadFileType.IDENTITY_CARD_IN_HAND.getLocalStorePath(),
                        idCardHandImage);
            }
        });
        idCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.showChooser(SupplierUploadFileType.IDENTITY_CARD.getLocalStorePath(),
                        idCardImage);
            }
        });
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.showChooser(SupplierUploadFileType.FIGURE.getLocalStorePath(),
                        headImage);
            }
        });
        // Toggling only changes visibility. A picked license image keeps its tag, but
        // validateInput and buildUploadItems ignore it while the box is unchecked.
        hasLicenseCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked) {
                    licensePicLayout.setVisibility(View.VISIBLE);
                } else {
                    licensePicLayout.setVisibility(View.GONE);
                }
            }
        });
        idCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateIdCardAndName();
            }
        });
    }

    /**
     * Does nothing, and shows no message, when the mobile field fails the phone check. On success
     * a countdown runs on sendCodeButton, while failure and error fall back to the task's own
     * handling.
     */
    private void sendVerifyCode() {
        if (ChineseValidator.isMobilePhone(mobileEdit.getText().toString())) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("mobile", mobileEdit.getText().toString());
            params.put("smsType", consignorRegType);
            params.put("sendType", "SMS");
            params.put("checkMobile", true);//手机号是否存在检测
            params.put("verifyCodeDigit", "FOUR");
            SendVerifyCodeTask sendVerifyCodeTask = new SendVerifyCodeTask(this, params) {
                @Override
                public void onSuccess(Void aVoid) {
                    super.onSuccess(aVoid);
                    showToast(R.string.send_verification_success);
                    new AuthCodeTimer(sendCodeButton, SupplierAuthActivity.this).start();
                }

                @Override
                public void onFailure(WlqqTaskResult.Status status, String message) {
                    super.onFailure(status, message);
                }

                @Override
                public void onError(String status, String message) {
                    super.onError(status, message);
                }

            };
            sendVerifyCodeTask.execute();
        }
    }

    /**
     * Shows each non-empty attachment URL in its slot and tags the view, so stored pictures count
     * as present in validateInput without picking them again. A null attachmentUrls leaves every
     * slot on its placeholder.
     */
    private void loadAttachmentImages(ConsignorInfo info) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (info.attachmentUrls != null) {
            String companyLicenseUrl = info.attachmentUrls.companyLicense;
            if (!TextUtils.isEmpty(companyLicenseUrl)) {
                imageLoader.displayImage(companyLicenseUrl, licenseImage, displayOptions);
                // A stored license picture shows the license section even if the check box is
                // unchecked.
                licensePicLayout.setVisibility(View.VISIBLE);
                licenseNoEdit.setText(info.companyLicenseNo);
                licenseImage.setTag(NOT_DEFAULT);
            }

            String headFigure = info.attachmentUrls.figure;
            if (!TextUtils.isEmpty(headFigure)) {
                imageLoader.displayImage(headFigure, headImage, displayOptions);
                headImage.setTag(NOT_DEFAULT);
            }

            String idCardInHandUrl = info.attachmentUrls.identityCardInHand;
            if (!TextUtils.isEmpty(idCardInHandUrl)) {
                imageLoader.displayImage(idCardInHandUrl, idCardHandImage, displayOptions);
                idCardHandImage.setTag(NOT_DEFAULT);
            }

            String idCardImageUrl = info.attachmentUrls.identityCard;
            if (!TextUtils.isEmpty(idCardImageUrl)) {
                imageLoader.displayImage(idCardImageUrl, idCardImage, displayOptions);
                idCardImage.setTag(NOT_DEFAULT);
            }

            String storePhotoUrl = info.attachmentUrls.storePhotoFront;
            if (!TextUtils.isEmpty(storePhotoUrl)) {
                imageLoader.displayImage(storePhotoUrl, storePhotoImage, displayOptions);
                storePhotoImage.setTag(NOT_DEFAULT);
            }

            String contractUrl = info.attachmentUrls.contractScanFile;
            if (!TextUtils.isEmpty(contractUrl)) {
                imageLoader.displayImage(contractUrl, contractImage, displayOptions);
                contractImage.setTag(NOT_DEFAULT);
            }
        }
    }

    /**
     * Checks run in order and stop at the first problem, so only one message appears per tap. Only
     * an ID number and a name that both pass their validators are sent to the server.
     */
    private void validateIdCardAndName() {
        String idCardNo = idCardEdit.getText().toString();
        String realname = contactEdit.getText().toString();

        if (TextUtils.isEmpty(idCardNo)) {
            showToast(R.string.need_idcard);
        } else if (TextUtils.isEmpty(realname)) {
            showToast(R.string.intput_contactor_notice);
        } else if (!ChineseValidator.isValidIdCard(idCardNo)) {
            showToast(R.string.IDNumError);
        } else if (!ChineseValidator.isValidName(realname)) {
            showToast(R.string.real_name_not_chinese);
        } else {
            Map<String, Object> param = new HashMap<>();
            param.put("realname", realname);
            param.put("icNo", idCardNo);
            verifyIdCard(param);
        }
    }

    /**
     * Clears idCardVerified before asking, so the form cannot be saved until the second check in
     * checkUserIdCard also passes. A false answer here skips that second check.
     */
    private void verifyIdCard(Map<String, Object> param) {
        idCardVerified = false;
        CheckConsignorIcnoTask task = new CheckConsignorIcnoTask(this, param) {
            @Override
            public void onSuccess(Boolean aBoolean) {
                super.onSuccess(aBoolean);
                if (aBoolean) {
                    checkUserIdCard();
                } else {
                    showToast(R.string.id_card_wrong);
                }
            }
        };
        task.execute();
    }

    /**
     * Reads the ID number from the field again rather than from the earlier params, and sends it
     * with the consignor role and userId.
     */
    private void checkUserIdCard() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("icNo", idCardEdit.getText().toString());
        params.put("userCharacter", "CONSIGNOR");
        params.put("userId", userId);
        new CheckUserIcnoTask(this, params) {
            @Override
            public void onSuccess(Boolean aBoolean) {
                super.onSuccess(aBoolean);
                idCardVerified = aBoolean;
                // On success, the name and ID fields and the check button are disabled, so the
                // values sent on save are the ones that were verified.
                if (idCardVerified) {
                    idCheckButton.setEnabled(false);
                    contactEdit.setEnabled(false);
                    idCardEdit.setEnabled(false);
                }
                showToast(idCardVerified ? R.string.id_card_right : R.string.id_card_wrong);
            }

            @Override
            public void onError(String status, String message) {
                super.onError(status, message);
            }
        }.execute();
    }

    /**
     * The first tap validates, submits the form, and on success marks it submitted and uploads.
     * Later taps after a successful submit skip validation and resubmission and only rebuild and
     * send the upload list, which is how a failed upload is retried.
     */
    private void submitRegistration() {
        if (submitted) {
            uploadFiles(buildUploadItems());
        } else {
            if (validateInput()) {
                new SubmitAuthInfoTask(this, buildRegisterParams()) {
                    @Override
                    public void onSuccess(Void aVoid) {
                        super.onSuccess(aVoid);
                        submitted = true;
                        uploadFiles(buildUploadItems());
                    }
                }.execute();
            }
        }
    }

    /**
     * Must run only after validateInput passes, since selectedType is read without a null check.
     * Optional text fields and region ids are added only when non-empty or above zero, so none of
     * them is sent as an empty string or a zero id.
     */
    private HashMap<String, Object> buildRegisterParams() {
        HashMap<String, Object> params = new HashMap<>();

        params.put("userId", consignorInfo.id);
        params.put("mobile", mobileEdit.getText().toString());
        // The verification code is sent only in update mode, matching the visible code row.
        if (updateMode) {
            params.put("verifyCode", verifyCodeEdit.getText().toString());
        }

        params.put("verifyCodeTypeName", consignorRegType);
        params.put("realname", contactEdit.getText().toString());
        String idCard = idCardEdit.getText().toString();
        if (!TextUtils.isEmpty(idCard)) {
            params.put("icNo", idCard);
        }

        String companyName = companyNameEdit.getText().toString();
        if (!TextUtils.isEmpty(companyName)) {
            params.put("companyName", companyName);
        }
        if (provinceId > 0) {
            params.put("provinceId", provinceId);
        }
        if (cityId > 0) {
            params.put("cityId", cityId);
        }
        if (countyId > 0) {
            params.put("countyId", countyId);
        }
        String address = detailAddressEdit.getText().toString();
        if (!TextUtils.isEmpty(address)) {
            params.put("companyAddress", address);
        }
        params.put("supplierType", selectedType.timestamp);
        if (hasLicenseCheck.isChecked()) {
            params.put("companyLicenseNo", licenseNoEdit.getText().toString());
        }
        // type, domainId and authSource are the same constants for every submission from this
        // screen.
        params.put("type", 1);
        params.put("domainId", 1);

        params.put("authSource", "ADMINPORTAL");
        return params;
    }

    /**
     * Lists the files in CropHelper.currentDir, and buildUploadItems handles a null result.
     */
    private File[] getUploadFiles() {
        return PictureFileUtils.listFiles(CropHelper.currentDir);
    }

    private List<Map<String, Object>> buildUploadItems() {
        List<Map<String, Object>> ret = new ArrayList<>();
        File[] files = getUploadFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                // File names carry the upload type after the "&" separator
                String[] segments = f.getName().split("&");
                if (segments != null && segments.length > 1) {
                    Map<String, Object> item = new HashMap<>();
                    SupplierUploadFileType type = SupplierUploadFileType.fromFilePath(segments[1]);
                    if (type != null &&
                            !(type == SupplierUploadFileType.COMPANY_LICENSE && !hasLicenseCheck.isChecked())) {
                        item.put("fileType", type.name());
                        item.put("file", "file://" + f.getAbsolutePath());
                        item.put("userId", userId);
                        ret.add(item);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Returns false after showing the first problem found, in the order listed. The verification
     * code error appears on the field itself rather than as a toast. The contract and store photo
     * slots are not required.
     */
    private boolean validateInput() {
        boolean validated = false;
        String mobile = mobileEdit.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast(R.string.mobileNumNull);
        } else if (!ChineseValidator.isMobilePhone(mobile)) {
            showToast(R.string.mobileNumError);
        } else if (updateMode && TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
            verifyCodeEdit.setError(getString(R.string.input_v_code));
            verifyCodeEdit.requestFocus();
        } else if (TextUtils.isEmpty(contactEdit.getText().toString())) {
            showToast(R.string.intput_contactor_notice);
        } else if (!idCardVerified) {
            showToast(R.string.please_validate);
        } else if (TextUtils.isEmpty(companyNameEdit.getText().toString())) {
            showToast(R.string.sp_input_company_name);
        } else if (TextUtils.isEmpty(companyCityText.getText().toString())) {
            showToast(R.string.addressNull);
        } else if (selectedType == null) {
            showToast(R.string.sp_supplier_type_hint);
        } else if (hasLicenseCheck.isChecked() && !isImageUploaded(licenseImage)) {
            showToast(R.string.sp_company_license_photo);
        } else if (hasLicenseCheck.isChecked() && TextUtils.isEmpty(licenseNoEdit.getText().toString())) {
            showToast(R.string.sp_input_company_license);
        } else if (TextUtils.isEmpty(detailAddressEdit.getText().toString())) {
            showToast(R.string.input_detail_address);
        } else if (!isImageUploaded(idCardImage)) {
            showToast(R.string.sp_take_idcard_photo);
        } else if (!isImageUploaded(idCardHandImage)) {
            showToast(R.string.sp_take_idcard_hand_photo);
        } else if (!isImageUploaded(headImage)) {
            showToast(R.string.sp_take_head_photo);
        } else {
            validated = true;
        }
        return validated;
    }

    /**
     * An empty list means there are no picture files to send, so the screen reports the submission
     * and closes at once. Otherwise each item becomes a SupplierRequestBean, and
     * SequentialUploader sends them in order and reports through the two callbacks below.
     */
    public void uploadFiles(@NonNull List<Map<String, Object>> items) {
        if (items.isEmpty()) {
            showToast(R.string.submit_for_auth);
            finish();
            return;
        }
        List<SupplierRequestBean> requests = new ArrayList<>();
        for (Map<String, Object> item : items) {
            SupplierRequestBean request = new SupplierRequestBean(this, item);
            requests.add(request);
        }
        new SequentialUploader<SupplierRequestBean>(this, requests) {
            @Override
            public void onUploadSuccess(List<SupplierRequestBean> uploadedList) {
                try {
                    // Deletes the directory returned by CropHelper.getCurrentDir(). A failure is
                    // only logged, and the toast and finish still follow.
                    com.solnorix.utils.io.thirdparty.StorageUtils.deleteDirectory(new File(CropHelper.getCurrentDir()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showToast(R.string.submit_for_auth);
                finish();
            }

            @Override
            public void onUploadFailure(List<SupplierRequestBean> failedList) {
                // The screen stays open with submitted still true, so tapping save again retries
                // only the uploads.
                showToast(R.string.upload_picture_failed);
            }
        };
    }

    /**
     * True once a picture has been shown in the view, either from a stored URL or from a picked
     * file. A null view counts as empty.
     */
    protected boolean isImageUploaded(ImageView v) {
        return v != null && NOT_DEFAULT.equals(v.getTag());
    }

    /**
     * localStorePath is the slot's local store path; a value matching no slot is ignored. Picking a
     * license image also makes its layout visible.
     */
    private void showPickedImage(Uri source, String localStorePath) {
        String path = "file://".concat(PictureResources.getPath(this, source));
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (SupplierUploadFileType.COMPANY_LICENSE.getLocalStorePath().equals(localStorePath)) {
            licensePicLayout.setVisibility(View.VISIBLE);
            imageLoader.displayImage(path, licenseImage, displayOptions);
            licenseImage.setTag(NOT_DEFAULT);
        } else if (SupplierUploadFileType.CONTRACT_SCAN_FILE.getLocalStorePath().equals(localStorePath)) {
            imageLoader.displayImage(path, contractImage, displayOptions);
            contractImage.setTag(NOT_DEFAULT);
        } else if (SupplierUploadFileType.STORE_PHOTO_FRONT.getLocalStorePath().equals(localStorePath)) {
            imageLoader.displayImage(path, storePhotoImage, displayOptions);
            storePhotoImage.setTag(NOT_DEFAULT);
        } else if (SupplierUploadFileType.IDENTITY_CARD_IN_HAND.getLocalStorePath().equals(localStorePath)) {
            imageLoader.displayImage(path, idCardHandImage, displayOptions);
            idCardHandImage.setTag(NOT_DEFAULT);
        } else if (SupplierUploadFileType.IDENTITY_CARD.getLocalStorePath().equals(localStorePath)) {
            imageLoader.displayImage(path, idCardImage, displayOptions);
            idCardImage.setTag(NOT_DEFAULT);
        } else if (SupplierUploadFileType.FIGURE.getLocalStorePath().equals(localStorePath)) {
            imageLoader.displayImage(path, headImage, displayOptions);
            headImage.setTag(NOT_DEFAULT);
        }
    }

    /**
     * Builds the choices from SupplierType.values() in declaration order, so the returned position
     * indexes this list. selectedTypePosition preselects the last choice.
     */
    private void showSupplierTypeChooser() {
        ArrayList<StampedText> items = new ArrayList<>();
        for (SupplierType supplierType : SupplierType.values()) {
            items.add(new StampedText(supplierType.getType(),
                    getString(supplierType.getDescRes())));
        }
        CommonSingleChoiceActivity.start(this,
                getString(R.string.sp_supplier_type), items, selectedTypePosition,
                REQ_CODE_SUPPLIER_TYPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns here, including crop results, so CropHelper only
        // receives successful results.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case REQ_CODE_LOCATION_PICKER:
                // The picker returns its location as a JSON string. A null parse leaves the
                // current address untouched; otherwise the address text replaces the detail field.
                String locationJson = (String) data.getSerializableExtra("jsonData");
                WLLocation wlLocation = JsonUtil.fromJson(locationJson, WLLocation.class);
                if (wlLocation != null) {
                    locationAddress = new AddressComponent();
                    locationAddress.setFormattedAddress(wlLocation.address);
                    locationAddress.setLatitude(wlLocation.latitude);
                    locationAddress.setLongitude(wlLocation.longitude);
                    detailAddressEdit.setText(locationAddress.getFormattedAddress());
                }
                break;
            case REQ_CODE_SUPPLIER_TYPE:
                // The chooser returns both the index, kept for preselection, and the item itself,
                // whose label is shown.
                selectedTypePosition = data.getIntExtra("position", 0);
                selectedType = data.getParcelableExtra("item");
                supplierTypeText.setText(selectedType.label);
                break;
            case GET_SP_ADDRESS:
                AllCityParam allCityParam = (AllCityParam) data.getSerializableExtra(
                        "result_intent_extra_param_values");
                RegionBean regionBean = (RegionBean) data
                        .getSerializableExtra("result_intent_extra_region_values");

                // The region is applied only when both extras are present and the city id differs
                // from the current one. A choice within the same city leaves province, city,
                // county and the label unchanged.
                if (allCityParam != null && regionBean != null && this.cityId != allCityParam.mCid) {
                    String cityName = RegionUtils.sRegionService.getFullPlaceName(allCityParam
                            .getId());
                    provinceId = allCityParam.mPid;
                    cityId = allCityParam.mCid;
                    countyId = allCityParam.mCntid;
                    companyCityText.setText(cityName);
                }

                break;
            // Results for these request codes are passed to CropHelper, which calls back into
            // pickerCallback.
            case 127:
            case 128:
            case 129:
                CropHelper.handleActivityResult(pickerCallback, requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Picker cleanup runs before the base class tears the activity down.
        imagePicker.cleanup();
        super.onDestroy();
    }
}
