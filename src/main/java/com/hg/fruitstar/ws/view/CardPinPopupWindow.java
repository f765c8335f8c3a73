/*
 * Six-digit PIN pad popup. The constructor inflates the layout and adds twelve buttons to the pad
 * in rows of three, each of which calls onKey. onKey edits the pin buffer, and refresh redraws the
 * row of dots. show empties the buffer before showing the popup at the bottom of the anchor, and
 * the listener is called when the sixth digit goes in.
 */
package com.hg.fruitstar.ws.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hg.fruitstar.ws.R;

/**
 * 刷卡-密码键盘: a six-digit PIN pad; the listener gets the PIN once the sixth digit is in.
 */
public class CardPinPopupWindow extends PopupWindow {

    private static final int PIN_LENGTH = 6;
    /**
     * The order gives four rows: 1–3, 4–6, 7–9, then clear, 0 and delete. i % 3 starts a new row
     * at indexes 0, 3, 6 and 9.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "清空", "0", "删除"};

    private View anchor;
    private TextView pinTv;
    private StringBuilder pin = new StringBuilder();
    private CardPinListener cardPinListener;

    public CardPinPopupWindow(Activity activity, View anchor) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_card_pin, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.anchor = anchor;
        LinearLayout pad = getContentView().findViewById(R.id.ll_pin_pad);
        pinTv = pad.findViewById(R.id.tv_pin);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(activity);
                pad.addView(row);
            }
            final String key = KEYS[i];
            Button button = new Button(activity);
            button.setText(key);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKey(key);
                }
            });
            // A width of 0 with weight 1 makes the three buttons of a row share its width equally.
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        refresh();
    }

    private void onKey(String key) {
        if ("清空".equals(key)) {
            pin.setLength(0);
        } else if ("删除".equals(key)) {
            if (pin.length() > 0) {
                pin.deleteCharAt(pin.length() - 1);
            }
        } else if (pin.length() < PIN_LENGTH) {
            pin.append(key);
            refresh();
            // The listener fires only at the moment the length reaches six. The buffer is not
            // emptied afterwards, so another report needs a delete or clear first.
            if (pin.length() == PIN_LENGTH && cardPinListener != null) {
                cardPinListener.onComplete(pin.toString());
            }
            return;
        }
        refresh();
    }

    // Filled dots for the digits typed, hollow ones for the rest.
    private void refresh() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < PIN_LENGTH; i++) {
            dots.append(i < pin.length() ? "●" : "○");
        }
        pinTv.setText(dots);
    }

    public void clearText() {
        pin.setLength(0);
        refresh();
    }

    public void show() {
        // Emptying the buffer on every show keeps a PIN from an earlier opening from carrying
        // over.
        clearText();
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void setCardPinListener(CardPinListener cardPinListener) {
        this.cardPinListener = cardPinListener;
    }

    public interface CardPinListener {
        void onComplete(String content);
    }
}
