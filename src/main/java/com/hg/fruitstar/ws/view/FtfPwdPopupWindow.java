/*
 * Auth-code popup. setData fills in the product, price and rate texts. showPopupWindow empties the
 * code field and shows the popup centred. Confirm passes the trimmed code to the listener without
 * closing the popup, while close dismisses the popup first and then tells the listener.
 */
package com.hg.fruitstar.ws.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrilix.core.util.NumberUtil;
import com.galrilix.model.PackageTypeEnum;
import com.galrilix.model.SpShopProductListModel;
import com.hg.fruitstar.ws.R;

/**
 * 自助开单-授权码弹框: shows the row's product, its list price and the allowed rate, and takes the
 * auth code that lets a price below the floor through.
 */
public class FtfPwdPopupWindow extends PopupWindow {

    private TextView productTv;
    private TextView priceTv;
    private TextView rateTv;
    private EditText codeEdt;
    private Listener listener;

    public FtfPwdPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_ftf_pwd, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        productTv = view.findViewById(R.id.tv_pwd_product);
        priceTv = view.findViewById(R.id.tv_pwd_price);
        rateTv = view.findViewById(R.id.tv_pwd_rate);
        codeEdt = view.findViewById(R.id.edt_code);
        view.findViewById(R.id.btn_pwd_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup stays open after confirm; dismissing it is left to whoever handles
                // callback.
                if (listener != null) {
                    // The text is trimmed, so surrounding spaces never reach the listener, and an
                    // empty field gives "".
                    listener.callback(codeEdt.getText().toString().trim());
                }
            }
        });
        view.findViewById(R.id.btn_pwd_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.close();
                }
            }
        });
    }

    public void showPopupWindow(View parent) {
        // The field is emptied on each showing, so a code typed earlier is never sent again.
        clearCodeEdt();
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setData(SpShopProductListModel model, String rate) {
        productTv.setText("商品：" + model.getTitle());
        boolean boxed = model.getPackageType() == PackageTypeEnum.箱装;
        // Boxed products show the box price formatted as money with "/箱". Every other package type
        // shows the per-kilogram price as it stands, with "/公斤".
        priceTv.setText("原价：￥" + (boxed ? NumberUtil.formatMoney(model.getPrice()) + "/箱" : model.getPrice_Kg() + "/公斤"));
        rateTv.setText("允许浮动：" + rate);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void clearCodeEdt() {
        codeEdt.setText("");
    }

    public interface Listener {
        // 确认授权码
        void callback(String code);

        // 关闭弹框
        void close();
    }
}
