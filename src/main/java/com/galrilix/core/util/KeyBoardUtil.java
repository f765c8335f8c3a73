/*
 * Hides the soft keyboard, either for a given EditText or for whichever view has focus in an
 * activity. Both ask InputMethodManager to hide input for that view's window token.
 */
package com.galrilix.core.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具
 */
public class KeyBoardUtil {

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 收起当前获得焦点的输入框的键盘，没有焦点时什么也不做
     */
    public static void hideSoftKeybord(Activity activity) {
        // Without a focused view there is no window token to hide input for.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
