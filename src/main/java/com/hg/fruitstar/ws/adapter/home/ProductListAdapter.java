/*
 * Binds each SpShopProductListModel to a row of item_list_product showing its picture, title and
 * price. The base adapter owns the data and calls onCreateDefaultViewHolder, then
 * onBindDefaultViewHolder. The ViewHolder looks up the three views once per row, so later binds of
 * a recycled row only set values.
 */
package com.hg.fruitstar.ws.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrilix.core.glide.LoadImgUtil;
import com.galrilix.model.SpShopProductListModel;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.adapter.BaseRecyclerAdapter;

/**
 * Rows of my products: picture, title and price.
 */
public class ProductListAdapter extends BaseRecyclerAdapter<SpShopProductListModel> {

    public ProductListAdapter(Context context) {
        super(context, R.layout.item_list_product);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself, while
        // inflating against parent still applies the row root's layout params.
        return new ViewHolder(mInflater.inflate(mLayoutId, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, SpShopProductListModel data, int position) {
        ViewHolder vh = (ViewHolder) holder;
        vh.nameTxt.setText(data.getTitle());
        vh.priceTxt.setText("￥" + data.getPrice());
        LoadImgUtil.loadRoundImg(data.getImgUrl(), vh.productImg, 0, R.drawable.bg_default_image);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView productImg;
        TextView nameTxt;
        TextView priceTxt;

        ViewHolder(View itemView) {
            super(itemView);
            productImg = itemView.findViewById(R.id.id_img_product);
            nameTxt = itemView.findViewById(R.id.id_tv_product_name);
            priceTxt = itemView.findViewById(R.id.id_tv_product_price);
        }
    }
}
