/*
 * Builds a horizontal row from an inflated layout holding an EditText and a clear icon. The row
 * listens to its own EditText, so every text change, whether typed, set in code or cleared by the
 * icon, goes through afterTextChanged. That method shows or hides the icon and reports empty or
 * non-empty text to the optional listener. initView must run before any other method, because they
 * all use the two child views it looks up.
 */
package com.app.consumer.coffee.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.consumer.coffee.R;

/**
 * Input row: an EditText with a clear button that shows while there is text. getText returns the
 * text as a String; each change is reported to the listener as empty or changed.
 */
public class DelEditText extends LinearLayout implements TextWatcher, View.OnClickListener {

    private EditText editText;
    private ImageView clearIV;

    private OnEditTextDataChanged onEditTextDataChanged;

    public DelEditText(Context context) {
        super(context);
        initView(context);
    }

    public DelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DelEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        // Calls super directly because the overridden setGravity sends gravity to the EditText
        // once it exists.
        super.setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_del_edit_text, this, true);
        editText = (EditText) findViewById(R.id.del_edit_text_input);
        clearIV = (ImageView) findViewById(R.id.del_edit_text_clear);
        editText.addTextChangedListener(this);
        clearIV.setOnClickListener(this);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
        // Puts the cursor after the new text instead of at the start.
        editText.setSelection(editText.getText().length());
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setSingleLine() {
        editText.setSingleLine();
    }

    /**
     * Aligns the text inside the input; before the input exists (while the row is being built)
     * it aligns the row's children.
     */
    @Override
    public void setGravity(int gravity) {
        // The LinearLayout constructor can call setGravity before initView has run, while editText
        // is still null.
        if (editText == null) {
            super.setGravity(gravity);
        } else {
            editText.setGravity(gravity);
        }
    }

    public void setOnEditTextDataChanged(OnEditTextDataChanged onEditTextDataChanged) {
        this.onEditTextDataChanged = onEditTextDataChanged;
    }

    @Override
    public void onClick(View v) {
        // Clearing goes through afterTextChanged, which hides this icon and calls onTextIsEmpty.
        editText.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This also runs for setText and for clearing, not only for typing, so the listener sees
        // changes made in code as well.
        boolean empty = s.length() == 0;
        clearIV.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (onEditTextDataChanged != null) {
            if (empty) {
                onEditTextDataChanged.onTextIsEmpty();
            } else {
                onEditTextDataChanged.onTextChanged();
            }
        }
    }

    public interface OnEditTextDataChanged {
        void onTextIsEmpty();

        void onTextChanged();
    }
}
