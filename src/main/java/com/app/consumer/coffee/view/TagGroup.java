/*
 * Builds one TextView per string in setTags and lays them out in wrapping rows. onMeasure and
 * onLayout walk the children with the same wrap rule, so the measured height matches where the
 * tags end up. Each tag stores its index as its View tag, and onClick uses that index to swap the
 * checked style between the old and new tag before telling the listener. checkedIndex is the only
 * selection state; -1 means nothing is checked.
 */
package com.app.consumer.coffee.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.consumer.coffee.R;

import java.util.List;

/**
 * Single-choice group of tags laid out left to right, wrapping into new rows. Tapping a tag checks
 * it, unchecks the one checked before and reports the tag's text and index to the listener.
 */
public class TagGroup extends ViewGroup implements View.OnClickListener {

    private final int spacing;
    private final int padH;
    private final int padV;

    /**
     * Index of the checked tag among the children, or -1 for none.
     */
    private int checkedIndex = -1;

    private OnTagCheckedListener onTagCheckedListener;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // With the density turned into pixels at construction, e.g. density 2 gives spacing 20,
        // padH 28 and padV 12. spacing is the gap both between tags in a row and between rows.
        spacing = (int) (10 * density);
        padH = (int) (14 * density);
        padV = (int) (6 * density);
    }

    /**
     * Replaces the tags; none is checked afterwards.
     */
    public void setTags(List<String> tags) {
        removeAllViews();
        // No tag is checked in the new set, so no old index can point at the new tags.
        checkedIndex = -1;
        for (int i = 0; i < tags.size(); i++) {
            TextView tag = new TextView(getContext());
            tag.setText(tags.get(i));
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tag.setGravity(Gravity.CENTER);
            tag.setPadding(padH, padV, padH, padV);
            // onClick reads this back as an Integer, so the tag slot must hold nothing else.
            tag.setTag(i);
            tag.setOnClickListener(this);
            addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            styleTag(tag, false);
        }
    }

    public void setOnTagCheckedListener(OnTagCheckedListener onTagCheckedListener) {
        this.onTagCheckedListener = onTagCheckedListener;
    }

    private void styleTag(TextView tag, boolean checked) {
        int coffee = ContextCompat.getColor(getContext(), R.color.base_coffee_color);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(padV * 3);
        // The corner radius and stroke scale with padV; e.g. padV 12 gives radius 36 and stroke 3,
        // and padV 6 gives radius 18 and stroke 1.
        bg.setStroke(Math.max(1, padV / 4), checked ? coffee : ContextCompat.getColor(getContext(), R.color.base_txt_color));
        bg.setColor(checked ? coffee : ContextCompat.getColor(getContext(), R.color.white));
        tag.setBackground(bg);
        tag.setTextColor(ContextCompat.getColor(getContext(), checked ? R.color.white : R.color.base_txt_color));
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        // The range check skips restyling when nothing is checked. Tapping the checked tag again
        // restyles it and reports it once more.
        if (checkedIndex >= 0 && checkedIndex < getChildCount()) {
            styleTag((TextView) getChildAt(checkedIndex), false);
        }
        checkedIndex = index;
        styleTag((TextView) v, true);
        if (onTagCheckedListener != null) {
            onTagCheckedListener.onTagChecked(((TextView) v).getText().toString(), index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        // Without a width limit, the row limit is never reached, so all tags sit on one row.
        int maxRight = bounded ? widthSize - getPaddingRight() : Integer.MAX_VALUE;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > getPaddingLeft() test keeps a tag wider than the row from wrapping alone
            // onto an empty row. Example with padding 0, limit 300 and spacing 20: widths 120, 120
            // and 100 put the third tag on a second row, because 280 + 100 > 300.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            // usedWidth is the right edge of the widest row, so a group with fewer tags than a
            // full row can be narrower than its parent allows.
            usedWidth = Math.max(usedWidth, x + w);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // resolveSize keeps the wanted size within the spec's limit, or uses the exact size if the
        // spec demands one.
        int width = resolveSize(usedWidth + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width actually given, which may differ from the width onMeasure assumed; then
        // rows can wrap differently from the measured height.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // This wrap test must stay identical to the one in onMeasure.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    public interface OnTagCheckedListener {
        void onTagChecked(String tag, int index);
    }
}
