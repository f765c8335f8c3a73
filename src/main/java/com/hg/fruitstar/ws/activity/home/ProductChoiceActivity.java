/*
 * A subclass supplies a title and an event name through its constructor, fetches the list in load
 * and labels each item with nameOf. onCreate shows a progress dialog, requests the list, builds
 * single-choice rows in the same order as items and checks the rows for which isCurrent is true. A
 * tap posts the item at the same position and closes the screen.
 */
package com.hg.fruitstar.ws.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.util.MessageEvent;
import com.galrilix.core.util.T;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker of the product form: a list from the server under a title; a tap posts the chosen
 * model in MessageEvent.msgs under the picker's event and closes the screen.
 */
public abstract class ProductChoiceActivity<M> extends YBaseActivity implements AdapterView.OnItemClickListener {
    private final String title;
    private final String event;
    private ListView listView;
    /**
     * This starts as an empty list, so a null reply leaves an empty list rather than null.
     */
    private List<M> items = new ArrayList<>();

    /**
     * Subclasses call this from their no-argument constructors, because Android creates activities
     * through that constructor.
     */
    protected ProductChoiceActivity(String title, String event) {
        this.title = title;
        this.event = event;
    }

    /** Asks the server for the list. */
    protected abstract void load(ActionCallbackListener<List<M>> callback);

    /**
     * This is the label shown for an item's row.
     */
    protected abstract String nameOf(M item);

    /** Whether the item is the one chosen before, which the list shows checked. */
    protected boolean isCurrent(M item) {
        // By default no row starts checked.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_choice);
        initTitleBar(title);
        listView = findViewById(R.id.id_lv_choice);
        listView.setOnItemClickListener(this);
        // Both callbacks dismiss this dialog, and then the list is filled or a toast is shown.
        dialogUtil.showProgressDialog();
        load(new ActionCallbackListener<List<M>>() {
            @Override
            public void onSuccess(List<M> data) {
                dialogUtil.dismissProgressDialog();
                // A null reply keeps the current list, which is empty on first load, and an empty
                // adapter is still set.
                if (data != null) {
                    items = data;
                }
                List<String> names = new ArrayList<>();
                for (M item : items) {
                    names.add(nameOf(item));
                }
                // Rows are built in the same order as items, so a row's position is also its index
                // in items.
                listView.setAdapter(new ArrayAdapter<>(ProductChoiceActivity.this,
                        android.R.layout.simple_list_item_single_choice, names));
                // Each row's checked state is set from isCurrent, which lets a subclass mark the
                // earlier choice.
                for (int i = 0; i < items.size(); i++) {
                    listView.setItemChecked(i, isCurrent(items.get(i)));
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                dialogUtil.dismissProgressDialog();
                T.showShort(context, message);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // items.get(position) relies on the rows and items sharing one order. The model goes in
        // the event's third argument, and subscribers match on the event name.
        EventBus.getDefault().post(new MessageEvent(event, "", items.get(position)));
        // The screen closes right after posting, so one tap delivers only one item.
        finish();
    }
}
