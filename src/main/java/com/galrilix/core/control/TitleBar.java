/*
 * Builds a title bar entirely in code: a vertical LinearLayout holding a 48dp RelativeLayout bar
 * and a divider view below it. The bar holds three views: a left button pinned left and hidden
 * until it gets an image, a centered column with title and subtitle, and a right-aligned row to
 * which addAction appends text buttons. Setters change these views after construction;
 * setActionTextColor only affects buttons added afterwards.
 */
package com.galrilix.core.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrilix.core.util.DensityUtil;

/**
 * 标题栏：左边"返回"按钮（图片作背景），中间标题（"标题\n副标题" 时换行处之后为副标题），右边文字按钮，底部分割线
 */
public class TitleBar extends LinearLayout {
    private final TextView leftButton;
    private final TextView titleText;
    private final TextView subTitleText;
    private final LinearLayout actionLayout;
    private final View divider;
    /**
     * Default color for action buttons until setActionTextColor is called.
     */
    private int actionTextColor = Color.BLACK;

    /**
     * 右边的文字按钮，点击时调用 performAction
     */
    public abstract static class TextAction {
        private final String text;

        public TextAction(String text) {
            this.text = text;
        }

        public abstract void performAction(View view);
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        RelativeLayout bar = new RelativeLayout(context);
        // The bar's height is converted from 48dp, so it grows with screen density.
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

        leftButton = new TextView(context);
        leftButton.setText("返回");
        leftButton.setTextColor(Color.WHITE);
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        leftButton.setGravity(Gravity.CENTER);
        // Hidden until setLeftImageResource; setting a click listener alone does not show it.
        leftButton.setVisibility(GONE);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(dp(48), dp(48));
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bar.addView(leftButton, leftParams);

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(VERTICAL);
        titleLayout.setGravity(Gravity.CENTER);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setSingleLine();
        subTitleText = new TextView(context);
        subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subTitleText.setSingleLine();
        subTitleText.setVisibility(GONE);
        titleLayout.addView(titleText);
        titleLayout.addView(subTitleText);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The title column is centered in the whole bar, independently of the widths of the left
        // button and the actions.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(titleLayout, titleParams);

        actionLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        actionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bar.addView(actionLayout, actionParams);

        divider = new View(context);
        // The divider is 1 pixel high, not 1dp, and has no color until setDividerColor is called.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setLeftImageResource(int resId) {
        leftButton.setBackgroundResource(resId);
        leftButton.setVisibility(VISIBLE);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        // String.valueOf turns a null title into the text "null".
        String text = String.valueOf(title);
        // Only the first newline splits: "订单\n共3条" shows 订单 as title and 共3条 as a visible
        // subtitle; without a newline the subtitle is cleared and hidden.
        int newline = text.indexOf('\n');
        titleText.setText(newline < 0 ? text : text.substring(0, newline));
        subTitleText.setText(newline < 0 ? "" : text.substring(newline + 1));
        subTitleText.setVisibility(newline < 0 ? GONE : VISIBLE);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setSubTitleColor(int color) {
        subTitleText.setTextColor(color);
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    public void setDividerHeight(int height) {
        // height is in pixels and is written into the existing layout params; requestLayout makes
        // the change take effect.
        divider.getLayoutParams().height = height;
        divider.requestLayout();
    }

    /**
     * 之后加入的文字按钮用这个颜色
     */
    public void setActionTextColor(int color) {
        actionTextColor = color;
    }

    public void addAction(final TextAction action) {
        TextView view = new TextView(getContext());
        view.setText(action.text);
        view.setTextColor(actionTextColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        // Each new button goes to the right of those added before it; none can be removed here.
        actionLayout.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Converts dp to pixels through DensityUtil using this view's context.
     */
    private int dp(int value) {
        return DensityUtil.dip2px(getContext(), value);
    }
}
