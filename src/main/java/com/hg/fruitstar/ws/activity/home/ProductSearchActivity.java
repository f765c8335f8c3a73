/*
 * It adds one ProductListFragment and reruns its search whenever an editor action fires on the
 * search field or the status choice changes, passing the trimmed keyword and whether "on sale" is
 * selected.
 */
package com.hg.fruitstar.ws.activity.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrilix.core.util.KeyBoardUtil;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;
import com.hg.fruitstar.ws.fragment.home.ProductListFragment;

/**
 * 搜索商品: my products on sale or in the warehouse whose title holds the keyword typed.
 */
public class ProductSearchActivity extends YBaseActivity {
    private EditText searchEdt;
    private RadioGroup statusRg;
    private ProductListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search);
        initTitleBar("搜索商品");
        listFragment = new ProductListFragment();
        // The fragment is added once in onCreate, and each search reuses it instead of replacing
        // it.
        getSupportFragmentManager().beginTransaction().add(R.id.id_flayout, listFragment).commit();
        searchEdt = findViewById(R.id.search_et);
        statusRg = findViewById(R.id.rg_status);
        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action closes the keyboard and searches. Returning true consumes
                // the action.
                KeyBoardUtil.closeKeybord(searchEdt, context);
                search();
                return true;
            }
        });
        // Changing the status searches again at once with whatever keyword is in the field, even
        // an empty one.
        statusRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                search();
            }
        });
    }

    private void search() {
        // The flag is true only when rb_on_sale is checked; any other button, or none, gives
        // false.
        listFragment.search(searchEdt.getText().toString().trim(),
                statusRg.getCheckedRadioButtonId() == R.id.rb_on_sale);
    }
}
