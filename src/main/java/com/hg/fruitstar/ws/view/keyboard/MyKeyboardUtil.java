package com.hg.fruitstar.ws.view.keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.galrilix.core.util.KeyBoardUtil;
import com.hg.fruitstar.ws.R;

/**
 * 自定义数字键盘: types digits and a dot into the attached EditText (from its end on), deletes before
 * the cursor and hides itself; the system keyboard stays closed while it is used.
 */
public class MyKeyboardUtil implements KeyboardView.OnKeyboardActionListener {

    private Activity activity;
    private MyKeyBoardView keyboardView;
    private EditText editText;

    /**
     * @param isPreview whether a pressed key shows its preview bubble
     */
    public MyKeyboardUtil(Activity activity, MyKeyBoardView keyboardView, boolean isPreview) {
        this.activity = activity;
        this.keyboardView = keyboardView;
        keyboardView.setKeyboard(new Keyboard(activity, R.xml.keyboard_number));
        keyboardView.setPreviewEnabled(isPreview);
        keyboardView.setOnKeyboardActionListener(this);
    }

    public void attachTo(EditText editText) {
        this.editText = editText;
        editText.setShowSoftInputOnFocus(false);
        editText.setSelection(editText.length());
        KeyBoardUtil.hideSoftKeybord(activity);
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            hideKeyboard();
            return;
        }
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        if (start < 0) {
            start = text.length();
        }
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (start > 0) {
                text.delete(start - 1, start);
            }
        } else if (primaryCode != '.' || ((editText.getInputType() & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0
                && text.toString().indexOf('.') < 0)) {
            // A dot goes only into a field that takes decimals, and only once.
            text.insert(start, String.valueOf((char) primaryCode));
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
