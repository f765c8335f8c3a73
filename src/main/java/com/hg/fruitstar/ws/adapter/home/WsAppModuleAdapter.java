/*
 * Fills the home screen grid with one item_ws_app_module cell per WsAppModule, showing the
 * module's icon and name. Cells are made in onCreateDefaultViewHolder and filled in
 * onBindDefaultViewHolder, and the static ViewHolder keeps the two views it finds once per cell.
 */
package com.hg.fruitstar.ws.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.WsAppModule;
import com.hg.fruitstar.ws.adapter.BaseRecyclerAdapter;

/**
 * The module grid of the home screen: each cell shows a module's icon and name.
 */
public class WsAppModuleAdapter extends BaseRecyclerAdapter<WsAppModule> {

    public WsAppModuleAdapter(Context context) {
        super(context, R.layout.item_ws_app_module);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(mLayoutId, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, WsAppModule data, int position) {
        ViewHolder vh = (ViewHolder) holder;
        // getImage is handed to setImageResource as a resource id, so the icon comes from the
        // app's resources.
        vh.iconImg.setImageResource(data.getImage());
        vh.nameTv.setText(data.getName());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImg;
        TextView nameTv;

        ViewHolder(View itemView) {
            super(itemView);
            iconImg = itemView.findViewById(R.id.id_img_module);
            nameTv = itemView.findViewById(R.id.id_tv_module);
        }
    }
}
