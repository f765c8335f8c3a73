/*
 * Runs a product management screen with two tabs that switch between an on-sale list and a
 * not-yet-shelved list inside one container, plus buttons that open search or a product submit
 * screen. Each tab click calls showTab, which only restyles the two buttons and their underlines,
 * and then display, which hides and shows the fragments. initView and display share the fragments
 * array and currentTab, where index 0 is the on-sale list and index 1 is the other list. The add
 * buttons read two stored preferences to pick which submit screen opens and what createType extra
 * it receives.
 */
package com.hg.fruitstar.ws.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galrilix.core.util.SPUtil;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;
import com.hg.fruitstar.ws.fragment.home.ProductOnSaleFragment;
import com.hg.fruitstar.ws.fragment.home.ProductUnShelvesFragment;

/**
 * 商品管理，主页
 */
public class ProductManagerActivity extends YBaseActivity {

    private static final String TAG = ProductManagerActivity.class.getSimpleName();
    /** 搜索栏 */
    private LinearLayout searchLl;
    /** 出售中 按钮 */
    private Button saleBtn;
    /** 待上架 按钮 */
    private Button shelvesBtn;
    /** 出售中下划线 */
    private View saleLine;
    /** 待上架下划线 */
    private View shelvesLine;

    /** 添加商品 按钮 */
    private Button addBtn;
    /** 添加好货 按钮 */
    private Button addGoodBtn;
    /**
     * Taken from getSupportFragmentManager in initView; display needs it there before any tab
     * click.
     */
    private FragmentManager fragmentManager;
    /**
     * Slot 0 is the on-sale list and slot 1 the not-shelved list, the same indexes that showTab
     * and display use.
     */
    private Fragment[] fragments;
    /**
     * Holds the index of the fragment now shown; display compares against it to choose what to
     * hide and which way to animate.
     */
    private int currentTab = 0; // 当前fragment的index

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there reads from it.
        setContentView(R.layout.activity_product_manager);

        initView();
        initListener();
    }

    private void initView() {
        initTitleBar("商品管理");
        searchLl = findViewById(R.id.id_ll_search);
        saleBtn = findViewById(R.id.id_btn_sale);
        shelvesBtn = findViewById(R.id.id_btn_shelves);
        saleLine = findViewById(R.id.line1);
        shelvesLine = findViewById(R.id.line2);
        // Must run after saleBtn, shelvesBtn, saleLine and shelvesLine are looked up, because
        // showTab touches all four; the add buttons are not needed yet.
        showTab(0);
        addBtn = findViewById(R.id.id_btn_add);
        addGoodBtn = findViewById(R.id.id_btn_add_good);

        // Kept in a local so that a fresh start can add it directly; the array slot may be
        // replaced by a restored instance below.
        final ProductOnSaleFragment onSaleFragment = ProductOnSaleFragment.getInstance();
        fragments = new Fragment[]{onSaleFragment, ProductUnShelvesFragment.getInstance()};

        // 添加显示第一个fragment
        fragmentManager = getSupportFragmentManager();
        // Made again after a rotation or a process restore, the screen gets its lists back from the
        // manager: they take their places in the array, the tab whose list was shown is shown
        // again, and no list is added a second time.
        for (Fragment restored : fragmentManager.getFragments()) {
            if (restored instanceof ProductOnSaleFragment) {
                fragments[0] = restored;
            } else if (restored instanceof ProductUnShelvesFragment) {
                fragments[1] = restored;
            }
        }
        // Only the on-sale list is added on a fresh start, so an added slot 0 means the fragments
        // were restored. If it is hidden, the second tab was the one showing; the return skips
        // adding it a second time.
        if (fragments[0].isAdded()) {
            currentTab = fragments[0].isHidden() ? 1 : 0;
            showTab(currentTab);
            return;
        }
        // On a fresh start only the first list goes into the container; display adds the second
        // one the first time its tab is chosen.
        fragmentManager.beginTransaction()
                .add(R.id.id_flayout, onSaleFragment)
                .show(onSaleFragment)
                .commit();
    }

    private void initListener() {
        saleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showTab only restyles the tab bar, so display must also run to swap the
                // fragments.
                showTab(0);
                ProductManagerActivity.this.display(0);
            }
        });
        shelvesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(1);
                ProductManagerActivity.this.display(1);
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored values default to true and 0 when nothing is saved. With nothing
                // stored the test fails and the direct-origin screen opens; only when IS_INNER is
                // true and SHOP_AUTH_STATUS is 4 does ProductSubmitActivity open.
                Boolean isInner = (Boolean)SPUtil.get(context, "IS_INNER", true);
                Integer status = (Integer)SPUtil.get(context, "SHOP_AUTH_STATUS", 0);
                if (isInner && status == 4) {
                    // 跳转到商品发布页面
                    ProductManagerActivity.this.startActivity(new Intent(ProductManagerActivity.this, ProductSubmitActivity.class));
                } else {
                    Intent intent = new Intent(ProductManagerActivity.this, ProductSubmitDirectOriginActivity.class);
                    intent.putExtra("createType", "create");
                    ProductManagerActivity.this.startActivity(intent);
                }
            }
        });
        addGoodBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same test as the add button. When it passes, the good-product submit screen
                // opens; otherwise the direct-origin screen opens with createType "create_good"
                // instead of "create".
                Boolean isInner = (Boolean)SPUtil.get(context, "IS_INNER", true);
                Integer status = (Integer)SPUtil.get(context, "SHOP_AUTH_STATUS", 0);
                if (isInner && status == 4) {
                    // 跳转到好货发布页面
                    Intent intent = new Intent(ProductManagerActivity.this, ProductSubmitGoodOtherActivity.class);
                    intent.putExtra("createType", "create");
                    ProductManagerActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(ProductManagerActivity.this, ProductSubmitDirectOriginActivity.class);
                    intent.putExtra("createType", "create_good");
                    ProductManagerActivity.this.startActivity(intent);
                }
            }
        });
        searchLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen with no extras.
                ProductManagerActivity.this.startActivity(new Intent(ProductManagerActivity.this, ProductSearchActivity.class));
            }
        });
    }

    /**
     * 切换显示fragment
     * @param index 需要显示的fragment的index
     */
    public void display(int index){
        // A click on the tab already showing builds no transaction. For example, going from tab 0
        // to tab 1 slides in from the right, and going back uses the left-in animation.
        if (currentTab != index){
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            //隐藏当前fragment
            if (index > currentTab) {
                transaction.setCustomAnimations(R.anim.activity_right_in,R.anim.activity_left_out);
            } else {
                transaction.setCustomAnimations(R.anim.activity_left_in,R.anim.activity_right_out);
            }
            transaction.hide(fragments[currentTab]);

            //显示需要切换的fragment
            if (!fragments[index].isAdded()){
                transaction.add(R.id.id_flayout, fragments[index]);
            }
            transaction.show(fragments[index]).commit();
        }
        // Updated after the commit is queued, so the next call hides this fragment.
        currentTab = index;
    }

    /**
     * 设置选中tab
     * @param index 选中的tab的index
     */
    private void showTab(int index) {
        // Any index other than 0 selects the second tab.
        if (index == 0) {
            saleBtn.setTextColor(Color.parseColor("#3a93f9"));
            saleLine.setVisibility(View.VISIBLE);
            shelvesBtn.setTextColor(Color.parseColor("#666666"));
            shelvesLine.setVisibility(View.GONE);

        } else {
            saleBtn.setTextColor(Color.parseColor("#666666"));
            saleLine.setVisibility(View.GONE);
            shelvesBtn.setTextColor(Color.parseColor("#3a93f9"));
            shelvesLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
