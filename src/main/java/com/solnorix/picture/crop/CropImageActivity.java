package com.solnorix.picture.crop;

import com.solnorix.phantom.library.proxy.PluginInterceptActivity;

public class CropImageActivity extends PluginInterceptActivity {
}
