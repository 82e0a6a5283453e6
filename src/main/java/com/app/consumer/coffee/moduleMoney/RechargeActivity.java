/*
 * Lets the user pick one of four fixed amounts (20, 50, 100 or 200) and a payment method, then
 * asks RechargePresenter for an order. The presenter calls back into goPay. For WeChat, goPay
 * sends a payment request through the WeChat SDK; for ZFB, it hands the order string back to the
 * presenter. WeChat results arrive as BusWXBean events, and onResume also checks the order if the
 * user returns while a payment is still marked as in progress. setResult, reached through the view
 * interface, returns code 1 and closes the screen.
 */
package com.app.consumer.coffee.moduleMoney;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.consumer.coffee.R;
import com.app.consumer.coffee.base.BaseActivity;
import com.app.consumer.coffee.bean.BusWXBean;
import com.app.consumer.coffee.bean.JSONBean;
import com.app.consumer.coffee.bean.JSONMoney;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.util.MyDialog;
import com.app.consumer.coffee.util.MyToast;
import com.app.consumer.coffee.view.MulCheckBox;
import com.app.consumer.coffee.view.MyRadioButton;
import com.app.consumer.coffee.view.MyTextView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RechargeActivity extends BaseActivity implements View.OnClickListener,RechargeInterface.RechargeViewInterface, CompoundButton.OnCheckedChangeListener,MulCheckBox.OnViewCheckedChanged {

    private MulCheckBox radio10Btn,radio50Btn,radio100Btn,radio200Btn;
    private MyRadioButton wxRadioBtn,zfbRadioBtn;
    private RechargePresenter presenter;
    private Dialog myDialog;
    private MyTextView remarkTV;

    /**
     * Hint text for each amount, filled by setRemark; an empty string means the hint line is
     * hidden when that amount is chosen.
     */
    private String remark20 = "",remark50 = "",remark100 = "",remark200 = "";

    /**
     * Selected amount slot, 0 to 3, turned into "20", "50", "100" or "200" when the recharge
     * button is pressed; 0 matches the box checked in initView.
     */
    private int index_money = 0;
    /**
     * Payment method: 1 takes the WeChat path and 2 the ZFB path; starts at 1.
     */
    private int index_type = 1;

    //微信包装对象
    private IWXAPI api;

    /**
     * Order ID from the last goPay; while it is empty, onResume skips the order check.
     */
    private String orderId = "";

    //是否正在支付
    private boolean paying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_coffee);
        initTopTab();
        initView();
        setListener();
    }

    private void initTopTab(){

        RelativeLayout top = (RelativeLayout)findViewById(R.id.top_head_layout);
        MyTextView titleTV = (MyTextView)top.findViewById(R.id.head_top_title);
        titleTV.setText("充值");

        top.findViewById(R.id.head_top_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The back arrow also returns code 1, which MoneyActivity treats as a reason to
                // reload the balance.
                setResult(1,intent);
                finish();
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView(){
        presenter = new RechargePresenter(this);

        int sw = getResources().getDisplayMetrics().widthPixels;

        // Each amount box is 308/720 of the screen width with a 308:138 shape; a 1080 px screen
        // gives w = 462 and h = 462*138/308 = 207.
        int w = sw*308/720;
        int h = w*138/308;


        radio10Btn = (MulCheckBox) findViewById(R.id.recharge_money_10);
        radio10Btn.setOnViewCheckedChanged(this);
        ViewGroup.LayoutParams params = radio10Btn.getLayoutParams();
        params.width = w;
        params.height = h;
        radio10Btn.setLayoutParams(params);
        radio10Btn.setText("20元","点击充值");
        // The first box starts checked, matching index_money = 0.
        radio10Btn.setChecked(true);

        radio50Btn = (MulCheckBox) findViewById(R.id.recharge_money_50);
        radio50Btn.setOnViewCheckedChanged(this);
        ViewGroup.LayoutParams params1 = radio50Btn.getLayoutParams();
        params1.width = w;
        params1.height = h;
        radio50Btn.setLayoutParams(params1);
        radio50Btn.setText("50元","点击充值");

        radio100Btn = (MulCheckBox) findViewById(R.id.recharge_money_100);
        radio100Btn.setOnViewCheckedChanged(this);
        ViewGroup.LayoutParams params2 = radio100Btn.getLayoutParams();
        params2.width = w;
        params2.height = h;
        radio100Btn.setLayoutParams(params2);
        radio100Btn.setText("100元","点击充值");

        radio200Btn = (MulCheckBox) findViewById(R.id.recharge_money_200);
        radio200Btn.setOnViewCheckedChanged(this);
        ViewGroup.LayoutParams params3 = radio200Btn.getLayoutParams();
        params3.width = w;
        params3.height = h;
        radio200Btn.setLayoutParams(params3);
        radio200Btn.setText("200元","点击充值");

        wxRadioBtn = (MyRadioButton)findViewById(R.id.recharge_wx);
        wxRadioBtn.setOnCheckedChangeListener(this);
        zfbRadioBtn = (MyRadioButton)findViewById(R.id.recharge_zfb);
        zfbRadioBtn.setOnCheckedChangeListener(this);
        findViewById(R.id.recharge_wx_pay_layout).setOnClickListener(this);
        findViewById(R.id.recharge_zfb_pay_layout).setOnClickListener(this);
        findViewById(R.id.recharge_btn).setOnClickListener(this);

        remarkTV = (MyTextView)findViewById(R.id.recharge_remark);

        // Hints are requested once here; until setRemark fills them, every amount tap hides the
        // hint line.
        presenter.getRemark();
    }

    /**
     * 设置监听
     */
    private void setListener(){

    }

    @Override
    public void  onCheck(View view, boolean isCheck){
        switch (view.getId()){
            case R.id.recharge_money_10:
                index_money = 0;
                radio10Btn.setChecked(true);
                radio50Btn.setChecked(false);
                radio100Btn.setChecked(false);
                radio200Btn.setChecked(false);
                // Shows the matching hint after "提示：", or hides the line when that amount has no
                // hint; each amount case repeats this.
                if("".equals(remark20)){
                    remarkTV.setVisibility(View.GONE);
                }else {
                    remarkTV.setVisibility(View.VISIBLE);
                    remarkTV.setText("提示："+remark20);
                }
                break;
            case R.id.recharge_money_50:
                index_money = 1;
                radio10Btn.setChecked(false);
                radio50Btn.setChecked(true);
                radio100Btn.setChecked(false);
                radio200Btn.setChecked(false);
                if("".equals(remark50)){
                    remarkTV.setVisibility(View.GONE);
                }else {
                    remarkTV.setVisibility(View.VISIBLE);
                    remarkTV.setText("提示："+remark50);
                }
                break;
            case R.id.recharge_money_100:
                index_money = 2;
                radio10Btn.setChecked(false);
                radio50Btn.setChecked(false);
                radio100Btn.setChecked(true);
                radio200Btn.setChecked(false);
                if("".equals(remark100)){
                    remarkTV.setVisibility(View.GONE);
                }else {
                    remarkTV.setVisibility(View.VISIBLE);
                    remarkTV.setText("提示："+remark100);
                }
                break;
            case R.id.recharge_money_200:
                index_money = 3;
                radio10Btn.setChecked(false);
                radio50Btn.setChecked(false);
                radio100Btn.setChecked(false);
                radio200Btn.setChecked(true);
                if("".equals(remark200)){
                    remarkTV.setVisibility(View.GONE);
                }else {
                    remarkTV.setVisibility(View.VISIBLE);
                    remarkTV.setText("提示："+remark200);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()){
            case R.id.recharge_wx:
                // Only the checking event acts. The uncheck of the other button that follows
                // arrives with b false and is ignored, so the two buttons do not keep toggling
                // each other.
                if(b){
                    index_type = 1;
                    zfbRadioBtn.setChecked(false);
                }
                break;
            case R.id.recharge_zfb:
                if(b){
                    index_type = 2;
                    wxRadioBtn.setChecked(false);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.recharge_wx_pay_layout:
                // Tapping a row checks its radio button, which runs onCheckedChanged to set
                // index_type and clear the other button.
                wxRadioBtn.setChecked(true);
                break;
            case R.id.recharge_zfb_pay_layout:
                zfbRadioBtn.setChecked(true);
                break;
            case R.id.recharge_btn:
                //跳转充值
                if(index_type == 1){
                    // The guard lets the button be pressed again without registering twice; WeChat
                    // result events reach onEventMainThread only after this registration.
                    if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this);
                    }
                    // A new API object is created on each WeChat press and kept in api, because
                    // goPay later sends the payment request through it.
                    api = WXAPIFactory.createWXAPI(this, C.W_APPID);
                    // 将应用的appId注册到微信
                    api.registerApp(C.W_APPID);
                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(this, "您的手机里没有安装微信客户端", Toast.LENGTH_SHORT).show();
                        // break leaves the outer switch, so no order is requested when WeChat is
                        // missing or too old to pay.
                        break;
                    } else if (api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                        Toast.makeText(this, "您安装的微信客户端暂不支持微信支付功能", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                // Maps index_money to the amount string; index 2 sends "100", and "20" covers any
                // other index.
                String money = "20";
                switch (index_money){
                    case 0:money = "20";break;
                    case 1:money = "50";break;
                    case 2:money = "100";break;
                    case 3:money = "200";break;
                }

                // index_type goes to the server as the string "1" or "2", together with the
                // amount.
                presenter.rechargeMoney(money,""+index_type);

                break;
        }
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showDialog() {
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
    public Activity getActivity() {
        return this;
    }

    @Override
    public void goPay(JSONMoney bean){
        // Kept so checkOrder can later be called for this order from the event handler or from
        // onResume.
        orderId = bean.getOrderId();
        //微信充值
        if(index_type == 1){
            PayReq req = new PayReq();
            req.appId = bean.getWxTable().getAppid();
            req.partnerId = bean.getWxTable().getPartnerid();
            req.prepayId = bean.getWxTable().getPrepayid();
            req.nonceStr = bean.getWxTable().getNoncestr();
            req.timeStamp = bean.getWxTable().getTimestamp();
            req.packageValue = bean.getWxTable().getPackageStr();
            req.sign = bean.getWxTable().getSign();
            req.extData = "app data";
            // paying is set before sendReq, so a return to this screen with no result event still
            // makes onResume check the order.
            paying = true;
            boolean sent = api.sendReq(req);
            Log.i("goPay","ss:"+sent);
        }

        //支付宝充值
        if(index_type == 2){
            // No ZFB request is sent from this activity: the server's order string and the order
            // ID go to presenter.payZFB.
            presenter.payZFB(bean.getZfbTable().getOrderString(),orderId);
        }
    }

    @Override
    public void setResult(){
        Intent intent = new Intent();
        setResult(1,intent);
        finish();
    }

    @Override
    public void setRemark(JSONBean bean){
        // Only stores the hints; the visible hint changes on the next amount tap.
        remark20 = bean.getTen();
        remark50 = bean.getFifty();
        remark100 = bean.getOnehundred();
        remark200 = bean.getTwohundred();
    }

    @Subscribe
    public void onEventMainThread(BusWXBean event){
        switch (event.getErrCode()){
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                paying = false;
                Toast.makeText(RechargeActivity.this, "您取消了订单支付！", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_OK:
                paying = false;
                presenter.checkOrder(orderId);
                break;
            default:
                paying = false;
                Toast.makeText(RechargeActivity.this, "支付失败！", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onResume() {
        // When the user comes back with paying still set and an order ID known, asks the server
        // for the order state; clearing paying keeps later resumes from checking again.
        if(!"".equals(orderId) && paying){
            presenter.checkOrder(orderId);
            paying = false;
        }
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // Registration only happens on a WeChat press, so the check avoids unregistering a
        // subscriber that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reaching this screen are only logged; nothing else reacts to them.
        if(resultCode == 1){
            Log.i("recharge--Result","requestCode:"+requestCode+"||resultCode:"+resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
