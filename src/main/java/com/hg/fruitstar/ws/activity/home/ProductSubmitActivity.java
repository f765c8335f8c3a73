/*
 * Collects a new shop product in a form and submits it either onto sale or into storage. Choices
 * made in other screens come back in two ways: type, special, description and template picks
 * arrive as EventBus messages handled by helloEventBus, while the packaging name and a linked
 * offline product arrive through onActivityResult. Text watchers keep the box price in step with
 * the unit price and spec, according to the chosen sale mode. A button press runs isComplete and
 * then uploadImg, and only once the upload answers does submitInfo build the product model and
 * send it; both buttons stay disabled in between.
 */
package com.hg.fruitstar.ws.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.galleryfinal.GalleryFinalUtil;
import com.galrilix.core.util.DensityUtil;
import com.galrilix.core.util.KeyBoardUtil;
import com.galrilix.core.util.MessageEvent;
import com.galrilix.core.util.NumberUtil;
import com.galrilix.core.util.StringUtil;
import com.galrilix.core.util.T;
import com.galrilix.core.view.PictureSelectorPopupWindow;
import com.galrilix.model.CodeNameModel;
import com.galrilix.model.IdAndNameModel;
import com.galrilix.model.OrderReceiptTypeEnum;
import com.galrilix.model.PackageTypeEnum;
import com.galrilix.model.PmOffProductListModel;
import com.galrilix.model.PmProductTypeListModel;
import com.galrilix.model.ProductSaleTypeEnum;
import com.galrilix.model.ShopProductEditModel;
import com.galrilix.model.SignWithFileModel;
import com.galrilix.model.SmFileInfoModel;
import com.galrilix.model.SpMyShopProductDetailModel;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;
import com.hg.fruitstar.ws.util.CalcLayoutUtil;
import com.hg.fruitstar.ws.view.ProductPlaceSelectorPopupWindow;
import com.hg.fruitstar.ws.view.drag.DividerGridItemDecoration;
import com.hg.fruitstar.ws.view.drag.MyItemTouchCallback;
import com.hg.fruitstar.ws.view.drag.OnRecyclerItemClickListener;
import com.hg.fruitstar.ws.view.drag.PicAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles its own clicks and sale-type radio changes. It is registered with EventBus from onCreate
 * to onDestroy, so helloEventBus runs on the main thread for as long as the activity lives.
 */
public class ProductSubmitActivity extends YBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private final static String TAG = ProductSubmitActivity.class.getSimpleName();


    private LinearLayout productTypeLLayout;

    private RelativeLayout bigTypeRl;
    private TextView bigTypeTv;
    /**
     * Set by the "bigtype" event. While it is null or empty, the small-type picker will not open,
     * and isComplete fails unless an offline product is linked.
     */
    private String bigTypeCode;
    private String bigTypeName;

    private RelativeLayout smallTypeRl;
    private TextView smallTypeTv;
    /**
     * Set by the "smalltype" event and reset to "" whenever a new big type arrives, so a small
     * type from an earlier big type is never kept.
     */
    private String smallTypeCode;
    private String smallTypeName;

    private RelativeLayout specialRl;
    private TextView specialTv;
    /**
     * Reset to "" when either a big type or a small type arrives, because the special choices
     * depend on the small type.
     */
    private String specialCode;
    private String specialName;

    /**
     * Packaging row that opens the packaging-name editor on click. It is hidden in bulk mode.
     */
    private LinearLayout baozhuangRl;
    private EditText summaryEdt;
    private LinearLayout boxPriceLl;
    //填写箱价
    private EditText priceEdt;

    private RelativeLayout placeRl;
    private TextView placeTv;
    /**
     * Origin code from the place popup. isComplete requires it only when no offline product is
     * linked, since offline mode hides the place row.
     */
    private String placeCode;
    private String placeName;
    /**
     * True only when the place popup reports innerOrOuter as 1. It is submitted as is.
     */
    private boolean isInner;

    //箱装规格
    private LinearLayout guigeLl;
    /**
     * Spec per package; its unit label reads 公斤/ plus the packaging name. The watcher limits it to
     * one decimal place, bulk mode forces it to "1", and a per-box offline product locks it to
     * that product's weight.
     */
    private EditText guigeEdt;
    //次果率
    private EditText inferiorEdt;
    private LinearLayout miaoshuLl;
    private TextView miaoshuTv;

    private Button upBtn;
    private Button saveBtn;

    private TextView packageNameTxt;
    private TextView guigeUnitTv;
    private TextView priceTv;
    private TextView priceUnitTv;
    /**
     * The per-box radio option. Its label is rewritten with the packaging name returned from the
     * editor.
     */
    private RadioButton saleTypeTwoRb;
    //按*卖;
    private ProductSaleTypeEnum saleType = ProductSaleTypeEnum.按kg卖;
    private RadioGroup saleTypeRg;
    /**
     * Holds the per-kg price in per-kg mode and the whole price in bulk mode. It is hidden in
     * per-box mode.
     */
    private EditText unitPriceEdt;
    private LinearLayout unitPriceLl;

    //关联线下产品
    private RelativeLayout bindOffProductCell;
    private TextView offProductTxt;

    /**
     * Set by whichever button was pressed, before validation runs. submitInfo sends it and uses it
     * to pick the success event and message.
     */
    private boolean isOnSale = true;

    /**
     * Neither this nor receiptType is reassigned anywhere in this class; both are submitted with
     * these initial values.
     */
    private PackageTypeEnum packageType = PackageTypeEnum.箱装;
    private OrderReceiptTypeEnum receiptType = OrderReceiptTypeEnum.自提;
    /**
     * Starts empty, so isComplete fails until a "miaoshu" event supplies text. The current text is
     * also handed to the description screen when it opens.
     */
    private String describeString = "";

    private LinearLayout tempLl;
    /**
     * Stays 0 until a "template" event arrives. It is passed to the template screen and submitted
     * along with tempName.
     */
    private int tempId;
    private TextView tempTv;
    private String tempName;


    /**
     * GridView & RecyclerActivity
     */
    private List<String> pictureList = new ArrayList<>();
    /**
     * Shows pictureList. Deletions, additions and drags all go through the listener set in
     * initGridView.
     */
    private PicAdapter adapter;
    private RecyclerView recyclerView;
    private PictureSelectorPopupWindow pop;
    private View rootView;    // Activity布局root
    /**
     * Upper limit on pictures. The photo callback enforces it, and the popup is told how many more
     * photos may be picked.
     */
    private static final int maxSize = 6;
    /**
     * Column count used both by the grid layout manager and by the divider decoration, so the two
     * stay aligned.
     */
    public static final int SPAN_SIZE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is kept because the picture and place popups are shown anchored to it.
        rootView = View.inflate(context, R.layout.activity_product_submit, null);
        setContentView(rootView);

        initView();

        // Registration comes after initView, so the views that event handlers write to already
        // exist when the first event is delivered.
        EventBus.getDefault().register(this);
        // Gallery setup happens here, before the picture popup can be opened from the grid's add
        // action.
        GalleryFinalUtil.initGalleryFinal(this);
    }

    /**
     * Binds every view, routes clicks to onClick, and then builds the picture grid and the price
     * watchers, which need the fields found above.
     */
    private void initView() {
        initTitleBar("添加商品");



        productTypeLLayout = findViewById(R.id.llayout_product_type);
        bigTypeRl = findViewById(R.id.id_rl_bigtype);
        bigTypeTv = findViewById(R.id.id_tv_bigtype);

        smallTypeRl = findViewById(R.id.id_rl_smalltype);
        smallTypeTv = findViewById(R.id.id_tv_smalltype);

        specialRl = findViewById(R.id.id_rl_special);
        specialTv = findViewById(R.id.id_tv_special);

        baozhuangRl = findViewById(R.id.id_rl_baozhuang);

        summaryEdt = findViewById(R.id.id_edt_summary);

        boxPriceLl = findViewById(R.id.id_ll_box_price);

        priceEdt = findViewById(R.id.id_edt_price);

        placeRl = findViewById(R.id.id_rl_place);
        placeTv = findViewById(R.id.id_tv_place);

        guigeLl = findViewById(R.id.id_ll_guige);
        guigeEdt = findViewById(R.id.id_edt_guige);

        inferiorEdt = findViewById(R.id.id_edt_inferior);

        miaoshuLl = findViewById(R.id.id_ll_miaoshu);
        miaoshuTv = findViewById(R.id.id_tv_miaoshu);

        saveBtn = findViewById(R.id.id_btn_save);
        upBtn = findViewById(R.id.id_btn_shangjia);

        packageNameTxt = findViewById(R.id.id_edt_baozhuang);
        guigeUnitTv = findViewById(R.id.id_tv_guige_unit);
        priceTv = findViewById(R.id.id_tv_price);
        priceUnitTv = findViewById(R.id.id_tv_price_unit);

        saleTypeTwoRb = findViewById(R.id.rb_sale_type_two);

        bindOffProductCell = findViewById(R.id.cell_bind_offProduct);
        offProductTxt = findViewById(R.id.txt_offProduct);

        tempLl = findViewById(R.id.id_ll_template);
        tempTv = findViewById(R.id.id_tv_template);

        saleTypeRg = findViewById(R.id.rg_sale_type);
        unitPriceLl = findViewById(R.id.id_ll_unit_price);
        unitPriceEdt = findViewById(R.id.id_edt_unit_price);
        // The box price starts out non-editable to match the default per-kg mode, in which it is
        // only ever computed from unit price times spec.
        priceEdt.setFocusable(false);
        priceEdt.setFocusableInTouchMode(false);

        bigTypeRl.setOnClickListener(this);
        smallTypeRl.setOnClickListener(this);
        specialRl.setOnClickListener(this);
        placeRl.setOnClickListener(this);
        miaoshuLl.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        upBtn.setOnClickListener(this);
        saleTypeRg.setOnCheckedChangeListener(this);
        tempLl.setOnClickListener(this);
        baozhuangRl.setOnClickListener(this);
        bindOffProductCell.setOnClickListener(this);

        initGridView();
        setPriceListener();
    }

    private void setPriceListener() {
        // A lone "." typed into a number field becomes "0.", as in the spec field, so that it reads
        // as a number. It is added first, so the watchers below already see "0.".
        TextWatcher lonePoint = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (".".equals(s.toString())) {
                    s.insert(0, "0");
                }
            }
        };
        inferiorEdt.addTextChangedListener(lonePoint);
        unitPriceEdt.addTextChangedListener(lonePoint);
        priceEdt.addTextChangedListener(lonePoint);
        // The rate must lie between 0 and 100 inclusive; for example, 120 shows a toast and clears
        // the field. Clearing runs this watcher again with empty text, which is skipped.
        inferiorEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String rateStr = s.toString();
                if (!StringUtil.isEmpty(rateStr)) {
                    double rate = Double.valueOf(rateStr);
                    if (rate > 100 || rate < 0) {
                        Toast.makeText(context, "请输入合适的次果率", Toast.LENGTH_SHORT).show();
                        inferiorEdt.setText("");
                    }
                }
            }
        });
        // In per-kg mode, the box price becomes unit price × spec once both fields are filled and
        // is cleared otherwise. In bulk mode, the box price copies the unit price. In per-box
        // mode, nothing happens here.
        unitPriceEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (saleType.equals(ProductSaleTypeEnum.按kg卖)) {
                    if (TextUtils.isEmpty(guigeEdt.getText().toString()) || TextUtils.isEmpty(unitPriceEdt.getText().toString())) {
                        priceEdt.setText("");
                    } else {
                        setPrice();
                    }
                } else if (saleType.equals(ProductSaleTypeEnum.散装)) {
                    if (!TextUtils.isEmpty(unitPriceEdt.getText().toString())) {
                        priceEdt.setText(unitPriceEdt.getText().toString());
                    } else {
                        priceEdt.setText("");
                    }
                }
            }
        });
        // Text rewrites happen in onTextChanged, and each setText runs this watcher again with the
        // shortened text before the outer call continues.
        guigeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Digits after the first decimal are cut. For "12.34" the dot is at index 2
                    // and 5 - 1 - 2 = 2 > 1, so the field becomes "12.3" with the cursor at the
                    // end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2);
                        Toast.makeText(context, "规格只能有一位小数", Toast.LENGTH_SHORT).show();
                        guigeEdt.setText(s);
                        guigeEdt.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed text, so only a lone "." matches. It becomes
                // "0." with the cursor placed after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    guigeEdt.setText(s);
                    guigeEdt.setSelection(2);
                }
                // A leading zero followed by anything other than "." is cut back to "0": "05"
                // becomes "0", while "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        guigeEdt.setText(s.subSequence(0, 1));
                        guigeEdt.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // In per-kg mode a spec change also recomputes the box price. Other modes ignore
                // spec edits here, which is why bulk mode can set the spec to "1" without touching
                // the price.
                if (saleType.equals(ProductSaleTypeEnum.按kg卖)) {
                    if (TextUtils.isEmpty(guigeEdt.getText().toString()) || TextUtils.isEmpty(unitPriceEdt.getText().toString())) {
                        priceEdt.setText("");
                    } else {
                        setPrice();
                    }
                }
            }
        });

    }

    /**
     * Callers check first that both fields are non-empty. For example, unit price 12.5 and spec 10
     * give 125, which NumberUtil.formatMoney formats for the box price field.
     */
    private void setPrice() {
        double price = Double.valueOf(unitPriceEdt.getText().toString());
        double weight = Double.valueOf(guigeEdt.getText().toString());
        priceEdt.setText(NumberUtil.formatMoney(price * weight));
    }

    private void initGridView() {
        pop = new PictureSelectorPopupWindow(this, "PIC_PICTURE_MORE");
        pop.setTips(PictureSelectorPopupWindow.TYPE_PRODUCT);
        pop.setListener(new PictureSelectorPopupWindow.OnListener() {
            @Override
            public void OnResultCallback(int requestCode, List<PhotoInfo> photoList) {

                // Photos are added only while the list holds fewer than 6. If 5 are held and 3 are
                // picked, only the first new path is kept.
                for (PhotoInfo info : photoList) {
                    if (pictureList.size() < maxSize) {
                        pictureList.add(info.getPhotoPath());
                    }
                }
                // The grid height is recalculated for the new picture count before the adapter is
                // refreshed.
                CalcLayoutUtil.calcViewHeight(recyclerView, pictureList);
                adapter.setData(pictureList);
            }

            @Override
            public void openCamera() {
            }
        });


        recyclerView = findViewById(R.id.recycle);

        adapter = new PicAdapter(this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_SIZE));

        // 分割线
        DividerGridItemDecoration.Builder builder = new DividerGridItemDecoration.Builder();
        builder.divider(new ColorDrawable(Color.TRANSPARENT));
        builder.spaceSize(DensityUtil.dip2px(context, 10));
        builder.spanCount(SPAN_SIZE);
        recyclerView.addItemDecoration(builder.build());

        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(adapter);
        adapter.setData(pictureList);

        // Dragging is handled by MyItemTouchCallback on the adapter, which reports the new order
        // back through moved().
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new MyItemTouchCallback(adapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                int position = vh.getLayoutPosition();
                // A position equal to the list size has no picture behind it, so a long press
                // there starts no drag.
                if (position != pictureList.size()) {
                    itemTouchHelper.startDrag(vh);
                }
            }
        });

        adapter.setOnClickListener(new PicAdapter.OnClickListener() {
            @Override
            public void delete(int position) {
                // The picture is removed by index from the same list the adapter was given, and
                // the adapter is then refreshed.
                pictureList.remove(position);
                adapter.setData(pictureList);
            }

            @Override
            public void add() {
                KeyBoardUtil.hideSoftKeybord(ProductSubmitActivity.this);
                // The popup is limited to the free slots; for example, 4 pictures held leaves room
                // for 6 - 4 = 2 more.
                pop.setMaxSize(maxSize - pictureList.size());
                pop.showPopupWindow(rootView);
            }

            @Override
            public void moved(List<String> pictureList) {
                // This activity's list object is kept and refilled in the adapter's new order, so
                // uploadImg sends the pictures in the order they were dragged into.
                ProductSubmitActivity.this.pictureList.clear();
                ProductSubmitActivity.this.pictureList.addAll(pictureList);
                CalcLayoutUtil.calcViewHeight(recyclerView, ProductSubmitActivity.this.pictureList);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cell_bind_offProduct:
                onBindOffProduct();
                break;
            case R.id.id_btn_save://保存
                // isOnSale is set before isComplete and the upload, so submitInfo later knows
                // which button started the submission.
                isOnSale = false;
                if (isComplete()) {
                    uploadImg();
                }
                break;

            case R.id.id_btn_shangjia://直接上架
                isOnSale = true;
                if (isComplete()) {
                    uploadImg();
                }
                break;
            case R.id.id_ll_miaoshu://描述
                KeyBoardUtil.hideSoftKeybord(this);
                Bundle bundle = new Bundle();
                // The current description is passed along. The edited text comes back as a
                // "miaoshu" event rather than as an activity result.
                bundle.putString("miaoshu", describeString);
                launchIntentActivity(this, ProductDetailActivity.class, bundle);
                break;
            case R.id.id_rl_bigtype:
                startActivity(new Intent(this, ProductBigTypeChoiceActivity.class));
                break;
            case R.id.id_rl_smalltype:
                // The small-type picker needs the chosen big type's code; its choice returns as a
                // "smalltype" event.
                if (!StringUtil.isEmpty(bigTypeCode)) {
                    Intent in = new Intent(this, ProductSmallTypeChoiceActivity.class);
                    in.putExtra("bigTypeCode", bigTypeCode);
                    startActivity(in);
                } else {
                    T.showShort(context, "请先选择商品大类");
                }

                break;
            case R.id.id_rl_special:
                // The special picker needs the small type's code; its choice returns as a
                // "special" event.
                if (!StringUtil.isEmpty(smallTypeCode)) {
                    Intent in = new Intent(this, ProductSpecialChoiceActivity.class);
                    in.putExtra("smallTypeCode", smallTypeCode);
                    startActivity(in);
                } else {
                    T.showShort(context, "请先选择商品类别");
                }
                break;
            case R.id.id_rl_place:
                KeyBoardUtil.hideSoftKeybord(this);
                // The popup's callback writes the origin code, name and inner flag directly into
                // the fields; no activity result is involved.
                new ProductPlaceSelectorPopupWindow(context, rootView)
                        .setAddress(new ProductPlaceSelectorPopupWindow.GetAddress() {
                            @Override
                            public void Address(String code, String codeName, int innerOrOuter) {
                                placeCode = code;
                                placeName = codeName;
                                placeTv.setText(codeName);

                                isInner = innerOrOuter == 1;
                            }
                        });
                break;
            case R.id.id_ll_template:
                Intent tempIntent = new Intent(this, ProductInfoTemplateActivity.class);
                tempIntent.putExtra("tempId", tempId);
                startActivity(tempIntent);
                break;
            case R.id.id_rl_baozhuang://包装类型
                // Opens the editor with the current packaging name. The result returns to
                // onActivityResult under EditTextActivity.REQUEST_CODE.
                EditTextActivity.show(this, "包装类型", packageNameTxt.getText().toString().trim());
                break;

            default:
                break;
        }
    }


    /**
     * 点击关联线下产品
     */
    private void onBindOffProduct() {
        // Passes the currently linked product, if any. The choice returns to onActivityResult
        // under CODE_REQUEST_OFF_PRODUCT.
        OffProductSelectorActivity.show(this, mOffProduct);
    }


    /**
     * id 0 is per-kg, 1 is per-box and 2 is bulk. onCheckedChanged assigns saleType before calling
     * this, so watchers fired by the setText calls below already see the new mode.
     */
    private void changeSaleType(int id) {
        if (id == 0) {
            unitPriceLl.setVisibility(View.VISIBLE);
            // In per-kg mode the box price is derived only, never typed.
            priceEdt.setFocusable(false);
            priceEdt.setFocusableInTouchMode(false);
            // A box price gives the unit price, whose watcher then sets the box price to unit
            // price × spec. Example: price 100 and spec 10 give a unit price of 100 / 10 = 10.00.
            // Only without a box price does the unit price already there give the box price.
            String guigeStr = guigeEdt.getText().toString();
            String priceStr = priceEdt.getText().toString();
            String unitStr = unitPriceEdt.getText().toString();
            if (!TextUtils.isEmpty(guigeStr) && !TextUtils.isEmpty(priceStr)) {
                unitPriceEdt.setText(NumberUtil.formatMoney(Double.valueOf(priceStr) / Double.valueOf(guigeStr)));
            } else if (!TextUtils.isEmpty(unitStr) && !TextUtils.isEmpty(guigeStr)) {
                priceEdt.setText(NumberUtil.formatMoney(Double.valueOf(unitStr) * Double.valueOf(guigeStr)));
            }
            baozhuangRl.setVisibility(View.VISIBLE);
            guigeLl.setVisibility(View.VISIBLE);
            boxPriceLl.setVisibility(View.VISIBLE);
        } else if (id == 1) {
            // In per-box mode the unit row is hidden and the box price becomes editable, so the
            // price is typed directly.
            unitPriceLl.setVisibility(View.GONE);
            priceEdt.setFocusable(true);
            priceEdt.setFocusableInTouchMode(true);
            priceEdt.setHint("请填写商品价格");
            baozhuangRl.setVisibility(View.VISIBLE);
            guigeLl.setVisibility(View.VISIBLE);
            boxPriceLl.setVisibility(View.VISIBLE);
        } else if (id == 2) {
            unitPriceLl.setVisibility(View.VISIBLE);
            // Bulk mode fixes the spec at "1" and hides the packaging, spec and box price rows.
            // isComplete and submitInfo then both treat the package weight as 1.
            guigeEdt.setText("1");
            baozhuangRl.setVisibility(View.GONE);
            guigeLl.setVisibility(View.GONE);
            boxPriceLl.setVisibility(View.GONE);
        }


    }

    /**
     * Re-enables both buttons and dismisses the progress dialog. It is called on every upload and
     * submit outcome, whether success or failure.
     */
    private void openOperation() {
        saveBtn.setClickable(true);
        upBtn.setClickable(true);
        dialogUtil.dismissProgressDialog();
    }

    /**
     * Disables both buttons so a second tap cannot start another upload while one is running; the
     * caller shows the progress dialog itself.
     */
    private void closeOperation() {
        saveBtn.setClickable(false);
        upBtn.setClickable(false);

    }

    /**
     * 上传图片
     */
    private void uploadImg() {
        // With no pictures the submission stops here, before the buttons are disabled, so nothing
        // needs to be re-enabled.
        if (pictureList.size() == 0) {
            T.showShort(context, "图片未选择");
            return;
        }
        List<File> fileList = new ArrayList<>();

        for (int i = 0; i < pictureList.size(); i++) {
            File file = new File(pictureList.get(i));
            fileList.add(file);
        }

        closeOperation();

        dialogUtil.showProgressDialog("正在上传图片...");

        // The same 800 and 800 passed here are written below as each image's height and width.
        actionClient.getAppAction().applyForUpload(fileList, false, 800,
                800, new ActionCallbackListener<List<SignWithFileModel>>() {

                    @Override
                    public void onSuccess(List<SignWithFileModel> data) {

                        int size = data.size();

                        List<SmFileInfoModel> smFileInfoModels = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            // An entry without a file model ends the upload as a failure does:
                            // the buttons are re-enabled and nothing is submitted.
                            if (data.get(i).getFileModel() != null) {
                                SmFileInfoModel smFileInfoModel = new SmFileInfoModel();
                                SignWithFileModel model = data.get(i);
                                smFileInfoModel.setFileType(model.getFileModel().getType());
                                smFileInfoModel.setFileKey(model.getFileModel().getFileKey());
                                smFileInfoModel.setFileUrl(model.getFileModel().getFileUrl());
                                String fileName = model.getFileModel().getName();
                                // The extension keeps its dot: a name "a.jpg" gives a dot index of
                                // 1 and an extension of ".jpg".
                                int dotIndex = fileName.lastIndexOf(".");
                                smFileInfoModel.setExtensionName(fileName.substring(dotIndex));
                                smFileInfoModel.setAliasFileName(model.getFileModel().getName());
                                smFileInfoModel.setDescription(model.getFileModel().getFileExInfo());
                                smFileInfoModel.setImageHeight(800);
                                smFileInfoModel.setImageWidth(800);
                                // The file size is narrowed to int for the length field.
                                smFileInfoModel.setVVLength((int) model.getFileModel().getSize());
                                smFileInfoModel.setMd5(model.getFileModel().getMd5());

                                smFileInfoModels.add(smFileInfoModel);
                            } else {
                                openOperation();
                                return;
                            }
                        }

                        // Submission starts only after every returned entry has been converted, in
                        // the order the server returned them.
                        submitInfo(smFileInfoModels);
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        // Re-enabling the buttons lets the user try again; the server's message is
                        // shown as a toast.
                        openOperation();
                        T.showShort(context, message);
                    }
                });
    }

    /**
     * Checks run in a fixed order, and the first missing value shows its toast and returns false.
     * Offline mode skips the type and origin checks, because changeOfflineMode hides those rows.
     */
    private boolean isComplete() {
        String summaryEdtStr = summaryEdt.getText().toString();
        String priceStr = priceEdt.getText().toString();
        String unitPriceStr = unitPriceEdt.getText().toString().trim();

        String defectiveRate = inferiorEdt.getText().toString().trim();
        // When the spec row is hidden (bulk mode) the weight counts as "1", the same value
        // submitInfo sends.
        String packageWeight = guigeLl.getVisibility() == View.VISIBLE ? guigeEdt.getText().toString() : "1";

        //如果未关联线下产品
        if (!isOfflineMode()) {
            if (StringUtil.isEmpty(bigTypeCode)) {
                T.showShort(context, "商品大类未选择");
                return false;
            } else if (StringUtil.isEmpty(smallTypeCode)) {
                T.showShort(context, "商品小类未选择");
                return false;
            } else if (StringUtil.isEmpty(specialCode)) {
                T.showShort(context, "商品特性未选择");
                return false;
            }
        }
        // Only emptiness is checked here; numeric ranges come from the watchers, such as 0 to 100
        // for the rate.
        if (StringUtil.isEmpty(summaryEdtStr)) {
            T.showShort(context, "商品名称未填写");
            return false;
        } else if (StringUtil.isEmpty(packageWeight)) {
            T.showShort(context, "商品规格未填写");
            return false;
        } else if (!isOfflineMode() && StringUtil.isEmpty(placeCode)) {
            T.showShort(context, "产地未选择");
            return false;
        } else if (StringUtil.isEmpty(priceStr)) {
            T.showShort(context, "商品价格未填写");
            return false;
        }
        // A unit price is checked in per-kg and bulk mode, the modes whose unit price submitInfo
        // sends. A box price typed per box is still there after a switch to bulk, so the price
        // check above does not cover it.
        if (saleType != ProductSaleTypeEnum.按箱卖 && StringUtil.isEmpty(unitPriceStr)) {
            T.showShort(context, "商品单价未填写");
            return false;
        }
        if (StringUtil.isEmpty(describeString)) {
            T.showShort(context, "商品描述未填写");
            return false;
        }
        if (StringUtil.isEmpty(defectiveRate)) {
            T.showShort(context, "次果率未填写");
            return false;
        }
        return true;
    }

    //当前上架商品是否线下产品
    private boolean isOfflineMode() {
        // A product counts as offline exactly when an offline product has been picked; nothing in
        // this class clears the link once it is set.
        return mOffProduct != null;
    }

    /**
     * 提交商品信息
     */
    private void submitInfo(List<SmFileInfoModel> smFileInfoModels) {
        // This message replaces the upload dialog. The buttons are still disabled from uploadImg.
        dialogUtil.showProgressDialog("正在上传数据...");
        ShopProductEditModel model = new ShopProductEditModel();
        SpMyShopProductDetailModel infoModel = new SpMyShopProductDetailModel();
        infoModel.setBigTypeCode(bigTypeCode);
        infoModel.setBigTypeName(bigTypeName);
        infoModel.setSmallTypeCode(smallTypeCode);
        infoModel.setSmallTypeName(smallTypeName);
        infoModel.setTypeGradeCode(specialCode);
        infoModel.setTypeGradeName(specialName);

        // The linked product's id, batch and title are attached. The type fields above are still
        // sent and may be unset in offline mode.
        if (mOffProduct != null) {
            infoModel.setOffProductId(mOffProduct.getProductId());
            infoModel.setOffBatchNo(mOffProduct.getBatchNo());
            infoModel.setOffProductTitle(mOffProduct.getTitle());
        }
        infoModel.setTitle(summaryEdt.getText().toString());
        infoModel.setImgs(smFileInfoModels);

        // Bulk mode sends the unit price as the price, so a unit price of 8 is submitted as 8. The
        // other modes send the box price.
        if (saleType == ProductSaleTypeEnum.散装) {
            infoModel.setPrice(Float.valueOf(unitPriceEdt.getText().toString()));
        } else {
            infoModel.setPrice(Float.valueOf(priceEdt.getText().toString()));
        }

        infoModel.setInner(isInner);
        infoModel.setOriginCode(placeCode);
        infoModel.setOriginName(placeName);
        //是否特产type
        infoModel.setSpecial(false);

        // The package weight follows the same rule as isComplete: the visible spec, or 1.0 when
        // the spec row is hidden.
        if (guigeLl.getVisibility() == View.VISIBLE) {
            infoModel.setPackageWeight(Float.valueOf(guigeEdt.getText().toString()));
        } else {
            infoModel.setPackageWeight(1.0f);
        }

        infoModel.setPackageType(packageType);
        infoModel.setReceiptType(receiptType);
        infoModel.setDescription(describeString);
        infoModel.setTemplateId(tempId);
        infoModel.setTemplateName(tempName);
        infoModel.setPackageName(packageNameTxt.getText().toString().trim());
        infoModel.setSaleType(saleType);
        // The unit price is sent for per-kg and bulk modes, both of which require it in
        // isComplete.
        if (saleType != ProductSaleTypeEnum.按箱卖) {//非按箱卖时，提交单价
            infoModel.setPrice_Kg(Float.valueOf(unitPriceEdt.getText().toString()));
        }
        // The rate is parsed from trimmed text that isComplete has already required to be
        // non-empty.
        infoModel.setDefectiveRate(Double.valueOf(inferiorEdt.getText().toString().trim()));
        model.setMainInfo(infoModel);
        model.setOnSale(isOnSale);
        actionClient.getWsShopProductAction().addAndUpdate(model, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                // Listeners tell from the event name whether the product went onto sale or into
                // storage. The activity closes only on success.
                if (isOnSale) {
                    EventBus.getDefault().post(new MessageEvent("addonsale", ""));
                    T.showShort(context, "已放上架出售");
                } else {
                    EventBus.getDefault().post(new MessageEvent("addunshelves", ""));
                    T.showShort(context, "已放入仓库");
                }
                openOperation();
                finish();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                openOperation();
                T.showShort(context, message);
            }
        });
    }

    /**
     * Receives selections posted by the picker screens. Each case casts msgs to the model type
     * that its event name carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageEvent messageEvent) {
        switch (messageEvent.event) {
            case "smalltype":
                PmProductTypeListModel smallType = (PmProductTypeListModel) messageEvent.msgs;
                smallTypeTv.setText(smallType.getName());
                smallTypeCode = smallType.getCode();
                smallTypeName = smallType.getName();
                // A new small type clears the special, since the special list depends on the small
                // type.
                specialTv.setText("");
                specialCode = "";
                break;
            case "bigtype":
                PmProductTypeListModel bigType = (PmProductTypeListModel) messageEvent.msgs;
                bigTypeTv.setText(bigType.getName());
                bigTypeCode = bigType.getCode();
                bigTypeName = bigType.getName();
                // A new big type clears both the small type and the special below it.
                smallTypeTv.setText("");
                smallTypeCode = "";
                specialTv.setText("");
                specialCode = "";
                break;
            case "special":
                CodeNameModel codeNameModel = (CodeNameModel) messageEvent.msgs;
                specialTv.setText(codeNameModel.getName());
                specialCode = codeNameModel.getCode();
                specialName = codeNameModel.getName();
                break;
            case "miaoshu":
                String describeStr = messageEvent.msg;
                // An empty description is ignored, so earlier text and the "已添加" label both stay.
                if (!TextUtils.isEmpty(describeStr)) {
                    describeString = describeStr;
                    miaoshuTv.setText("已添加");
                }
                break;
            case "template":
                IdAndNameModel idAndNameModel = (IdAndNameModel) messageEvent.msgs;
                tempId = idAndNameModel.getId();
                tempName = idAndNameModel.getName();
                tempTv.setText(tempName);
                break;
            case "delPosition":
                // Removes the payload object itself from the list, not an index.
                pictureList.remove(messageEvent.msgs);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The packaging editor returns a name that relabels the per-box option and its units.
        if (requestCode == EditTextActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String packageName = data.getStringExtra("result");
                packageNameTxt.setText(packageName);
                // For a packaging name of 箱 the labels become 按箱计价, 公斤/箱, 一箱价格 and 元/箱.
                saleTypeTwoRb.setText("按" + packageName + "计价");
                guigeUnitTv.setText("公斤/" + packageName);
                priceTv.setText("一" + packageName + "价格");
                priceUnitTv.setText("元/" + packageName);
            }
        } else if (requestCode == OffProductSelectorActivity.CODE_REQUEST_OFF_PRODUCT) {
            onOffProductSelectorActivityResult(requestCode, resultCode, data);
        } else {
            // Any other request code belongs to the picture popup's camera or gallery flow.
            pop.onActivityResult(requestCode, resultCode, data);
        }

    }

    // 关联的线下产品
    private PmOffProductListModel mOffProduct;

    // 线下产品选择结果
    private void onOffProductSelectorActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result leaves any earlier link and layout unchanged.
        if (resultCode != RESULT_OK) return;

        PmOffProductListModel result = (PmOffProductListModel) data.getSerializableExtra("checked");
        if (result == null)
            return;

        mOffProduct = result;
        // The link is shown as batch number, a dash, then title.
        offProductTxt.setText(result.getBatchNo() + "-" + result.getTitle());

        changeOfflineMode();
    }

    /**
     * Hides the type and origin rows that offline mode no longer needs, then fixes the sale mode
     * to match the linked product.
     */
    private void changeOfflineMode() {
        productTypeLLayout.setVisibility(View.GONE);
        placeRl.setVisibility(View.GONE);

        lockSaleType();
    }

    private void lockSaleType() {
        if (mOffProduct != null) {//如果是线下产品，不让修改销售类型
            if (mOffProduct.getSaleType() == ProductSaleTypeEnum.按箱卖.getValue()) {
                // check fires onCheckedChanged only when the selection actually changes, and that
                // call sets saleType. The explicit changeSaleType call applies the layout even if
                // this option was already checked.
                saleTypeRg.check(R.id.rb_sale_type_two);
                changeSaleType(1);
                // The spec is taken from the offline product and locked, so the price watchers
                // work from that weight.
                guigeEdt.setText(String.valueOf(mOffProduct.getPackageWeight()));
                guigeEdt.setEnabled(false);
            } else {
                saleTypeRg.check(R.id.rb_sale_type_one);
                // Any sale type other than per-box is locked to per-kg.
                changeSaleType(0);
            }

            // Disabling a RadioGroup does not disable its buttons, so each child is disabled as
            // well.
            saleTypeRg.setEnabled(false);
            for (int i = 0; i < saleTypeRg.getChildCount(); i++) {
                View button = saleTypeRg.getChildAt(i);
                button.setEnabled(false);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so events stop reaching this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * saleType is assigned before changeSaleType runs, so the watchers it triggers follow the new
     * mode. Unknown ids leave the mode unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.rb_sale_type_one:
                saleType = ProductSaleTypeEnum.按kg卖;
                changeSaleType(0);
                break;
            case R.id.rb_sale_type_two:
                saleType = ProductSaleTypeEnum.按箱卖;
                changeSaleType(1);
                break;
            case R.id.rb_sale_type_three:
                saleType = ProductSaleTypeEnum.散装;
                changeSaleType(2);
                break;
        }
    }
}
