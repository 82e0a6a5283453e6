/*
 * Shows the wallet screen: the balance and a coupon count fetched by MoneyPresenter, which calls
 * back into this activity through MoneyViewInterface for the loading dialog, toasts and drawView.
 * Data is reloaded on every onResume and again when RechargeActivity returns result code 1. The
 * presenter's pending request is cancelled in onDestroy. Taps open the record, recharge and coupon
 * screens, and only the recharge screen is started for a result.
 */
package com.app.consumer.coffee.moduleMoney;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app.consumer.coffee.R;
import com.app.consumer.coffee.base.BaseActivity;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.moduleCoupon.CouponActivity;
import com.app.consumer.coffee.util.MyDialog;
import com.app.consumer.coffee.util.MyToast;
import com.app.consumer.coffee.util.ToolSharePerference;
import com.app.consumer.coffee.view.MyTextView;

public class MoneyActivity extends BaseActivity implements MoneyInterface.MoneyViewInterface,View.OnClickListener {

    private MyTextView moneyTV,numTV;

    private MoneyPresenter presenter;
    private Dialog myDialog;

    /**
     * Request code for RechargeActivity; onActivityResult checks it together with result code 1
     * before reloading.
     */
    private static  int Activity_recharge = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_coffee);
        initView();
        setListener();
    }

    /**
     * 初始化数据
     */
    private void initData(){
        presenter.getMoneyData();
    }

    /**
     * 初始化view
     */
    private void initView(){
        // The presenter is created in onCreate, before the first onResume calls initData and thus
        // presenter.getMoneyData.
        presenter = new MoneyPresenter(this);
        int sw = getResources().getDisplayMetrics().widthPixels;

        ConstraintLayout layout = (ConstraintLayout)findViewById(R.id.layout2);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = sw;
        // Keeps the header block at a 720:659 ratio of the screen width; a 1080 px wide screen
        // gives 1080*659/720 = 988 px high after integer division.
        params.height = sw*659/720;
        layout.setLayoutParams(params);

        moneyTV = (MyTextView)findViewById(R.id.money_money);
        numTV = (MyTextView)findViewById(R.id.money_coupon_num);

        findViewById(R.id.money_top_back).setOnClickListener(this);
        findViewById(R.id.money_recharge).setOnClickListener(this);
        findViewById(R.id.money_top_recharge).setOnClickListener(this);
        findViewById(R.id.money_coupon_layout).setOnClickListener(this);
    }

    /**
     * 设置监听
     */
    private void setListener(){

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.money_top_back:
                Intent intent = new Intent();
                // Returns result code 1 to the caller, the same code RechargeActivity sends back
                // and this screen treats as a signal to reload the balance.
                setResult(1,intent);
                finish();
                break;
            case R.id.money_top_recharge:
                Intent record = new Intent(this,MoneyRecordActivity.class);
                startActivity(record);
                break;
            case R.id.money_recharge:
                Intent recharge = new Intent(this,RechargeActivity.class);
                startActivityForResult(recharge,Activity_recharge);
                break;
            case R.id.money_coupon_layout:
                Intent coupon = new Intent(this,CouponActivity.class);
                startActivity(coupon);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //充值成功回调
        if(requestCode==Activity_recharge && resultCode==1){
            initData();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        initData();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showDialog() {
        // The loading dialog is created once and then reused on later calls.
        if(myDialog == null){
            myDialog = MyDialog.showLoadingDialog(this);
        }
        myDialog.show();
    }

    @Override
    public void dismissDialog() {
        if(myDialog != null){
            myDialog.dismiss();
        }
    }

    @Override
    public void showToast(String txt) {
        MyToast.showToast(this,txt,Toast.LENGTH_SHORT);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void drawView(String money, String num) {
        // The balance is written to shared preferences with ToolSharePerference before it is
        // shown, so the last fetched value outlives this screen.
        ToolSharePerference.putStringData(this, C.fileconfig,C.Balance,money);
        moneyTV.setText(money);
        numTV.setText(num);
    }
}
