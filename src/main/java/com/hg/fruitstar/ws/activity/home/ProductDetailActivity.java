package com.hg.fruitstar.ws.activity.home;

import android.os.Bundle;

import com.galrilix.core.util.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 商品描述: edits the description of extra "miaoshu"; 保存 posts "miaoshu" with the text in msg.
 */
public class ProductDetailActivity extends EditTextActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("商品描述");
        editText.setText(getIntent().getStringExtra("miaoshu"));
    }

    @Override
    protected void onSave(String text) {
        EventBus.getDefault().post(new MessageEvent("miaoshu", text));
        finish();
    }
}
