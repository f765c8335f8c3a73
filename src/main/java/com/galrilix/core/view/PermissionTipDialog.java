/*
 * Builds and shows a modal dialog that explains why a permission is needed. builder() inflates the
 * layout, wires the buttons and creates the Dialog, so it must run before show(). OK runs the
 * caller's listener and then closes the dialog; cancel only closes it.
 */
package com.galrilix.core.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrilix.core.R;

/**
 * 请求权限提示弹窗
 */
public class PermissionTipDialog {
    private Context context;
    private Dialog dialog;
    private TextView messageTv;
    private TextView titleTv;
    private Button okBtn;

    private String tips;
    private View.OnClickListener okListener;

    public PermissionTipDialog(Context context,String tips,View.OnClickListener okListener) {
        this.context = context;
        this.tips = tips;
        this.okListener = okListener;
    }

    /**
     * Returns this so a caller can chain builder().show(); the dialog uses the
     * SampleSelectorDialog style.
     */
    public PermissionTipDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_premission_notice, null);

        titleTv = view.findViewById(R.id.id_tv_title);
        messageTv = view.findViewById(R.id.id_tv_message);
        okBtn = view.findViewById(R.id.id_btn_ok);
        View cancelBtn = view.findViewById(R.id.id_btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog field is assigned further down in builder(), before the dialog can be
                // shown or clicked.
                dialog.dismiss();
            }
        });

        titleTv.setText("提示");
        messageTv.setText(tips);

        dialog = new Dialog(context, R.style.SampleSelectorDialog);
        dialog.setContentView(view);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; the dialog is dismissed in either case, after the
                // listener has run.
                if(okListener != null){
                    okListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * dialog stays null until builder() is called, so calling show() first throws a
     * NullPointerException.
     */
    public void show(){
        dialog.show();
    }
}
