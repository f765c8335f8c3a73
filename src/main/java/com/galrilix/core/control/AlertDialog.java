/*
 * Wraps an Android Dialog built from the dialog_premission_notice layout behind chained setters.
 * builder() inflates the view, looks up the title, message and button views, and creates the
 * Dialog; the setters then fill those views and return this, and show() displays the Dialog. Every
 * setter and show() use the views and Dialog that only builder() creates, so builder() has to be
 * called first.
 */
package com.galrilix.core.control;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrilix.core.R;

/**
 * 提示框：先调 builder()，再设标题、内容和按钮，最后 show()。
 * 没设的标题和按钮不显示；按钮点击后先调它的监听，再关闭对话框。
 */
public class AlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView titleTv;
    private TextView msgTv;
    private Button positiveBtn;
    private Button negativeBtn;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        // No parent is given at inflate time; setContentView below attaches the view to the
        // Dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_premission_notice, null);
        titleTv = view.findViewById(R.id.id_tv_title);
        msgTv = view.findViewById(R.id.id_tv_message);
        positiveBtn = view.findViewById(R.id.id_btn_ok);
        negativeBtn = view.findViewById(R.id.id_btn_cancel);
        // Only the title and the two buttons are hidden here; the message keeps the visibility and
        // text the layout gives it.
        titleTv.setVisibility(View.GONE);
        positiveBtn.setVisibility(View.GONE);
        negativeBtn.setVisibility(View.GONE);
        // Calling builder() again creates new views and a new Dialog, so settings made earlier are
        // lost.
        dialog = new Dialog(context, R.style.SampleSelectorDialog);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialog setTitle(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        msgTv.setText(msg);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positiveBtn, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negativeBtn, text, listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Setting the same button again replaces its text and click handler; with a null listener the
     * button only closes the dialog.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }
}
