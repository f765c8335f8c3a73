/*
 * Origin picker popup. setAddress stores the callback, shows the popup and loads the domestic
 * origins; switching tabs reloads with type 1 or 2. load records the current type in innerOrOuter,
 * asks the product action for origins and, when the answer comes, lists their names. A tap reads
 * origins by the same position, passes code, name and current type to getAddress, and dismisses
 * the popup. getAddress is called without a null check, so setAddress must come before any tap.
 */
package com.hg.fruitstar.ws.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.util.T;
import com.galrilix.model.CodeNameModel;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.YApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 产地选择: the domestic (1) and imported (2) origins of the server under two tabs, at the bottom
 * of the anchor's window; a tap hands the origin to GetAddress and closes the popup.
 */
public class ProductPlaceSelectorPopupWindow extends PopupWindow {

    public interface GetAddress {
        void Address(String code, String codeName, int innerOrOuter);
    }

    private final Context context;
    private final View anchor;
    private final ListView listView;
    private List<CodeNameModel> origins = new ArrayList<>();
    private int innerOrOuter;
    private GetAddress getAddress;

    public ProductPlaceSelectorPopupWindow(Context context, View anchor) {
        super(View.inflate(context, R.layout.pop_product_place, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        this.anchor = anchor;
        // Together with setOutsideTouchable, a set background lets a touch outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        setOutsideTouchable(true);
        listView = getContentView().findViewById(R.id.id_lv_place);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // origins and the adapter's names are built from the same list in the same order,
                // so a list position indexes both.
                CodeNameModel origin = origins.get(position);
                getAddress.Address(origin.getCode(), origin.getName(), innerOrOuter);
                dismiss();
            }
        });
        ((RadioGroup) getContentView().findViewById(R.id.rg_place)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_outer, including -1 for a cleared group, loads the
                // domestic origins.
                load(checkedId == R.id.rb_outer ? 2 : 1);
            }
        });
    }

    /** Shows the popup with the domestic origins; a tap then goes to getAddress. */
    public void setAddress(GetAddress getAddress) {
        this.getAddress = getAddress;
        // The popup shows before the request is made, so the list stays empty until the first
        // answer arrives.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        load(1);
    }

    private void load(final int type) {
        // Set before the request, so the check in onSuccess compares against the latest tab. For
        // example, load(1) then load(2): the late answer for 1 finds innerOrOuter at 2 and is
        // dropped.
        innerOrOuter = type;
        YApplication application = (YApplication) context.getApplicationContext();
        application.getActionClient().getProductAction().findOrigins(type, new ActionCallbackListener<List<CodeNameModel>>() {
            @Override
            public void onSuccess(List<CodeNameModel> data) {
                // A tab switched while the answer was on its way wins.
                if (type != innerOrOuter) {
                    return;
                }
                // A null answer becomes an empty list. origins and the adapter are replaced
                // together, so positions keep matching.
                origins = data != null ? data : new ArrayList<CodeNameModel>();
                List<String> names = new ArrayList<>();
                for (CodeNameModel origin : origins) {
                    names.add(origin.getName());
                }
                listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // Failures are not checked against innerOrOuter, so an error from an earlier tab
                // still shows. The list already shown stays as it was.
                T.showShort(context, message);
            }
        });
    }
}
