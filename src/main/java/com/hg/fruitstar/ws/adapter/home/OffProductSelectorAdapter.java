/*
 * Lists product batches with one checkbox each and keeps at most one of them selected. A row click
 * reads the model stored as the row's tag, makes it the checked item and rebinds every row, and
 * each bind ticks the box only for the model equal to the checked one. setChecked presets the
 * choice without rebinding, and getChecked returns it, null when nothing was chosen.
 */
package com.hg.fruitstar.ws.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrilix.model.PmOffProductListModel;
import com.galrilix.model.ProductSaleTypeEnum;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.adapter.BaseRecyclerAdapter;

public class OffProductSelectorAdapter extends BaseRecyclerAdapter<PmOffProductListModel> {

    /**
     * The single selected item, matched with equals during bind; null means nothing is selected.
     */
    private PmOffProductListModel mChecked;

    public OffProductSelectorAdapter(Context context) {
        super(context, 0);
    }

    public PmOffProductListModel getChecked() {
        return mChecked;
    }

    /**
     * Does not notify the adapter, so the change shows only after the next bind.
     */
    public void setChecked(PmOffProductListModel checked) {
        mChecked = checked;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_list_off_product_selector, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, PmOffProductListModel data, int position) {
        ViewHolder vh = (ViewHolder) holder;
        vh.batchNoTxt.setText("批次号：" + data.getBatchNo());
        vh.titleTxt.setText(data.getTitle());
        vh.stockCountTxt.setText(data.getStockCount() + "公斤");
        vh.packageWeightTxt.setText(data.getPackageWeight() + "公斤");
        // The sale type is an int here, compared with the enum's value; any other value is shown
        // as 按公斤.
        vh.saleTypeTxt.setText(data.getSaleType() == ProductSaleTypeEnum.按箱卖.getValue() ? "按箱" : "按公斤");
        vh.originNameTxt.setText(data.getOriginName());

        boolean checked = mChecked != null && mChecked.equals(data);
        vh.mCheckBox.setChecked(checked);

        // The tag carries the row's model to the shared click listener, so one listener serves all
        // rows.
        vh.itemView.setTag(data);
        vh.itemView.setOnClickListener(mClickListener);
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PmOffProductListModel data = (PmOffProductListModel) v.getTag();
            mChecked = data;

            // A full refresh is needed so the previously checked row is unticked as well as the
            // new one ticked.
            notifyDataSetChanged();
        }
    };

    class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox mCheckBox;
        TextView batchNoTxt;
        TextView titleTxt;
        TextView stockCountTxt;
        TextView packageWeightTxt;
        TextView saleTypeTxt;
        TextView originNameTxt;

        ViewHolder(View itemView) {
            super(itemView);
            mCheckBox = itemView.findViewById(R.id.ck_ProductId);
            batchNoTxt = itemView.findViewById(R.id.txt_BatchNo);
            titleTxt = itemView.findViewById(R.id.txt_Title);
            stockCountTxt = itemView.findViewById(R.id.txt_StockCount);
            packageWeightTxt = itemView.findViewById(R.id.txt_PackageWeight);
            saleTypeTxt = itemView.findViewById(R.id.txt_SaleType);
            originNameTxt = itemView.findViewById(R.id.txt_OriginName);
        }

    }

}
