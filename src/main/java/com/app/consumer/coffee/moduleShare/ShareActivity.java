/*
 * Invite-friends screen that shows the user's invite code with counts of invited friends and
 * coupons earned, and shares a signed registration link. initView creates SharePresenter and finds
 * the views before getData starts the request. The presenter then fills them through drawView,
 * which also stores the code. The share button does nothing until that code has arrived; after
 * that it opens OnekeyShare with the link.
 */
package com.app.consumer.coffee.moduleShare;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.app.consumer.coffee.R;
import com.app.consumer.coffee.base.BaseActivity;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.util.MyDialog;
import com.app.consumer.coffee.util.MyToast;
import com.app.consumer.coffee.util.ToolUtil;
import com.app.consumer.coffee.view.MyTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请好友
 */
public class ShareActivity extends BaseActivity implements ShareInterface.ShareViewInterface,View.OnClickListener {
    private Dialog myDialog;
    private SharePresenter presenter;
    private ConstraintLayout bgLayout;
    private MyTextView codeTV,remarkTV;

    /**
     * Empty until drawView stores the fetched code; onClick treats "" as not loaded yet.
     */
    private String shareCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_coffee);
        initTopTab();
        initView();
        setListener();
        getData();
    }

    private void initTopTab(){
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_head_layout);
        MyTextView titleTV = (MyTextView) topLayout.findViewById(R.id.head_top_title);
        titleTV.setText("邀请好友");
        topLayout.findViewById(R.id.head_top_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike a plain finish, the back image returns result code 1 with an empty
                // intent.
                Intent intent = new Intent();
                setResult(1,intent);
                ShareActivity.this.finish();
            }
        });
    }

    private void initView(){
        presenter = new SharePresenter(this);
        int sw = getResources().getDisplayMetrics().widthPixels;

        bgLayout = (ConstraintLayout) findViewById(R.id.layout4);
        ViewGroup.LayoutParams param = bgLayout.getLayoutParams();
        // Sizes the card from the screen width on a 720-unit basis; at 1080 px wide it becomes
        // 1080*612/720 = 918 by 1080*780/720 = 1170. Multiplying first keeps integer division from
        // truncating the ratio to 0.
        param.width = sw*612/720;
        param.height = sw*780/720;
        bgLayout.setLayoutParams(param);

        codeTV = (MyTextView) findViewById(R.id.share_code);
        remarkTV = (MyTextView) findViewById(R.id.share_remark);

        findViewById(R.id.share_btn_layout).setOnClickListener(this);
    }

    private void setListener(){

    }

    private void getData(){
        presenter.getShareCode();
    }

    /**
     * The link carries the invite code and a sign computed over inviteCode alone; the same link is
     * used as title URL, content URL and site URL.
     */
    private void showShare() {
        Map<String,String> map = new HashMap<>();
        map.put("inviteCode",shareCode);
        String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
        String url = C.Url_IP + "njAutoProject/consumerCollect/userRegisterByInviteCode?inviteCode=" + shareCode + "&sign=" + sign;
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("Hi好久不见，为你送上优惠礼包，免费畅饮全品类。");
        oks.setTitleUrl(url);
        oks.setText("我一直在喝时呈咖啡，味道很不错哦，想邀请你也来品尝一下，首杯免费哟！");
        oks.setImageUrl("http://www.coffee-app.example/android/144.png");
        oks.setUrl(url);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        //分享结果回调
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Toast.makeText(ShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }

        });
        // 启动分享GUI
        oks.show(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.share_btn_layout:
                // Taps are ignored until drawView has supplied a non-empty code.
                if(!"".equals(shareCode)){
                    showShare();
                }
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
    public void drawView(String code, String num,String couponNum) {
        // The code is shown and kept for showShare to build the invite link.
        this.shareCode = code;
        codeTV.setText(code);
        // For example num "3" and couponNum "6" give "已成功邀请3人,累计获得6张优惠券".
        remarkTV.setText("已成功邀请" + num + "人,累计获得" + couponNum +"张优惠券");
    }
}
