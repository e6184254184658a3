/*
 * Entry page of the supplier business screen, whose only action opens
 * SupplierQuickRegisterActivity. The register button is looked up in setupView and gets its click
 * listener in registerListeners, so the button must already be bound before registerListeners
 * runs.
 */
package com.solnorix.plugin.supplierbusiness.supplier.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solnorix.phantom.plugin.supplierbusiness.R;
import com.solnorix.plugin.admin.commons.activity.BaseAdminPluginActivity;

public class SupplierBusinessActivity extends BaseAdminPluginActivity {

    TextView registerButton;

    @Override
    protected int getTitleResourceId() {
        return R.string.supplier_business;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.supplier_business_layout;
    }

    @Override
    protected void setupView() {
        super.setupView();
        // Binds registerButton, which registerListeners dereferences; if it ran first, the click
        // listener setup would fail with a null button.
        bindViews();
    }

    private void bindViews() {
        registerButton = findViewById(R.id.tv_register_supplier);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openQuickRegister();
            }
        });
    }


    private void openQuickRegister() {
        // Opens the register page with startActivity and expects no result back.
        startActivity(new Intent(this, SupplierQuickRegisterActivity.class));
    }

}
