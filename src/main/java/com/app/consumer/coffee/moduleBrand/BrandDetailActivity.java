/*
 * Shows one brand news item whose image URL, title, time and content arrive as string extras on
 * the launching Intent. onCreate reads the extras before initView binds them. The image is loaded
 * with Glide at screen width and a 720:408 height ratio, center-cropped, and the text goes into
 * three text views. The header's back image finishes the screen with result code 1.
 */
package com.app.consumer.coffee.moduleBrand;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.consumer.coffee.R;
import com.app.consumer.coffee.base.BaseActivity;
import com.app.consumer.coffee.view.MyTextView;
import com.bumptech.glide.Glide;

public class BrandDetailActivity extends BaseActivity {

    /**
     * Empty strings are the defaults kept when the Intent carries no extras at all; a bundle that
     * lacks one of the keys yields null for that field instead.
     */
    private String image = "",title = "", timeStr = "" , content = "" ;
    private ImageView imageIV;
    private LinearLayout lineLayout;
    private MyTextView titleTV,timeTV,contentTV;
    private int sw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branddetail);
        // Must run before initView, which binds these fields to the views.
        getData();
        initTopTab();
        initView();
        setListener();
    }

    /** 获取传过来的值 */
    private void getData() {
        if (getIntent().getExtras() != null) {
            image = getIntent().getExtras().getString("image");
            title = getIntent().getExtras().getString("title");
            timeStr = getIntent().getExtras().getString("time");
            content = getIntent().getExtras().getString("content");
        }
    }

    private void initTopTab() {
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_head_layout);
        MyTextView titleTV = (MyTextView) topLayout.findViewById(R.id.head_top_title);
        titleTV.setText("详情");
        topLayout.findViewById(R.id.head_top_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(1, intent);
                finish();
            }
        });
    }

    private void initView() {
        sw = getResources().getDisplayMetrics().widthPixels;
        imageIV = (ImageView) findViewById(R.id.brand_detail_image);
        titleTV= (MyTextView) findViewById(R.id.brand_detail_title);
        timeTV= (MyTextView) findViewById(R.id.brand_detail_time);
        contentTV= (MyTextView) findViewById(R.id.brand_detail_content);
        lineLayout= (LinearLayout) findViewById(R.id.layout1);

        // Height keeps a 720:408 ratio to the width, multiplying first so integer division loses
        // little; a 1080 px wide screen gives 1080*408/720 = 612.
        int h = sw*408/720;
        Glide.with(this).load(image).override(sw, h).centerCrop().into(imageIV);

        ViewGroup.LayoutParams params= lineLayout.getLayoutParams();
        // One third of the screen width, e.g. 360 px on a 1080 px screen.
        params.width = sw/3;
        lineLayout.setLayoutParams(params);

        titleTV.setText(title);
        timeTV.setText(timeStr);
        contentTV.setText(content);
    }

    private void setListener() {

    }
}
