package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.List;

/**
 * Stand-in for NewbieGuide's Controller: adds a dim overlay to the activity's decor view and shows
 * the pages in turn, each page's layout over the dim with holes left over its highlighted views;
 * a tap moves on to the next page and after the last one the overlay is removed. A label is shown
 * once (remembered in the "NewbieGuide" SharedPreferences) unless alwaysShow.
 */
public class Controller {
    private static final String PREFS = "NewbieGuide";

    private final Activity activity;
    private final String label;
    private final boolean alwaysShow;
    private final List<GuidePage> pages;
    private GuideLayout overlay;
    private int index;

    Controller(Activity activity, String label, boolean alwaysShow, List<GuidePage> pages) {
        this.activity = activity;
        this.label = label;
        this.alwaysShow = alwaysShow;
        this.pages = pages;
    }

    public void show() {
        SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (pages.isEmpty() || (!alwaysShow && sp.getBoolean(label, false))) {
            return;
        }
        sp.edit().putBoolean(label, true).apply();
        overlay = new GuideLayout(activity);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pages.get(index).isEverywhereCancelable()) {
                    showPage(index + 1);
                }
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showPage(0);
    }

    /** Shows page i, or removes the overlay when there is none left. */
    private void showPage(int i) {
        index = i;
        overlay.removeAllViews();
        if (i >= pages.size()) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            return;
        }
        if (pages.get(i).getLayoutRes() != 0) {
            LayoutInflater.from(activity).inflate(pages.get(i).getLayoutRes(), overlay, true);
        }
        overlay.invalidate();
    }

    /** The overlay: dims everything but the current page's highlighted views and takes every tap. */
    private class GuideLayout extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideLayout(Context context) {
            super(context);
            paint.setColor(0xB0000000);
            setWillNotDraw(false);
            setClickable(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            int[] me = new int[2];
            int[] at = new int[2];
            getLocationInWindow(me);
            for (View v : pages.get(index).getHighLights()) {
                if (v != null && v.isShown()) {
                    v.getLocationInWindow(at);
                    int l = at[0] - me[0], t = at[1] - me[1];
                    path.addRect(l, t, l + v.getWidth(), t + v.getHeight(), Path.Direction.CW);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
