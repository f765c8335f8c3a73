/*
 * Lets the user pick one offline product from a searchable server list and returns it to the
 * caller. show starts the screen for a result with the current selection, which initBundle reads
 * and the adapter marks as checked. initData queries by the search box text and refills the
 * adapter, and the keyboard action can re-query. The title-bar confirm returns the adapter's
 * selection under "checked" with RESULT_OK.
 */
package com.hg.fruitstar.ws.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.control.TitleBar;
import com.galrilix.core.util.KeyBoardUtil;
import com.galrilix.model.PmOffProductListModel;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;
import com.hg.fruitstar.ws.adapter.home.OffProductSelectorAdapter;

import java.util.List;

/**
 * 选择线下商品
 */
public class OffProductSelectorActivity extends YBaseActivity {
    /**
     * Request code the caller matches in onActivityResult for this screen's result.
     */
    public static final int CODE_REQUEST_OFF_PRODUCT = 0x1e9;

    /**
     * Keyword of the last query sent, compared with the box text to decide whether a keyboard
     * action reloads.
     */
    private String mSearchKey = "";
    private TextView mEmptyTv;

    /**
     * Selection passed in by show; it may be null and is handed to the adapter as the initial
     * check.
     */
    private PmOffProductListModel mChecked;

    public static void show(Activity activity, PmOffProductListModel offProductListModel) {
        Intent intent = new Intent(activity, OffProductSelectorActivity.class);
        intent.putExtra("offProduct", offProductListModel);
        activity.startActivityForResult(intent, CODE_REQUEST_OFF_PRODUCT);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_off_product_selector);
        initBundle(getIntent().getExtras());
        initView();
        initData();
    }

    /**
     * Reads the "offProduct" extra that show puts, so the extras bundle must be present.
     */
    private void initBundle(Bundle extras) {
        mChecked = (PmOffProductListModel) extras.getSerializable("offProduct");
    }

    private void initView() {
        initTitleBar("请选择");
        titleBar.setDividerHeight(0);
        titleBar.addAction(new TitleBar.TextAction("确定") {
            @Override
            public void performAction(View view) {
                onConfirm();
            }
        });
        mSearchKeyView = findViewById(R.id.search_et);
        mRecyclerView = findViewById(R.id.recycleView);
        mEmptyTv = findViewById(R.id.tips_tv);

        mSearchKeyView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                KeyBoardUtil.closeKeybord(mSearchKeyView, context);
                String searchKeyword = mSearchKeyView.getText().toString();
                // Reloads when the box is empty or differs from the last query. With "apple" last
                // sent, entering "apple" again returns false and keeps the list, while an empty
                // box always reloads the full list.
                if(TextUtils.isEmpty(searchKeyword) || !searchKeyword.equals(mSearchKey)) {
                    initData();
                    return true;
                }
                return false;
            }
        });

        mOffProductSelectorAdapter = new OffProductSelectorAdapter(context);
        mOffProductSelectorAdapter.setChecked(mChecked);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mOffProductSelectorAdapter);
    }

    /**
     * Without a selection, the screen stays open with a prompt; otherwise the chosen model is
     * returned under "checked".
     */
    private void onConfirm(){
        PmOffProductListModel checked = mOffProductSelectorAdapter.getChecked();
        if(checked == null){
            Toast.makeText(context, "请选择要绑定的商品", Toast.LENGTH_SHORT).show();
            return ;
        }
        Intent intent = new Intent();
        intent.putExtra("checked",checked);
        setResult(RESULT_OK,intent);
        this.finish();
    }

    private void initData() {
        dialogUtil.showProgressDialog();
        // mSearchKey is updated before the request so that the editor check compares against what
        // was last sent, even if that request fails.
        mSearchKey = mSearchKeyView.getText().toString();
        actionClient.getProductAction().findMyOffProductList(mSearchKey, new ActionCallbackListener<List<PmOffProductListModel>>() {
            @Override
            public void onSuccess(List<PmOffProductListModel> data) {
                dialogUtil.dismissProgressDialog();
                mOffProductSelectorAdapter.resetItem(data);

                // The empty hint shows for a null or empty result; on failure it is hidden and
                // only the message appears.
                if (data == null || data.isEmpty()) {
                    mEmptyTv.setVisibility(View.VISIBLE);
                } else {
                    mEmptyTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                dialogUtil.dismissProgressDialog();
                mEmptyTv.setVisibility(View.GONE);
                Toast.makeText(OffProductSelectorActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Assigned in initView; initData reads mSearchKeyView, so initView must run first.
     */
    OffProductSelectorAdapter mOffProductSelectorAdapter;
    RecyclerView mRecyclerView;
    EditText mSearchKeyView;
}
