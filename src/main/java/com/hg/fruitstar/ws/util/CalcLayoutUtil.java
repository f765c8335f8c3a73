package com.hg.fruitstar.ws.util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galrilix.core.util.DensityUtil;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.view.drag.PicAdapter;

import java.util.List;

/**
 * Sizes the picture grid to its rows, so that it shows all its cells inside the form's scroll
 * view.
 */
public class CalcLayoutUtil {

    /**
     * Rows = cells (the pictures, plus the add cell while below the maximum) over the span count,
     * rounded up; each row is a cell and the 10dp gap the screens give DividerGridItemDecoration.
     */
    public static void calcViewHeight(RecyclerView view, List<String> pictures) {
        int span = ((GridLayoutManager) view.getLayoutManager()).getSpanCount();
        int cells = Math.min(pictures.size() + 1, PicAdapter.MAX_SIZE);
        int rowHeight = view.getResources().getDimensionPixelSize(R.dimen.pic_cell)
                + DensityUtil.dip2px(view.getContext(), 10);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = (cells + span - 1) / span * rowHeight;
        view.setLayoutParams(params);
    }
}
