/*
 * Backs a RecyclerView of products for a face-to-face order, where each row has a quantity field
 * and an amount field that feed each other. Typing a quantity makes CountTextWatcher write
 * quantity times a price into the amount field, and that text change runs MoneyTextWatcher, which
 * stores the amount, derives a unit price and tells the Listener. Both watchers edit models in the
 * shared datas list, found through the holder's layout position, and curPosition remembers the row
 * whose field last changed focus. When an amount field loses focus, isPriceNormal compares the
 * entered price with the per-kilogram list price and floatRate, and a price out of range is handed
 * to Listener.checkMoney.
 */
package com.hg.fruitstar.ws.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrilix.core.glide.LoadImgUtil;
import com.galrilix.core.util.NumberUtil;
import com.galrilix.model.PackageTypeEnum;
import com.galrilix.model.ProductSaleTypeEnum;
import com.galrilix.model.SpF2FProductModel;
import com.galrilix.model.SpShopProductListModel;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.view.keyboard.MyKeyboardUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 面对面-产品列表-适配器
 *
 */
public class FTFProductAdapter extends RecyclerView.Adapter<FTFProductAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<SpShopProductListModel> datas = new ArrayList<>();
    private MyKeyboardUtil keyboardUtil;
    /**
     * Largest allowed fractional drop below the per-kilogram list price, used by isPriceNormal; it
     * stays 0 until setFloatRate is called.
     */
    private float floatRate;        //限价
    /**
     * Row whose quantity or amount field last gained or lost focus; -1 until then, which
     * toCheckMoney treats as no row.
     */
    private int curPosition = -1;
    /**
     * Every full bind reads its F2FDisMode, so it must be set before the first bind.
     */
    private SpF2FProductModel shopInfo;   //商家信息

    /**
     * MoneyTextWatcher calls changeMoney without a null check, so this must be set before any
     * amount text changes.
     */
    private Listener listener;

    public FTFProductAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setShopInfo(SpF2FProductModel shopInfo) {
        this.shopInfo = shopInfo;
    }

    public void setFloatRate(float floatRate) {
        this.floatRate = floatRate;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setKeyboardUtil(MyKeyboardUtil keyboardUtil) {
        this.keyboardUtil = keyboardUtil;
    }

    public void hideKeyboard() {
        if (keyboardUtil != null) {
            keyboardUtil.hideKeyboard();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_ftf_product, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //点击产品条目时隐藏键盘
                if (keyboardUtil != null)
                    keyboardUtil.hideKeyboard();
            }
        });
        ViewHolder vh = new ViewHolder(view);
        vh.productNameTv = view.findViewById(R.id.id_tv_product_name);
        vh.productPriceTv = view.findViewById(R.id.id_tv_product_price);
        vh.addressTv = view.findViewById(R.id.id_tv_address);
        vh.guigeTv = view.findViewById(R.id.id_tv_guige);
        vh.unitPriceTv = view.findViewById(R.id.id_tv_unit_price);
        vh.unitTv = view.findViewById(R.id.tv_unit);
        vh.productImg = view.findViewById(R.id.id_img_product);
        vh.countEdt = view.findViewById(R.id.id_edt_count);
        vh.moneyEdt = view.findViewById(R.id.id_edt_money);
        vh.countUnitTv = view.findViewById(R.id.tv_unit_count);

        // One watcher pair is built per holder and reused on each rebind, so the watchers locate
        // their row through the holder's current layout position rather than a fixed index.
        vh.countTextWatcher = new CountTextWatcher(vh);
        vh.moneyTextWatcher = new MoneyTextWatcher(vh);
        vh.productSkuLl = view.findViewById(R.id.id_ll_product_sku);

        //添加监听器
        vh.countEdt.addTextChangedListener(vh.countTextWatcher);
        vh.countEdt.setOnFocusChangeListener(vh.countTextWatcher);
        vh.moneyEdt.addTextChangedListener(vh.moneyTextWatcher);
        vh.moneyEdt.setOnFocusChangeListener(vh.moneyTextWatcher);

        // Touching a field focuses it and attaches the custom keyboard to it; returning false lets
        // the EditText still process the touch itself.
        vh.countEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                vh.countEdt.requestFocus();
                if (keyboardUtil != null)
                    keyboardUtil.attachTo(vh.countEdt);
                return false;
            }
        });
        vh.moneyEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                vh.moneyEdt.requestFocus();
                if (keyboardUtil != null)
                    keyboardUtil.attachTo(vh.moneyEdt);
                return false;
            }
        });

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // A non-empty payload marks a partial refresh that only re-runs the pricing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Clearing the unit price makes the CountTextWatcher fired by setText below price the
            // quantity from the list price, e.g. a count of 2 for a boxed product at 90 gives an
            // amount of 180, which then flows through MoneyTextWatcher.
            datas.get(position).setUnitPice("");  //单价
            holder.countEdt.setText(datas.get(position).getCount()); //公斤数
        }

    }

    /**
     * 按产品原价重置单价并刷新该条目
     *
     * @param position
     */
    public void refreshPosition(int position) {
        SpShopProductListModel model = datas.get(position);
        // Boxed products take the per-box price and others the per-kilogram price, the same
        // fallback CountTextWatcher uses.
        if (model.getPackageType() == PackageTypeEnum.箱装) {
            model.setUnitPice(model.getPrice() + "");
        } else {
            model.setUnitPice(model.getPrice_Kg());
        }

        // No payload is passed, so this runs the full bind, whose countEdt.setText re-runs
        // CountTextWatcher and, when an amount exists, recomputes it from the reset unit price.
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SpShopProductListModel model = datas.get(position);
        holder.productNameTv.setText(model.getTitle());
        holder.productPriceTv.setText("(" + model.getPrice() + "元/公斤)");

        // Setting the count fires CountTextWatcher, which rewrites the amount field and so also
        // runs MoneyTextWatcher for this row before the lines below.
        holder.countEdt.setText(model.getCount());
        holder.addressTv.setText("产地:" + model.getOriginPlace());
        holder.guigeTv.setText("规格:" + NumberUtil.formatMoney(model.getPackageWeight().floatValue()) + "公斤/箱");
        LoadImgUtil.loadRoundImg(model.getImgUrl(), holder.productImg, 0, R.drawable.bg_default_image);

        // The list price replaces the derived unit price written by the watchers above until both
        // quantity and amount are filled in.
        if (TextUtils.isEmpty(model.getCount()) || TextUtils.isEmpty(model.getMoney())) {
            holder.unitPriceTv.setText("￥" + NumberUtil.formatMoney(model.getPrice().floatValue()));
        }

        // 单价和进货价格是否相差一致 限价
        if (!model.isPriceNormal() && model.isNeedCheck()) {
            // A price already flagged abnormal that still needs checking also shows the list price
            // instead of the derived one.
            holder.unitPriceTv.setText("￥" + NumberUtil.formatMoney(model.getPrice().floatValue()));
        }

        // Bulk items are counted in kilograms and accept decimals; other items are counted in
        // whole boxes.
        if (model.getSaleType() == ProductSaleTypeEnum.散装) {
            //散装 按公斤销售
            holder.countUnitTv.setText("公斤");
            holder.unitTv.setText("公斤");
            holder.guigeTv.setText("规格:散装");
            holder.countEdt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            holder.guigeTv.setText("规格:" + NumberUtil.formatMoney(model.getPackageWeight().floatValue()) + "公斤/箱");
            holder.countUnitTv.setText("箱");
            holder.unitTv.setText("箱");
            holder.countEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        //下单方式为2且产品为散装时，显示每公斤价格，隐藏商品阶梯部分
        if (shopInfo.getF2FDisMode() == 2 && model.getSaleType() == ProductSaleTypeEnum.散装) {
            holder.productPriceTv.setVisibility(View.VISIBLE);
            holder.productSkuLl.setVisibility(View.GONE);
        } else {
            holder.productPriceTv.setVisibility(View.GONE);
            holder.productSkuLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * 价格是否正常
     *
     * @param model
     * @return
     */
    private boolean isPriceNormal(SpShopProductListModel model) {
        // Per-kg price = money / count, divided by the package weight when the count is boxes
        // (箱装, as CountTextWatcher counts them). Example: 180 / 2 / 10 = 9. With a
        // reference of 10 the drop is (10 - 9) / 10 = 0.1, which is abnormal when floatRate is
        // 0.05. A price above the reference gives a negative drop and counts as normal.
        double kgPrice = Double.valueOf(model.getPrice_Kg());
        // The price is judged only when both quantity and amount are present; otherwise true is
        // returned and the stored flag is left as it was.
        if (!TextUtils.isEmpty(model.getCount()) && !TextUtils.isEmpty(model.getMoney())) {
            double enteredKgPrice = Double.valueOf(model.getMoney()) / Double.valueOf(model.getCount()) / (model.getPackageType() == PackageTypeEnum.箱装 ? Double.valueOf(model.getPackageWeight().floatValue()) : 1);

            double dropRate = (kgPrice - enteredKgPrice) / kgPrice;
            // The outcome is also stored on the model, where onBindViewHolder reads it together
            // with isNeedCheck to choose the displayed unit price.
            if (dropRate > floatRate) {
                model.setPriceNormal(false);
                return false;
            }
            model.setPriceNormal(true);
        }
        return true;
    }

    /**
     * 验证价格合理性
     */
    public void toCheckMoney() {
        // Re-evaluates the row in curPosition, i.e. the one that last changed focus; -1 skips the
        // check.
        if (curPosition != -1 && !isPriceNormal(datas.get(curPosition))) {
            //价格异常，弹框提示
            listener.checkMoney(curPosition, datas);
        }
    }


    /**
     * Keeps the amount field and the model in step, derives the unit price from amount and count,
     * and validates the price when the field loses focus.
     */
    class MoneyTextWatcher implements TextWatcher, View.OnFocusChangeListener {

        private ViewHolder vh;

        private double price = 0;

        public MoneyTextWatcher(ViewHolder vh) {
            this.vh = vh;
        }

        public int getPosition() {
            return vh.getLayoutPosition();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String moneyStr = s.toString().trim();
            // Commas are stripped and a trailing dot dropped before storing, so "1,800." is kept
            // as "1800".
            if (moneyStr.contains(",")) {
                moneyStr = moneyStr.replace(",", "");
            }
            if (moneyStr.endsWith(".")) {
                moneyStr = moneyStr.substring(0, moneyStr.length() - 1);
            }

            SpShopProductListModel model = datas.get(getPosition());
            model.setMoney(moneyStr);
            final String countStr = model.getCount();
            if (!TextUtils.isEmpty(moneyStr) && !TextUtils.isEmpty(countStr)) {
                // Price per unit of whatever the count measures, boxes or kilograms: 180 / 2 = 90;
                // an empty amount or count clears the unit price instead.
                double unitPrice = Double.valueOf(moneyStr) / Double.valueOf(countStr);
                model.setUnitPice(unitPrice + "");
                vh.unitPriceTv.setText("￥" + NumberUtil.formatMoney(unitPrice));
            } else {
                model.setUnitPice("");
            }
            // Runs on every amount change, including those written by CountTextWatcher.
            listener.changeMoney(getPosition(), datas);

        }


        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Recorded on both gain and loss of focus so that toCheckMoney inspects this row.
            curPosition = getPosition();
            if (!hasFocus) {  //失去焦点时验证价格
                // toCheckMoney repeats the check on curPosition, which is this row, before calling
                // Listener.checkMoney.
                if (!isPriceNormal(datas.get(getPosition()))) {
                    toCheckMoney();
                }
            }
        }
    }

    /**
     * Turns a typed quantity into an amount and writes it into the amount field of the same row.
     */
    class CountTextWatcher implements TextWatcher, View.OnFocusChangeListener {

        private ViewHolder vh;

        public CountTextWatcher(ViewHolder vh) {
            this.vh = vh;
        }

        public int getPosition() {
            return vh.getLayoutPosition();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String countStr = s.toString().trim();
            if (countStr.endsWith(".")) {
                countStr = countStr.substring(0, countStr.length() - 1);
            }
            SpShopProductListModel model = datas.get(getPosition());
            model.setCount(countStr);
            // An empty count or a count of zero clears the amount field.
            if (countStr.length() > 0 && Double.parseDouble(countStr) > 0) {
                double countDouble = Double.valueOf(countStr);
                double price;
                // When an amount and unit price already exist that unit price is kept, so changing
                // 2 boxes at 85 to 3 gives 255; otherwise the list price is used.
                if (!TextUtils.isEmpty(datas.get(getPosition()).getMoney()) && !TextUtils.isEmpty(datas.get(getPosition()).getUnitPice())) {
                    price = Double.valueOf(model.getUnitPice());
                } else {
                    if (datas.get(getPosition()).getPackageType() == PackageTypeEnum.箱装) {
                        price = Double.valueOf(model.getPrice().floatValue());
                    } else {
                        price = Double.valueOf(model.getPrice_Kg());
                    }
                }
                 price = price * countDouble;
                 // Writing the amount fires MoneyTextWatcher, which stores it and recomputes the
                 // unit price from it.
                 vh.moneyEdt.setText(NumberUtil.formatMoney(price));
            } else {
                vh.moneyEdt.setText("");
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only records the row; quantity changes are not price-checked on focus loss.
            curPosition = getPosition();
        }
    }

    //产品视图类
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView productNameTv;     //产品名称
        TextView productPriceTv;     //产品价格
        TextView addressTv;     //产品产地
        TextView guigeTv;     //产品规格
        TextView unitPriceTv;     //产品单价
        TextView unitTv;     //产品单位
        TextView countUnitTv;     //产品单位
        ImageView productImg;       //产品图片
        EditText countEdt;
        EditText moneyEdt;

        /**
         * Held on the holder so each field keeps the same listener for the holder's whole
         * lifetime.
         */
        CountTextWatcher countTextWatcher;
        MoneyTextWatcher moneyTextWatcher;

        LinearLayout productSkuLl;  // 商品阶梯部分


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * A null or empty list is ignored and the old rows stay; otherwise the caller's list object
     * itself is kept, so the models the watchers edit and the list passed to Listener are the
     * caller's.
     */
    public void setDatas(List<SpShopProductListModel> datas) {
        if (datas != null && datas.size() > 0) {
            this.datas = datas;
            notifyDataSetChanged();
        }
    }


    /**
     * Neither this nor setPriceNormal refreshes the row; the flags take effect on the next bind or
     * price check.
     */
    public void setNeedCheck(int position, boolean needCheck) {
        datas.get(position).setNeedCheck(needCheck);
    }

    public void setPriceNormal(int position, boolean isNormal) {
        datas.get(position).setPriceNormal(isNormal);
    }

    /**
     * Callbacks receive the row index together with the whole shared list.
     */
    public interface Listener {
        //验证异常
        void checkMoney(final int position, List<SpShopProductListModel> datas);

        //修改价格
        void changeMoney(final int position, List<SpShopProductListModel> datas);
    }


}
