/*
 * A card-like checkbox built on a frame layout: it inflates a layout with a title and a content
 * text, keeps a checked flag, and restyles backgrounds and text colors to match that flag. A click
 * on the frame flips the flag only when a listener is registered, then reports the new value;
 * setChecked stores a value and restyles at once. setText can be called any time after
 * construction.
 */
package com.app.consumer.coffee.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.consumer.coffee.R;

public class MulCheckBox extends FrameLayout implements View.OnClickListener {

    private Context context;

    private LayoutInflater layoutInflater;

    private View rootView;

    private TextView titleTV;
    private TextView contentTV;

    private OnViewCheckedChanged onViewCheckedChanged;
    /**
     * Starts false, and nothing is restyled until setChecked runs, so the first look comes from
     * the inflated layout itself.
     */
    private boolean checked;

    public MulCheckBox(Context context) {
        super(context);

        this.context = context;
        initView();
    }

    public MulCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initView();
    }

    public MulCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initView();
    }

    /**
     * All three constructors call this. Inflating with a null parent means the layout root's own
     * layout params are ignored; the root is then added as the frame's only child.
     */
    private void initView() {

        if (context != null) {
            layoutInflater = LayoutInflater.from(context);
            rootView = layoutInflater.inflate(R.layout.layout_item_mul_checkbox, null, false);
        }

        // If the context was null, no child, text views or click listener exist, so setText's null
        // checks and the rootView check in resetView make later calls do nothing.
        if (rootView != null) {
            addView(rootView);

            titleTV = (TextView) rootView.findViewById(R.id.layout_item_title);
            contentTV = (TextView) rootView.findViewById(R.id.layout_item_content);

            setOnClickListener(this);
        }
    }

    /**
     * Both branches set the same four properties, so switching from checked to unchecked fully
     * restores the normal style.
     */
    private void resetView() {

        if (rootView != null) {

            if (checked) {
                rootView.setBackgroundResource(R.drawable.shape_mul_checkbox_select_bg_style);

                titleTV.setTextColor(ContextCompat.getColor(context, R.color.base_coffee_color));

                contentTV.setTextColor(ContextCompat.getColor(context, R.color.white));
                contentTV.setBackgroundResource(R.drawable.shape_mul_checkbox_selected_txt_style);
            } else {
                rootView.setBackgroundResource(R.drawable.shape_mul_checkbox_bg_style);

                titleTV.setTextColor(ContextCompat.getColor(context, R.color.base_txt_color));

                contentTV.setTextColor(ContextCompat.getColor(context, R.color.base_txt_color));
                contentTV.setBackgroundResource(R.drawable.shape_mul_checkbox_txt_style);
            }
        }
    }

    public void setText(String title, String content) {
        if (titleTV != null) {
            titleTV.setText(title);
        }

        if (contentTV != null) {
            contentTV.setText(content);
        }
    }

    /**
     * Does not call the listener, so calling it from onCheck does not loop back into onClick.
     */
    public void setChecked(boolean isCheck) {

        this.checked = isCheck;
        resetView();
    }

    public boolean getChecked() {
        return checked;
    }

    @Override
    public void onClick(View view) {
        // The state only toggles when a listener is set; the listener is expected to refresh the view
        if (onViewCheckedChanged != null) {
            // The flag flips before the callback, so onCheck receives the new value, e.g. false
            // becomes true.
            checked = !checked;
            onViewCheckedChanged.onCheck(view, checked);
        }
    }

    public void setOnViewCheckedChanged(OnViewCheckedChanged onViewCheckedChanged) {
        this.onViewCheckedChanged = onViewCheckedChanged;
    }

    public interface OnViewCheckedChanged {
        void onCheck(View v, boolean isChecked);
    }
}
