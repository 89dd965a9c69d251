// Stand-in for the Pinview library (not served here): one digit-only box for a 6-digit code.
package com.goodiebag.pinview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Holds a single EditText (child 0) that takes up to 6 digits. Each time a change leaves 6 digits
 * in it, the listener gets onDataEntered(this, true).
 */
public class Pinview extends LinearLayout {
    private static final int LENGTH = 6;

    private final EditText editText;
    private PinViewEventListener listener;

    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    public Pinview(Context context) {
        this(context, null);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL);
        editText = new EditText(context);
        DigitsKeyListener digits = DigitsKeyListener.getInstance("0123456789");
        editText.setKeyListener(digits);
        editText.setFilters(new InputFilter[] {digits, new InputFilter.LengthFilter(LENGTH)});
        editText.setEms(LENGTH);
        editText.setGravity(Gravity.CENTER);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == LENGTH && listener != null) {
                    listener.onDataEntered(Pinview.this, true);
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    public String getValue() {
        return editText.getText().toString();
    }
}
