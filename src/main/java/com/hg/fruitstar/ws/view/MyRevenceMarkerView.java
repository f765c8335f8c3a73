package com.hg.fruitstar.ws.view;

import android.content.Context;
import android.widget.TextView;

import com.galrilix.core.util.NumberUtil;
import com.galrilix.model.StaUnitModel;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.hg.fruitstar.ws.R;

import java.util.List;

/**
 * Revenue chart marker: the day and amount of the highlighted entry, whose x is its index in the
 * list the chart was built from (the same list object, refilled on each refresh).
 */
public class MyRevenceMarkerView extends MarkerView {

    private final List<StaUnitModel> list;
    private final TextView dayTv, moneyTv;

    public MyRevenceMarkerView(Context context, int layoutResource, List<StaUnitModel> list) {
        super(context, layoutResource);
        this.list = list;
        dayTv = findViewById(R.id.id_tv_marker_day);
        moneyTv = findViewById(R.id.id_tv_marker_money);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        StaUnitModel model = list.get((int) e.getX());
        dayTv.setText(model.getCode());
        moneyTv.setText("￥" + NumberUtil.formatMoney(model.getAmout()));
    }
}
