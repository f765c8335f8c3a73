/*
 * Keeps one progress dialog and one SweetAlert dialog per activity, each created on first use and
 * reused afterwards. showConfirmDialog puts the alert into its spinning state. A later success or
 * error call goes through showResult, which retitles the same instance, changes its type and shows
 * it only if it is closed. Neither dialog can be cancelled by the user, so the caller must dismiss
 * the progress dialog, and the alert closes only through its confirm button.
 */
package com.galrilix.core.util;

import android.app.Activity;
import android.app.ProgressDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * 一个界面的等待框和 SweetAlert 确认框。确认框先以“请稍候”的转圈状态显示，
 * 结果出来后变为成功或失败状态，点“确定”关闭。
 */
public class DialogUtil {
    private final Activity activity;
    private ProgressDialog progressDialog;
    private SweetAlertDialog confirmDialog;

    public interface ConfirmButtonListener extends SweetAlertDialog.OnSweetClickListener {
    }

    public DialogUtil(Activity activity) {
        this.activity = activity;
    }

    public void showProgressDialog() {
        showProgressDialog("加载中...");
    }

    public void showProgressDialog(String msg) {
        // Built once and reused, so later calls only change the message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public SweetAlertDialog getConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
            confirmDialog.setCancelable(false);
        }
        return confirmDialog;
    }

    public void showConfirmDialog() {
        getConfirmDialog().setTitleText("请稍候...");
        // The type is reset on every show, since the reused dialog may still be in the success or
        // error state of the last result.
        confirmDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        confirmDialog.show();
    }

    public void dismissConfirmDialogWithSuccess() {
        dismissConfirmDialogWithSuccess("操作成功");
    }

    public void dismissConfirmDialogWithSuccess(String msg) {
        showResult(msg, SweetAlertDialog.SUCCESS_TYPE, null);
    }

    public void dismissConfirmDialogWithError() {
        dismissConfirmDialogWithError("操作失败");
    }

    public void dismissConfirmDialogWithError(String msg) {
        showResult(msg, SweetAlertDialog.ERROR_TYPE, null);
    }

    /**
     * 成功状态，点“确定”时由 listener 处理（包括关闭对话框）
     */
    public void showSuccessConfirmDialog(String msg, ConfirmButtonListener listener) {
        showResult(msg, SweetAlertDialog.SUCCESS_TYPE, listener);
    }

    // With no listener the confirm button closes the dialog plainly: the library's closing
    // animation would leave the reused dialog's content hidden the next time it shows.
    private void showResult(String msg, int type, SweetAlertDialog.OnSweetClickListener listener) {
        getConfirmDialog().setTitleText(msg).setConfirmText("确定")
                .setConfirmClickListener(listener != null ? listener : SweetAlertDialog::dismiss);
        confirmDialog.changeAlertType(type);
        // Checking isShowing lets a result replace the spinner in place, or show the result alone
        // when no spinner was open.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }
}
