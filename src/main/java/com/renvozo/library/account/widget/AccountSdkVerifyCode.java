/*
 * Wraps a numeric EditText limited to CODE_LENGTH characters and reports each text change to an
 * InputCompleteListener. A length of exactly CODE_LENGTH counts as complete; any other length
 * counts as invalid. getInputCode, getEditText and clear give the owner direct access to the
 * field.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvozo.library.account.R;

/**
 * The SMS-code field: reports when all CODE_LENGTH digits are typed.
 */
public class AccountSdkVerifyCode extends LinearLayout {
    public static final int CODE_LENGTH = 6;
    private final EditText editText;
    /**
     * Null until set; while null, text changes produce no callbacks.
     */
    private InputCompleteListener listener;

    public interface InputCompleteListener {
        void inputComplete();

        void invalidContent();
    }

    public AccountSdkVerifyCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setId(R.id.accountsdk_verify_code_input);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter keeps the text at most CODE_LENGTH characters long, so
        // afterTextChanged sees lengths from 0 to 6 only.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setLetterSpacing(0.5f);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                if (s.length() == CODE_LENGTH) {
                    listener.inputComplete();
                } else {
                    listener.invalidContent();
                }
            }
        });
    }

    /**
     * Setting the listener does not replay the current text; only later edits are reported.
     */
    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public String getInputCode() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Setting empty text goes through the watcher, so a registered listener gets invalidContent.
     */
    public void clear() {
        editText.setText("");
    }
}
