/*
 * Drives an in-layout keyboard for one EditText. The constructor binds the activity's
 * keyboard_view to the qwerty layout, and the listener edits the field's text at the cursor as
 * keys arrive. Delete, Done and Shift have their own handling, and every other code is inserted as
 * a character. showKeyboard and hideKeyboard only switch the view's visibility.
 */
package com.tordevia.huludao.util;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.tordevia.huludao.R;

/**
 * @classType 密码安全键盘
 * @className KeyboardUtil
 */

public class KeyboardUtil {
    private KeyboardView keyboardView;
    private EditText ed;

    public KeyboardUtil(Activity activity, Context context, EditText edit) {
        this.ed = edit;
        // The activity's layout must contain keyboard_view, or the next line fails on null.
        keyboardView = activity.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(new Keyboard(context, R.xml.qwerty));
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(listener);
    }

    private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = ed.getText();
            int start = ed.getSelectionStart();
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // At the start of the field, delete does nothing instead of cutting a negative
                // range.
                if (start > 0) {
                    editable.delete(start - 1, start);
                }
            } else if (primaryCode == Keyboard.KEYCODE_DONE) {
                hideKeyboard();
            } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                // Shift stays on after a character is typed; only another Shift press turns it
                // off.
                keyboardView.setShifted(!keyboardView.isShifted());
            } else {
                // The key code is used as the character itself, e.g. code 104 is 'h', which is
                // inserted as 'H' while the keyboard is shifted.
                char key = (char) primaryCode;
                editable.insert(start, Character.toString(keyboardView.isShifted() ? Character.toUpperCase(key) : key));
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
    };

    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
    }
}
