/*
 * Lets the user pick a gender, hands the choice back to the calling screen through setResult, then
 * closes.
 */
package com.app.consumer.coffee.moduleSelect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.consumer.coffee.R;
import com.app.consumer.coffee.base.BaseActivity;
import com.app.consumer.coffee.view.MyTextView;

/**
 * 选择性别界面。A tapped row returns result code 1 with extra "id": "1" 男, "2" 女, the values
 * PersonActivity sends to the server and stores.
 */
public class SelectGanderActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_gander);
        initTopTab();
        // Both rows share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.select_gander_man).setOnClickListener(this);
        findViewById(R.id.select_gander_woman).setOnClickListener(this);
    }

    private void initTopTab() {
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_head_layout);
        MyTextView titleTV = (MyTextView) topLayout.findViewById(R.id.head_top_title);
        titleTV.setText("选择性别");
        topLayout.findViewById(R.id.head_top_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns no result, so PersonActivity changes nothing.
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Intent and Bundle are built before the switch, but any view other than the two rows
        // returns early without setting a result.
        Intent intent = new Intent();
        Bundle b = new Bundle();
        switch (view.getId()) {
            case R.id.select_gander_man:
                b.putString("id", "1");
                break;
            case R.id.select_gander_woman:
                b.putString("id", "2");
                break;
            default:
                return;
        }
        intent.putExtras(b);
        // Result code 1 is what tells a choice apart from a plain back press, which finishes with
        // no result set.
        setResult(1, intent);
        finish();
    }
}
