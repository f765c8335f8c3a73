/*
 * Lists, by name, the shops returned by findMyShops. Tapping one passes that shop's id to
 * switchShop.
 */
package com.hg.fruitstar.ws.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.util.T;
import com.galrilix.model.IdAndNameModel;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;

import java.util.List;

/**
 * The user's shops; a tap switches the session to that shop.
 */
public class SettingShopChooseActivity extends YBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initTitleBar("切换店铺");
        final ListView listView = findViewById(R.id.list_view);
        actionClient.getShopAction().findMyShops(new ActionCallbackListener<List<IdAndNameModel>>() {
            @Override
            public void onSuccess(final List<IdAndNameModel> shops) {
                // Names are added in list order, so a row's position is also its index in shops,
                // which the click handler relies on.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(SettingShopChooseActivity.this, android.R.layout.simple_list_item_1);
                for (IdAndNameModel shop : shops) {
                    adapter.add(shop.getName());
                }
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The click handler reads the same final list the adapter was filled from,
                        // so the position picks the tapped shop's id.
                        switchShop(shops.get(position).getId());
                    }
                });
            }

            @Override
            public void onFailure(String event, String message) {
                // On failure the list gets no adapter and only the message is shown.
                T.showShort(context, message);
            }
        });
    }
}
