/*
 * Edits an existing shop product: it loads the product by the id passed in the intent, fills the
 * form, and sends the edited product back to the server on save. Category, special, description
 * and template choices are made in other screens and come back as EventBus messages. Packaging and
 * the offline-product binding come back through onActivityResult, and origin comes from a popup
 * callback. The sale-type radio group decides which price and spec rows are shown and whether the
 * total is computed from unit price times weight. Saving checks isComplete, rebuilds modelList
 * from pictureList, uploads each local picture in turn through uploadNextPicture, and only then
 * calls submitInfo.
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
import com.galrilix.model.ShopProductStatusEnum;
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
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改商品
 */
public class ProductModifyActivity extends YBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Column count of the picture grid; the divider builder is given the same value so its spacing
     * matches the layout.
     */
    public static final int SPAN_SIZE = 4;
    private static final String TAG = ProductModifyActivity.class.getSimpleName();
    /**
     * Cap on pictureList: the picker loop stops adding at 6, and add() lets the picker offer only
     * the slots still free.
     */
    private static final int maxSize = 6;
    private LinearLayout productTypeLLayout;
    private RelativeLayout bigTypeRl, smallTypeRl, specialRl, boxPriceRl;
    private LinearLayout baozhuangRl, guigeLl, miaoshuLl, tempLl;
    private RelativeLayout placeRl;
    private TextView bigTypeTv, smallTypeTv, specialTv, guigeUnitTv, priceTv, priceUnitTv;
    private EditText summaryEdt, guigeEdt, priceEdt, unitPriceEdt, inferiorEdt;
    private TextView placeTv, miaoshuTv, tempTv, packageNameTxt;
    private Button saveBtn;

    private RadioGroup saleTypeRg;
    private RadioButton saleTypeOneRb, saleTypeTwoRb, saleTypeThreeRb;
    /**
     * Current sale type, starting as per-box until initData or a radio change sets it. The kg
     * watchers, isComplete and submitInfo all branch on it.
     */
    private ProductSaleTypeEnum saleType = ProductSaleTypeEnum.按箱卖;
    private LinearLayout unitPriceLl;

    /**
     * Category and special codes and names, filled from the loaded detail or from EventBus
     * messages. They stay null until then; a new big type resets the small type and special codes
     * to "".
     */
    private String bigTypeCode = null;
    private String bigTypeName = null;
    private String smallTypeCode = null;
    private String smallTypeName = null;
    private String specialCode = null;
    private String specialName = null;
    private String originCode = null;
    private String originName = null;
    /**
     * Neither value can be edited on this screen: both are copied from the loaded detail and sent
     * back unchanged by submitInfo.
     */
    private PackageTypeEnum packageType = PackageTypeEnum.箱装;
    private OrderReceiptTypeEnum receiptType = OrderReceiptTypeEnum.自提;

    /**
     * 是否是内部商品
     */
    private boolean isInner;
    /**
     * Description text, loaded from the detail's HTML or returned by ProductDetailActivity as a
     * "miaoshu" event. isComplete refuses to save while it is empty.
     */
    private String describeString = "";

    /**
     * Template chosen on ProductInfoTemplateActivity; the id is sent back when picking again, and
     * both values are stored on the product.
     */
    private int tempId;
    private String tempName;
    private PictureSelectorPopupWindow pop;
    /**
     * Id read from the intent, defaulting to 0. It is used both to load the detail and as the id
     * of the product submitted.
     */
    private int shopProductId;
    /**
     * Inflated layout root, kept as the anchor for the picture and origin popups.
     */
    private View rootView;
    /**
     * Derived from the loaded status. It is sent back unchanged and picks which EventBus event
     * follows a successful save.
     */
    private boolean isOnSale;

    //-----------控件拖拽排序--------------
    private RecyclerView recyclerView;
    private PicAdapter adapter;
    /**
     * Pictures in display order: either local file paths or server URLs, told apart by whether
     * they start with "http".
     */
    private List<String> pictureList = new ArrayList<>();
    /**
     * Rebuilt from pictureList on each save, with one model per picture in the same order; uploads
     * update its entries in place.
     */
    private ArrayList<SmFileInfoModel> modelList;
    /**
     * Server models of the pictures the product already had, kept so uploadImg can reuse a model
     * when its URL is still in pictureList.
     */
    private List<SmFileInfoModel> loadedFileModels = new ArrayList<>();

    private RelativeLayout bindOffProductCell; // 绑定线下商品
    private TextView offProductTxt;

    /**
     * A non-null value means the product is bound to an offline product (see isOfflineMode), which
     * hides categories and origin and locks the sale type.
     */
    private PmOffProductListModel mOffProduct; //线下商品

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(context, R.layout.activity_product_modify, null);
        setContentView(rootView);
        // Views must exist before initData, because its callback writes straight into them.
        initView();
        shopProductId = getIntent().getIntExtra("shopProductId", 0);
        initData();
        // Registration lets helloEventBus receive the choices made on the picker screens;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        GalleryFinalUtil.initGalleryFinal(this);
    }

    private void initView() {
        initTitleBar("修改商品");

        productTypeLLayout = findViewById(R.id.llayout_product_type);
        bigTypeRl = findViewById(R.id.id_rl_bigtype);
        bigTypeTv = findViewById(R.id.id_tv_bigtype);

        smallTypeRl = findViewById(R.id.id_rl_smalltype);
        smallTypeTv = findViewById(R.id.id_tv_smalltype);

        specialRl = findViewById(R.id.id_rl_special);
        specialTv = findViewById(R.id.id_tv_special);

        baozhuangRl = findViewById(R.id.id_rl_baozhuang);
        summaryEdt = findViewById(R.id.id_edt_summary);

        boxPriceRl = findViewById(R.id.id_rl_box_price);
        priceEdt = findViewById(R.id.id_edt_price);

        placeRl = findViewById(R.id.id_rl_place);
        placeTv = findViewById(R.id.id_tv_place);

        guigeLl = findViewById(R.id.id_ll_guige);
        guigeEdt = findViewById(R.id.id_edt_guige);
        inferiorEdt = findViewById(R.id.id_edt_inferior);

        miaoshuLl = findViewById(R.id.id_ll_miaoshu);
        miaoshuTv = findViewById(R.id.id_tv_miaoshu);

        saveBtn = findViewById(R.id.id_btn_save);


        packageNameTxt = findViewById(R.id.id_edt_baozhuang);
        guigeUnitTv = findViewById(R.id.id_tv_guige_unit);
        priceTv = findViewById(R.id.id_tv_price);
        priceUnitTv = findViewById(R.id.id_tv_price_unit);


        tempLl = findViewById(R.id.id_ll_template);
        tempTv = findViewById(R.id.id_tv_template);

        saleTypeRg = findViewById(R.id.rg_sale_type);

        saleTypeOneRb = findViewById(R.id.rb_sale_type_one);
        saleTypeTwoRb = findViewById(R.id.rb_sale_type_two);
        saleTypeThreeRb = findViewById(R.id.rb_sale_type_three);

        unitPriceLl = findViewById(R.id.id_ll_unit_price);

        unitPriceEdt = findViewById(R.id.id_edt_unit_price);

        bindOffProductCell = findViewById(R.id.cell_bind_offProduct);
        offProductTxt = findViewById(R.id.txt_offProduct);

        // Every clickable row routes to onClick, which branches on the view id.
        bigTypeRl.setOnClickListener(this);
        smallTypeRl.setOnClickListener(this);
        specialRl.setOnClickListener(this);
        placeRl.setOnClickListener(this);
        miaoshuLl.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        saleTypeRg.setOnCheckedChangeListener(this);
        tempLl.setOnClickListener(this);
        baozhuangRl.setOnClickListener(this);
        bindOffProductCell.setOnClickListener(this);

        initGridView();
        setPriceListener();
    }

    //设置各项内容值变化的监听，以便于进行金额的显示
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
        // One shared watcher instance is added to all three fields. Added first, it runs before
        // each field's own watcher.
        inferiorEdt.addTextChangedListener(lonePoint);
        unitPriceEdt.addTextChangedListener(lonePoint);
        priceEdt.addTextChangedListener(lonePoint);
        // Defect rate must lie within 0 to 100. For example, 120 shows a toast and clears the
        // field; the clear fires this watcher again with an empty string, which is skipped.
        inferiorEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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

        // Only in per-kg mode does a unit price change recompute the total. Missing weight or unit
        // price clears the total instead of leaving a stale one.
        unitPriceEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (saleType.equals(ProductSaleTypeEnum.按kg卖)) {
                    if (TextUtils.isEmpty(guigeEdt.getText().toString()) || TextUtils.isEmpty(unitPriceEdt.getText().toString())) {
                        priceEdt.setText("");
                    } else {
                        setPrice();
                    }
                }
            }
        });

        //规格变化监听
        guigeEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //判断小数点后只能输入一位
                if (s.toString().contains(".")) {
                    // Counts the digits after the point. For "2.35", the length is 4 and the point
                    // is at index 1, so 4-1-1 = 2 > 1 and the text is cut to "2.3". setText
                    // re-enters this watcher with the shorter text.
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2);
                        Toast.makeText(context, "规格只能有一位小数", Toast.LENGTH_SHORT).show();
                        guigeEdt.setText(s);
                        guigeEdt.setSelection(s.length());
                    }
                }
                //判断第一个字符是否是小数点
                if (s.toString().trim().substring(0).equals(".")) {
                    // Turns a lone "." into "0." and puts the cursor after it.
                    s = "0" + s;
                    guigeEdt.setText(s);
                    guigeEdt.setSelection(2);
                }

                //不允许0开头输入
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // For "05", the second character is not ".", so the text falls back to "0".
                    // "0.5" passes untouched.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        guigeEdt.setText(s.subSequence(0, 1));
                        guigeEdt.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //不做处理
            }

            @Override
            public void afterTextChanged(Editable s) {
                //变化后，若选择按公斤卖，则直接计算总价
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

    //修改价格
    private void setPrice() {
        // Both fields are known to be non-empty here, because each caller checks them first.
        double price = Double.valueOf(unitPriceEdt.getText().toString());
        double weight = Double.valueOf(guigeEdt.getText().toString());
        priceEdt.setText(NumberUtil.formatMoney(price * weight));
    }

    private void initGridView() {
        // Popup for choosing pictures; its results arrive through the listener below.
        pop = new PictureSelectorPopupWindow(this, "PIC_PICTURE_MORE");
        pop.setListener(new PictureSelectorPopupWindow.OnListener() {
            @Override
            public void OnResultCallback(int requestCode, List<PhotoInfo> photoList) {
                // Selected paths are appended until the list holds 6; for example, with 5 already
                // present only the first new photo is kept.
                for (PhotoInfo info : photoList) {
                    if (pictureList.size() < maxSize) {
                        pictureList.add(info.getPhotoPath());
                    } else {
                        break;
                    }
                }
                // The grid height is recalculated from the picture count before the adapter is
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
        // Four columns, matching the spanCount given to the divider below.
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_SIZE));

        //使用自定义的ItemDecoration
        DividerGridItemDecoration.Builder builder = new DividerGridItemDecoration.Builder();
        builder.divider(new ColorDrawable(Color.TRANSPARENT));//设置透明分割线
        builder.spaceSize(DensityUtil.dip2px(context, 10));//设置item间距
        builder.spanCount(SPAN_SIZE);//此处应该跟上面的spanCount对应
        recyclerView.addItemDecoration(builder.build());

        // The RecyclerView's own size is set by CalcLayoutUtil.calcViewHeight, not by its content.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setData(pictureList);
        //绑定拖拽事件
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new MyItemTouchCallback(adapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        //recyclerView的item点击事件
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                // Index pictureList.size() is the tile after the last picture.
                if (vh.getLayoutPosition()!=pictureList.size()){//添加图片项不参与拖拽
                    //拖拽事件
                    itemTouchHelper.startDrag(vh);
                }
            }
        });

        adapter.setOnClickListener(new PicAdapter.OnClickListener() {
            @Override
            public void delete(int position) {//删除图片
                // The removed picture simply drops out of the next modelList; loadedFileModels
                // still holds its model, but nothing looks it up once its URL is gone.
                pictureList.remove(position);
                adapter.setData(pictureList);
            }

            @Override
            public void add() {//添加图片
                KeyBoardUtil.hideSoftKeybord(ProductModifyActivity.this);
                //需要重新设置可选择的图片数量
                pop.setMaxSize(maxSize - pictureList.size());
                pop.showPopupWindow(rootView);
            }

            @Override
            public void moved(List<String> imgs) {
                // Copies the dragged order into pictureList, so the pictures are uploaded and
                // saved in that order.
                pictureList.clear();
                pictureList.addAll(imgs);
                CalcLayoutUtil.calcViewHeight(recyclerView, pictureList);/**为recyclerView设置高度*/
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.id_rl_bigtype://大类
                // The choice returns as a "bigtype" EventBus message handled in helloEventBus.
                startActivity(new Intent(this, ProductBigTypeChoiceActivity.class));
                break;
            case R.id.id_rl_smalltype://小类
                // Small types are listed under a big type, so one must be chosen first. The check
                // here is against null; a later "bigtype" event sets smallTypeCode to "", which
                // the special check below treats as empty.
                if (bigTypeCode != null) {
                    Intent intent = new Intent(this, ProductSmallTypeChoiceActivity.class);
                    intent.putExtra("bigTypeCode", bigTypeCode);
                    startActivity(intent);
                } else {
                    T.showShort(context, "请先选择商品大类");
                }
                break;
            case R.id.id_rl_special://特性
                if (!StringUtil.isEmpty(smallTypeCode)) {
                    Intent intent = new Intent(this, ProductSpecialChoiceActivity.class);
                    intent.putExtra("smallTypeCode", smallTypeCode);
                    startActivity(intent);
                } else {
                    T.showShort(context, "请先选择商品类别");
                }
                break;
            case R.id.id_rl_place://产地
                KeyBoardUtil.hideSoftKeybord(this);
                // Each selection sets both the origin code and the name shown; the callback's
                // third value decides isInner.
                new ProductPlaceSelectorPopupWindow(context, rootView)
                        .setAddress(new ProductPlaceSelectorPopupWindow.GetAddress() {
                            @Override
                            public void Address(String code, String city, int innerOrOuter) {
                                originCode = code;
                                originName = city;
                                placeTv.setText(city);
                                // Only innerOrOuter == 1 marks the product as inner.
                                isInner = innerOrOuter == 1;
                            }
                        });
                break;

            case R.id.id_ll_miaoshu:// 商品描述
                KeyBoardUtil.hideSoftKeybord(this);
                Bundle bundle = new Bundle();
                // The current description is passed in for editing; the new text returns as a
                // "miaoshu" event.
                bundle.putString("miaoshu", describeString);
                launchIntentActivity(this, ProductDetailActivity.class, bundle);
                break;
            case R.id.id_btn_save:// 保存商品
                // Validation runs first; uploadImg then also requires at least one picture before
                // anything is sent.
                if (isComplete()) {
                    uploadImg();
                }
                break;
            case R.id.id_ll_template:// 选择模板

                Intent intent = new Intent(this, ProductInfoTemplateActivity.class);
                // The current template id is passed along; the new choice returns as a "template"
                // event.
                intent.putExtra("tempId", tempId);
                startActivity(intent);
                break;
            case R.id.id_rl_baozhuang:// 包装类型
                // The title and current packaging name are passed; the edited name returns in
                // onActivityResult under EditTextActivity.REQUEST_CODE.
                EditTextActivity.show(this, "包装类型", packageNameTxt.getText().toString().trim());
                break;
            case R.id.cell_bind_offProduct:
                onBindOffProduct();
                break;
            default:
                break;
        }
    }

    /**
     * 绑定线下商品
     */
    private void onBindOffProduct() {
        // The currently bound offline product (possibly null) is passed; the selection returns
        // under CODE_REQUEST_OFF_PRODUCT.
        OffProductSelectorActivity.show(this, mOffProduct);
    }

    /**
     * 切换销售类型
     *
     * @param id
     */
    private void changeSaleType(int id) {
        // Mode 0 is per kg, 1 per box and 2 bulk, as mapped in onCheckedChanged. In per-kg mode
        // the total is read-only because the watchers compute it.
        if (id == 0) {
            unitPriceLl.setVisibility(View.VISIBLE);
            priceEdt.setFocusable(false);
            priceEdt.setFocusableInTouchMode(false);
            String guigeStr = guigeEdt.getText().toString();
            String totalPrice = priceEdt.getText().toString();
            String singlePrice = unitPriceEdt.getText().toString();
            // Derives the unit price from the current total, e.g. 120 / 10 kg gives 12, and its
            // watcher recomputes the total from it; only without a total does the unit price
            // already there give the total.
            if (!(TextUtils.isEmpty(guigeStr) || TextUtils.isEmpty(totalPrice))) {
                //计算按公斤卖的单价
                unitPriceEdt.setText(NumberUtil.formatMoney(Double.valueOf(totalPrice) / Double.valueOf(guigeStr)));
            } else if (!TextUtils.isEmpty(singlePrice) && !TextUtils.isEmpty(guigeStr)) {
                priceEdt.setText(NumberUtil.formatMoney(Double.valueOf(singlePrice) * Double.valueOf(guigeStr)));
            }

            baozhuangRl.setVisibility(View.VISIBLE);

            guigeLl.setVisibility(View.VISIBLE);

            // Per-kg keeps the packaging, spec and total rows visible alongside the unit price
            // row.
            boxPriceRl.setVisibility(View.VISIBLE);
        } else if (id == 1) {
            //按箱卖，填写箱子的价格
            unitPriceLl.setVisibility(View.GONE);
            // Per box: the unit price row is hidden and the total is typed in directly.
            priceEdt.setFocusable(true);
            priceEdt.setFocusableInTouchMode(true);
            priceEdt.setHint("请填写商品价格");
            baozhuangRl.setVisibility(View.VISIBLE);
            guigeLl.setVisibility(View.VISIBLE);
            boxPriceRl.setVisibility(View.VISIBLE);
        } else if (id == 2) {
            // Bulk shows the unit price and makes the total read-only.
            unitPriceLl.setVisibility(View.VISIBLE);
            priceEdt.setFocusable(false);
            priceEdt.setFocusableInTouchMode(false);
            //不显示规格信息
            guigeEdt.setText("1");
            baozhuangRl.setVisibility(View.GONE);

            guigeLl.setVisibility(View.GONE);

            boxPriceRl.setVisibility(View.GONE);

        }

    }


    private boolean isComplete() {
        String summary = summaryEdt.getText().toString();
        String price = priceEdt.getText().toString();
        String unitPriceStr = unitPriceEdt.getText().toString();
        String inferiorRate = inferiorEdt.getText().toString().trim();
        String packageName = packageNameTxt.getText().toString().trim();
        // A hidden spec row (bulk mode) counts as weight "1", so it never fails the spec check.
        String packageWeight = guigeLl.getVisibility() == View.VISIBLE ? guigeEdt.getText().toString() : "1";

        // Bound offline products hide the category rows (see changeOfflineMode), so their codes
        // are only required when unbound.
        if (!isOfflineMode()) {
            if (StringUtil.isEmpty(bigTypeCode)) {
                T.showShort(context, "商品大类未选择");
                return false;
            }

            if (StringUtil.isEmpty(smallTypeCode)) {
                T.showShort(context, "商品小类未选择");
                return false;
            }

            if (StringUtil.isEmpty(specialCode)) {
                T.showShort(context, "商品特性未选择");
                return false;
            }
        }


        if (StringUtil.isEmpty(summary)) {
            T.showShort(context, "商品名称未填写");
            return false;
        }

        if (StringUtil.isEmpty(packageName)) {
            T.showShort(context, "包装材料未填写");
            return false;
        }

        if (StringUtil.isEmpty(packageWeight)) {
            T.showShort(context, "商品规格未填写");
            return false;
        }

        // Origin is hidden in offline mode too, so it is only required when unbound.
        if (!isOfflineMode() && StringUtil.isEmpty(originCode)) {
            T.showShort(context, "产地未选择");
            return false;
        }

        if (StringUtil.isEmpty(price)) {
            T.showShort(context, "商品价格未填写");
            return false;
        }

        // Per kg and bulk send the unit price (see submitInfo).
        if (saleType != ProductSaleTypeEnum.按箱卖) {
            if (StringUtil.isEmpty(unitPriceStr)) {
                T.showShort(context, "商品单价未填写");
                return false;
            }
        }

        if (StringUtil.isEmpty(describeString)) {
            T.showShort(context, "商品描述未填写");
            return false;
        }

        // The first failing check shows its toast and stops; true means submitInfo can parse every
        // field it needs.
        if (StringUtil.isEmpty(inferiorRate)) {
            T.showShort(context, "次果率未填写");
            return false;
        }


        return true;
    }

    /**
     * 是否是离线模式
     *
     * @return
     */
    private boolean isOfflineMode() {
        // Offline mode is simply whether an offline product is bound; it is set by initData or by
        // the selector result.
        return mOffProduct != null;
    }

    private void openOperation() {
        // Runs at every end of the save chain, success or failure, to re-enable saving and close
        // the progress dialog.
        saveBtn.setClickable(true);
        dialogUtil.dismissProgressDialog();
    }

    private void closeOperation() {
        // Disables saving while the uploads run, so a second tap cannot start another chain.
        saveBtn.setClickable(false);
    }


    /**
     * 上传图片
     */
    private void uploadImg() {

        // An empty picture list blocks saving before any request is made.
        if (pictureList.size() == 0) {
            T.showShort(context, "图片未选择");
            return;
        }

        closeOperation();
        dialogUtil.showProgressDialog("正在上传图片...");

        // A fresh list on each save, so entries from a failed earlier attempt are not reused.
        modelList = new ArrayList<>();
        for (int i = 0; i < pictureList.size(); i++) {
            String pictureUrl = pictureList.get(i);
            // URLs are pictures already on the server; their loaded model is looked up by URL and
            // reused as-is.
            if (pictureUrl.startsWith("http")) {
                for (SmFileInfoModel model : loadedFileModels) {
                    if (model.getFileUrl().equals(pictureUrl)) {
                        // Inserting at i keeps modelList in the same order as pictureList.
                        modelList.add(i, model);
                        break;
                    }
                }

            } else {
                // Local paths get a new model holding only the path; uploadNextPicture fills in
                // the rest.
                SmFileInfoModel fileModel = new SmFileInfoModel();
                fileModel.setFileUrl(pictureUrl);
                modelList.add(i, fileModel);
            }
        }

        // Starts the chain of uploads, one picture per request.
        uploadNextPicture();


    }


    /**
     * Uploads one picture per call, in list order. Each successful upload calls this method again
     * until nextUploadPosition finds no local path left, and only then is the product submitted.
     */
    private void uploadNextPicture() {
        int uploadPosition = nextUploadPosition();
        if (-1 == uploadPosition) {
            // No local path is left, so every model now holds a server URL and the product can be
            // sent.
            submitInfo(modelList);

        } else {
            // The model at this position still holds a local path, which is read as the file to
            // upload.
            File file = new File(modelList.get(uploadPosition)
                    .getFileUrl());

            // The 800 passed here is also what is recorded below as the image height and width.
            actionClient.getAppAction().applyForUpload(file, false, 800, 800,
                    new ActionCallbackListener<SignWithFileModel>() {

                        @Override
                        public void onSuccess(SignWithFileModel data) {
                            // A response without a file model is handled like a failure.
                            if (data.getFileModel() != null) {
                                SmFileInfoModel info = modelList
                                        .get(uploadPosition);
                                info.setFileType(data.getFileModel().getType());
                                info.setFileKey(data.getFileModel().getFileKey());
                                // The returned URL replaces the local path, which is how
                                // nextUploadPosition stops picking this entry.
                                info.setFileUrl(data.getFileModel().getFileUrl());
                                // 字符串截取后缀名
                                String fileName = data.getFileModel().getName();
                                // Keeps the suffix from the last ".", e.g. "a.jpg" gives ".jpg".
                                info.setExtensionName(fileName.substring(fileName.lastIndexOf(".")));
                                info.setAliasFileName(data.getFileModel().getName());
                                info.setDescription(data.getFileModel().getFileExInfo());
                                info.setImageHeight(800);
                                info.setImageWidth(800);
                                // The size is narrowed to an int for the model.
                                info.setVVLength((int) data.getFileModel().getSize());
                                info.setMd5(data.getFileModel().getMd5());


                            } else {
                                // 文件上传失败
                                // Like a failed request this ends the chain: the entry keeps its
                                // local path, so going on would upload it again and again.
                                openOperation();
                                return;
                            }
                            // Moves on to the next local picture, or to submitInfo when none is
                            // left.
                            uploadNextPicture();
                        }

                        @Override
                        public void onFailure(String errorEvent, String message) {
                            // A failed request ends the chain and frees the save button; the
                            // pictures that were already uploaded keep their new URLs in modelList.
                            openOperation();
                            T.showShort(context, message);
                        }
                    });
        }
    }

    /**
     * 是否上传完成
     *
     * @return
     */
    private int nextUploadPosition() {
        // Returns the first entry that is not a URL. For example, [http…, /sdcard/a.jpg] gives 1;
        // -1 means every entry has been uploaded.
        for (int i = 0; i < modelList.size(); i++) {
            String fileUrl = modelList.get(i).getFileUrl();
            if (!fileUrl.startsWith("http")) {
                return i;
            }
        }
        return -1;
    }

    private void submitInfo(List<SmFileInfoModel> fileModels) {
        // The same progress dialog stays up, now with the submit message.
        dialogUtil.showProgressDialog("正在上传信息...");
        ShopProductEditModel shopProductEdit = new ShopProductEditModel();
        // A fresh detail model carrying shopProductId, so the server updates that product.
        SpMyShopProductDetailModel product = new SpMyShopProductDetailModel();
        product.setId(shopProductId);
        product.setBigTypeCode(bigTypeCode);
        product.setBigTypeName(bigTypeName);
        product.setSmallTypeCode(smallTypeCode);
        product.setSmallTypeName(smallTypeName);
        product.setTypeGradeCode(specialCode);
        product.setTypeGradeName(specialName);
        product.setTitle(summaryEdt.getText().toString());
        product.setImgs(fileModels);
        // Offline binding fields are set only while a product is bound.
        if (mOffProduct != null) {
            product.setOffProductId(mOffProduct.getProductId());
            product.setOffBatchNo(mOffProduct.getBatchNo());
            product.setOffProductTitle(mOffProduct.getTitle());
        }
        // Bulk products send the unit price as the price; the other types send the total from
        // priceEdt.
        if (saleType == ProductSaleTypeEnum.散装) {
            product.setPrice(Float.valueOf(unitPriceEdt.getText().toString()));
        } else {
            product.setPrice(Float.valueOf(priceEdt.getText().toString()));
        }
        product.setInner(isInner);
        product.setOriginCode(originCode);
        product.setOriginName(originName);
        // Mirrors isComplete: a hidden spec row means a weight of 1.
        if (guigeLl.getVisibility() == View.VISIBLE)
            product.setPackageWeight(Float.valueOf(guigeEdt.getText().toString()));
        else
            product.setPackageWeight(1.0f);
        // Packaging and receipt types go back exactly as loaded.
        product.setPackageType(packageType);
        product.setReceiptType(receiptType);
        product.setDescription(describeString);
        product.setTemplateId(tempId);
        product.setTemplateName(tempName);
        product.setPackageName(packageNameTxt.getText().toString().trim());
        product.setSaleType(saleType);
        // Per-kg and bulk also send the per-kg price; per-box products leave it unset.
        if (saleType != ProductSaleTypeEnum.按箱卖)
            product.setPrice_Kg(Float.valueOf(unitPriceEdt.getText().toString()));
        // isComplete has already checked that this field is not empty.
        product.setDefectiveRate(Double.valueOf(inferiorEdt.getText().toString().trim()));
        shopProductEdit.setMainInfo(product);

        shopProductEdit.setOnSale(isOnSale);

        actionClient.getWsShopProductAction().addAndUpdate(shopProductEdit,
                new ActionCallbackListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The event posted depends on isOnSale: "addonsale" when on sale,
                        // "addunshelves" otherwise.
                        if (isOnSale)
                            EventBus.getDefault().post(
                                    new MessageEvent("addonsale", ""));
                        else
                            EventBus.getDefault().post(
                                    new MessageEvent("addunshelves", ""));

                        openOperation();
                        T.showShort(context, "修改成功");
                        // The screen closes only after a successful save; a failure keeps the form
                        // for another try.
                        finish();
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        openOperation();
                        T.showShort(context, message);
                    }
                });
    }

    // 从一个界面扔到当前界面，使用的单例
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageEvent message) {
        // Runs on the main thread, so views can be updated directly. Each event puts a different
        // model type in msgs, cast here per case.
        switch (message.event) {
            case "bigtype":// 商品大类
                PmProductTypeListModel bigType = (PmProductTypeListModel) message.msgs;
                bigTypeTv.setText(bigType.getName());
                bigTypeCode = bigType.getCode();
                bigTypeName = bigType.getName();
                // A new big type clears the small type and the special, so a small type must be
                // chosen again under it before a special can be picked.
                smallTypeTv.setText("");
                smallTypeCode = "";
                specialTv.setText("");
                specialCode = "";
                break;
            case "smalltype":// 商品小类
                PmProductTypeListModel smallType = (PmProductTypeListModel) message.msgs;
                smallTypeTv.setText(smallType.getName());
                smallTypeCode = smallType.getCode();
                smallTypeName = smallType.getName();
                // A special belongs to its small type, so a new one is picked under the new type.
                specialTv.setText("");
                specialCode = "";
                break;
            case "special":// 商品特性
                CodeNameModel specialModel = (CodeNameModel) message.msgs;
                specialTv.setText(specialModel.getName());
                specialCode = specialModel.getCode();
                specialName = specialModel.getName();
                break;
            case "delPosition":
                // This event is received but changes nothing here.
                break;
            case "miaoshu":// 商品描述
                String describeStr = message.msg;
                // An empty description is ignored, keeping the one already set.
                if (!TextUtils.isEmpty(describeStr)) {
                    describeString = describeStr;
                    miaoshuTv.setText("已添加");
                }
                break;
            case "template":// 选择模板
                IdAndNameModel template = (IdAndNameModel) message.msgs;
                // Stores the chosen template and shows its name.
                tempId = template.getId();
                tempName = template.getName();
                tempTv.setText(tempName);
                break;
        }

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Loads the product once on creation. A null detail leaves the form empty, and a failure
        // only shows the message.
        actionClient.getWsShopProductAction().findMyDetails(shopProductId, new ActionCallbackListener<SpMyShopProductDetailModel>() {
            @Override
            public void onSuccess(SpMyShopProductDetailModel detail) {
                if (detail != null) {
                    bigTypeCode = detail.getBigTypeCode();
                    bigTypeName = detail.getBigTypeName();
                    bigTypeTv.setText(bigTypeName);
                    smallTypeCode = detail.getSmallTypeCode();
                    smallTypeName = detail.getSmallTypeName();
                    smallTypeTv.setText(smallTypeName);
                    specialCode = detail.getTypeGradeCode();
                    specialName = detail.getTypeGradeName();
                    specialTv.setText(specialName);
                    summaryEdt.setText(detail.getTitle());
                    packageNameTxt.setText(detail.getPackageName());
                    isInner = detail.isInner();
                    //图片
                    List<SmFileInfoModel> imgs = detail.getImgs();
                    // Loaded models are also kept in loadedFileModels for reuse when saving.
                    if (imgs.size() != 0)
                        initImgs(imgs);
                    originCode = detail.getOriginCode();
                    originName = detail.getOriginName();
                    placeTv.setText(originName);
                    packageType = detail.getPackageType();
                    // A zero defect rate leaves the field empty, so it has to be filled in before
                    // saving.
                    if (detail.getDefectiveRate() != 0)
                        inferiorEdt
                                .setText(NumberUtil.formatMoney(detail.getDefectiveRate()));
                    receiptType = detail.getReceiptType();
                    //商品内容
                    String descriptionHtml = detail.getDescriptionHtml();
                    if (!TextUtils.isEmpty(descriptionHtml)) {
                        miaoshuTv.setText("已添加");
                        describeString = descriptionHtml;
                    }

                    // The stored sale type drives the radio button and layout. Checking a button
                    // also runs onCheckedChanged.
                    saleType = detail.getSaleType();
                    //改变销售类型
                    if (saleType.equals(ProductSaleTypeEnum.按kg卖)) {
                        saleTypeOneRb.setChecked(true);
                        changeSaleType(0);
                        //设置单价
                        unitPriceEdt.setText(NumberUtil.formatMoney(detail.getPrice_Kg()));
                    } else if (saleType.equals(ProductSaleTypeEnum.按箱卖)) {
                        saleTypeTwoRb.setChecked(true);
                        changeSaleType(1);
                    } else if (saleType.equals(ProductSaleTypeEnum.散装)) {
                        saleTypeThreeRb.setChecked(true);
                        changeSaleType(2);
                        //设置单价
                        unitPriceEdt.setText(NumberUtil.formatMoney(detail.getPrice_Kg()));
                    }
                    // Setting the weight fires its watcher, which in per-kg mode recomputes the
                    // total. The next line then overwrites it with the stored price, so the saved
                    // total wins. In bulk mode this replaces the "1" set by changeSaleType.
                    guigeEdt.setText(detail.getPackageWeight() + "");
                    priceEdt.setText(NumberUtil.formatMoney(detail.getPrice()));
                    // Only 上架 means on sale; any other status counts as off sale.
                    if (ShopProductStatusEnum.上架.getValue() == detail.getStatus().getValue()) {
                        isOnSale = true;
                    } else {
                        isOnSale = false;
                    }
                    // The template id and name are kept for resending; the name is shown only when
                    // present.
                    tempId = detail.getTemplateId();
                    tempName = detail.getTemplateName();
                    // 显示已有模板名称
                    if (!TextUtils.isEmpty(tempName)) {
                        tempTv.setText(tempName);
                    }
                    // 线下商品
                    if (detail.getOffProductId() > 0) {
                        mOffProduct = new PmOffProductListModel();
                        mOffProduct.setProductId(detail.getOffProductId());
                        mOffProduct.setBatchNo(detail.getOffBatchNo());
                        mOffProduct.setTitle(detail.getOffProductTitle());

                        offProductTxt.setText(mOffProduct.getBatchNo() + "-" + mOffProduct.getTitle());
                        // Hides the rows that do not apply and locks the sale type, just as a new
                        // binding does.
                        changeOfflineMode();
                    }
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                T.showShort(context, message);
            }
        });
    }

    private void initImgs(List<SmFileInfoModel> imgs) {
        // Keeps the server models so uploadImg can match them by URL instead of uploading again.
        loadedFileModels.addAll(imgs);
        // 筛选图片加进去
        for (SmFileInfoModel model : imgs) {
            // The grid shows the pictures by URL, in the stored order.
            pictureList.add(model.getFileUrl());
        }
        adapter.setData(pictureList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The packaging editor returns the name under "result", and the per-box labels take that
        // name, e.g. "箱" gives "按箱计价", "公斤/箱", "一箱价格" and "元/箱".
        if (requestCode == EditTextActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String packageName = data.getStringExtra("result");
                packageNameTxt.setText(packageName);
                saleTypeTwoRb.setText("按" + packageName + "计价");
                guigeUnitTv.setText("公斤/" + packageName);
                priceTv.setText("一" + packageName + "价格");
                priceUnitTv.setText("元/" + packageName);
            }
        } else if (requestCode == OffProductSelectorActivity.CODE_REQUEST_OFF_PRODUCT) {
            // The offline product selector's result is handled separately.
            onOffProductSelectorActivityResult(requestCode, resultCode, data);
        } else {
            // Any other request code is passed to the picture popup, which handles its own
            // results.
            pop.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onOffProductSelectorActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled selection, or one without a "checked" row, leaves the current binding as it
        // is.
        if (resultCode != RESULT_OK) {
            return;
        }

        PmOffProductListModel row = (PmOffProductListModel) data.getSerializableExtra("checked");
        if (row == null) return;

        // The selected row replaces any earlier binding; a later save sends its id, batch number
        // and title.
        mOffProduct = row;
        offProductTxt.setText(row.getBatchNo() + "-" + row.getTitle());

        changeOfflineMode();
    }

    private void changeOfflineMode() {
        // 绑定线下商品后隐藏商品类别和产地
        productTypeLLayout.setVisibility(View.GONE);
        // Hides the category and origin rows; isComplete skips those checks for the same reason.
        placeRl.setVisibility(View.GONE);
        // Also locks the sale type to the one the offline product uses.
        lockSaleType();
    }

    /**
     * 锁定销售类型
     */
    private void lockSaleType() {
        if (mOffProduct != null) {
            // The offline product's sale type is an int, compared with the enum's value. Per box
            // locks the spec to the offline product's weight; any other value becomes per kg.
            if (mOffProduct.getSaleType() == ProductSaleTypeEnum.按箱卖.getValue()) {
                // check() runs onCheckedChanged, which sets saleType before the explicit layout
                // change below.
                saleTypeRg.check(R.id.rb_sale_type_two);
                changeSaleType(1);
                guigeEdt.setText(String.valueOf(mOffProduct.getPackageWeight()));
                guigeEdt.setEnabled(false);//锁定规格及单位
            } else {
                saleTypeRg.check(R.id.rb_sale_type_one);
                changeSaleType(0);
            }
            // 禁止修改销售方式
            saleTypeRg.setEnabled(false);
            for (int i = 0; i < saleTypeRg.getChildCount(); i++) {
                saleTypeRg.getChildAt(i).setEnabled(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Sets saleType before changing the layout, so the watchers fired by changeSaleType see
        // the new type.
        switch (checkedId) {
            case R.id.rb_sale_type_one:
                saleType = ProductSaleTypeEnum.按kg卖;
                changeSaleType(0);
                break;
            case R.id.rb_sale_type_three:
                saleType = ProductSaleTypeEnum.散装;
                changeSaleType(2);
                break;
            case R.id.rb_sale_type_two:
                saleType = ProductSaleTypeEnum.按箱卖;
                changeSaleType(1);
                break;
        }
    }
}
