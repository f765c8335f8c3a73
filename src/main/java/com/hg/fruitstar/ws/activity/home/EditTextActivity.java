/*
 * show opens the editor for a result with a title and a starting text. The title bar's 保存 action
 * passes the trimmed text to onSave, which subclasses can override to deliver it another way, as
 * ProductDetailActivity does with an event.
 */
package com.hg.fruitstar.ws.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galrilix.core.control.TitleBar;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;

/**
 * One text field under a title; 保存 returns the text as RESULT_OK with extra "result".
 */
public class EditTextActivity extends YBaseActivity {
    /**
     * Callers compare this code in onActivityResult to recognise the reply from this screen.
     */
    public static final int REQUEST_CODE = 1;
    protected EditText editText;

    public static void show(Activity activity, String title, String text) {
        Intent intent = new Intent(activity, EditTextActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
        initTitleBar(getIntent().getStringExtra("title"));
        // The action reads editText only when tapped, and editText is assigned a few lines later
        // in onCreate, so it is set before any tap.
        titleBar.addAction(new TitleBar.TextAction("保存") {
            @Override
            public void performAction(View view) {
                // The text is trimmed, so a value of only spaces is returned as an empty string.
                onSave(editText.getText().toString().trim());
            }
        });
        editText = findViewById(R.id.id_edt_text);
        editText.setText(getIntent().getStringExtra("text"));
    }

    /**
     * By default the activity finishes with RESULT_OK. Backing out without saving leaves the
     * caller with the default result and no "result" extra.
     */
    protected void onSave(String text) {
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }
}
