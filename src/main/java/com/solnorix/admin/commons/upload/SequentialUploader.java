/*
 * Uploads a list of items strictly one after another and reports once at the end. The constructor
 * shows a non-cancelable progress dialog and starts at once. uploadNext uses currentIndex as a
 * cursor, skips items already marked uploaded, and gives each remaining item's uploader a callback
 * that advances the cursor and recurses. When the cursor passes the end, onUploadsComplete closes
 * the dialog and calls onUploadSuccess with the whole list, or onUploadFailure with only the items
 * still not uploaded.
 */
package com.solnorix.admin.commons.upload;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solnorix.admin.commons.CommonsResources;
import com.solnorix.admin.commons.bean.UploadItem;
import com.solnorix.admin.commons.listener.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads files one by one.
 */
public abstract class SequentialUploader<T extends UploadItem>
  implements OnSingleClickListener<List<T>> {

  private int currentIndex = 0;
  private boolean uploading = false;
  private List<T> items;
  private Dialog progressDialog;
  Activity activity;

  public SequentialUploader(Activity activity, List<T> items) {
    this.items = items;
    this.activity = activity;
    // activity is assigned first because getProgressMessage reads that field while the dialog is
    // built. Work starts inside the constructor, so if every item is already uploaded, the
    // abstract callbacks run before a subclass constructor body does.
    showProgressDialog(this.activity);
    uploadNext();
  }

  /**
   * Uploads next file
   */
  private void uploadNext() {
    uploading = true;
    if (currentIndex >= items.size()) {
      onUploadsComplete();
    } else {
      UploadItem item = items.get(currentIndex);
//            如果已经上传过则跳过
      if (item.uploaded) {
        currentIndex++;
        uploadNext();
      } else {
        item.uploader.request(new OnSingleClickListener<String>() {
          @Override
          public void onUploadSuccess(String data) {
//                        成功后修改状态并继续上传
            UploadItem current = items.get(currentIndex);
            current.uploaded = true;
            current.result = data;
            currentIndex++;
            uploadNext();
          }

          @Override
          public void onUploadFailure(String message) {
//                        失败后跳过继续上传,继续上传或者提交的时候可以根据状态筛选
            currentIndex++;
            uploadNext();
          }
        }, item.source);
      }
    }
  }

  /**
   * Called on all files are uploaded one by one
   * If all uploads succeeded pass the uploaded item list to callback
   */
  private void onUploadsComplete() {
    dismissDialog();
    // E.g. three items with the second failing: failedItems holds that one item. An empty items
    // list goes straight to onUploadSuccess with no items.
    List<T> failedItems = new ArrayList<>();
    for (T item : items) {
      if (!item.uploaded) {//上传失败需要提示
        failedItems.add(item);
      }
    }
    if (failedItems.isEmpty()) {
      onUploadSuccess(items);
    } else {
      onUploadFailure(failedItems);
    }
    uploading = false;
  }

  /**
   * The call back of all successfully upload.
   *
   * @param data All uploaded files and their result
   */
  @Override
  public abstract void onUploadSuccess(List<T> data);

  /**
   * The call back of upload failure
   *
   * @param failedItems Contains all failed files
   */
  @Override
  public abstract void onUploadFailure(List<T> failedItems);

  private void dismissDialog() {
    try {
      if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void showProgressDialog(Activity activity) {
    // With no usable activity, no dialog is made and progressDialog stays null, so dismissDialog
    // does nothing.
    if (activity == null || activity.isFinishing()) return;
    try {
      Dialog dialog = new Dialog(activity, CommonsResources.CommonsStyleResources.progress_dialog);
      View view = LayoutInflater.from(activity).inflate(CommonsResources.CommonsLayoutResources.custom_progress_dialog, null);
      ((TextView) view.findViewById(CommonsResources.CommonsIdResources.message)).setText(getProgressMessage());
      dialog.setContentView(view);
      dialog.setCanceledOnTouchOutside(false);
      dialog.setCancelable(false);
      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      try {
        dialog.show();
        // Stored only after show succeeds, so dismissDialog never sees a dialog that was not
        // shown.
        progressDialog = dialog;
      } catch (Exception e) {
        //            ignore
      }
    } catch (Throwable throwable) {
      //            ignore
    }
  }

  protected String getProgressMessage() {
    return activity.getString(CommonsResources.CommonsStringResources.ac_file_uploading);
  }
}
