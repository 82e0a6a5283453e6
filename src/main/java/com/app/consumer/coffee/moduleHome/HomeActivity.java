/*
 * Runs the home screen. On create it asks HomePresenter for nearby machines, the notice, the
 * newest coupons and a silent version check. Results come back through the HomeInterfaceView
 * methods below: drawMark, drawActivity or hideActivity, showCoupon, showErrorDialog and
 * requestStoragePermission. The location is the first last known fix among enabled providers, and
 * the fixed point from C is used when there is none. Clicks on the notice, the coupon strip and
 * the menu go through one onClick switch, while each machine marker gets its own listeners bound
 * to that machine.
 */
package com.app.consumer.coffee.moduleHome;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.consumer.coffee.R;
import com.app.consumer.coffee.base.BaseActivity;
import com.app.consumer.coffee.bean.CouponBean;
import com.app.consumer.coffee.bean.JSONBean;
import com.app.consumer.coffee.bean.MachineBean;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.moduleBrand.BrandActivity;
import com.app.consumer.coffee.moduleCoupon.CouponActivity;
import com.app.consumer.coffee.moduleGoods.GoodsListActivity;
import com.app.consumer.coffee.moduleMoney.MoneyActivity;
import com.app.consumer.coffee.moduleOrder.OrderActivity;
import com.app.consumer.coffee.modulePerson.PersonActivity;
import com.app.consumer.coffee.moduleShare.ShareActivity;
import com.app.consumer.coffee.moduleVip.VipActivity;
import com.app.consumer.coffee.util.MyDialog;
import com.app.consumer.coffee.util.MyToast;
import com.app.consumer.coffee.util.ToolUtil;
import com.app.consumer.coffee.view.MyTextView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * Home screen, the hub of the app. A plain area stands in for the map: each nearby machine is a
 * marker labelled with its name (tap to buy) and a 0元购 button. Above it the notice, below it the
 * newest coupons; the menu opens the other screens and the version check.
 */
public class HomeActivity extends BaseActivity implements HomeInterface.HomeInterfaceView, View.OnClickListener {

    private HomePresenter presenter;
    /**
     * menuLayout is toggled by the top-right entry; couponLayout wraps couponListLayout, so hiding
     * it hides the whole strip.
     */
    private LinearLayout noticeLayout, markLayout, couponLayout, couponListLayout, menuLayout;
    private ImageView noticeIV;
    private MyTextView noticeTV;
    /**
     * Empty until drawActivity sets it; while it stays empty, tapping the notice does nothing.
     */
    private String noticeUrl = "";
    /**
     * myDialog is built once and reused; errorDialog is rebuilt for each message.
     */
    private Dialog myDialog, errorDialog;

    /**
     * Request code of the storage permission asked before a new version is downloaded.
     */
    private static final int REQUEST_STORAGE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initTopTab();
        // initView must come first, because enterHome and the presenter calls below use the
        // presenter it creates.
        initView();
        enterHome();
        presenter.getActivity();
        presenter.getCoupon();
        // 1: silent when already the newest version.
        presenter.getVersion(1);
    }

    private void initTopTab() {
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_head_layout);
        MyTextView titleTV = (MyTextView) topLayout.findViewById(R.id.head_top_title);
        titleTV.setText(R.string.app_name);
        // The home screen is the root, so it has no back arrow.
        topLayout.findViewById(R.id.head_top_image).setVisibility(View.GONE);
        MyTextView rightTV = (MyTextView) topLayout.findViewById(R.id.head_top_right_menu);
        rightTV.setVisibility(View.VISIBLE);
        rightTV.setText("我的");
        rightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visible becomes GONE and any other state becomes VISIBLE, so an INVISIBLE menu
                // opens on the first tap.
                menuLayout.setVisibility(menuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void initView() {
        presenter = new HomePresenter(this);
        noticeLayout = (LinearLayout) findViewById(R.id.home_notice_layout);
        noticeIV = (ImageView) findViewById(R.id.home_notice_image);
        noticeTV = (MyTextView) findViewById(R.id.home_notice_title);
        noticeLayout.setOnClickListener(this);
        markLayout = (LinearLayout) findViewById(R.id.home_map_marks);
        couponLayout = (LinearLayout) findViewById(R.id.home_coupon_layout);
        couponListLayout = (LinearLayout) findViewById(R.id.home_coupon_list);
        // The strip and the menu entry share one case below and open the same coupon list.
        couponLayout.setOnClickListener(this);
        menuLayout = (LinearLayout) findViewById(R.id.home_menu_layout);

        findViewById(R.id.home_menu_person).setOnClickListener(this);
        findViewById(R.id.home_menu_money).setOnClickListener(this);
        findViewById(R.id.home_menu_order).setOnClickListener(this);
        findViewById(R.id.home_menu_coupon).setOnClickListener(this);
        findViewById(R.id.home_menu_share).setOnClickListener(this);
        findViewById(R.id.home_menu_vip).setOnClickListener(this);
        findViewById(R.id.home_menu_brand).setOnClickListener(this);
        findViewById(R.id.home_menu_version).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_notice_layout://公告
                // A null or empty URL is skipped; any other string is passed to whatever app
                // handles ACTION_VIEW for it.
                if (!TextUtils.isEmpty(noticeUrl)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(noticeUrl)));
                }
                break;
            case R.id.home_coupon_layout:
            case R.id.home_menu_coupon://优惠券
                startActivity(new Intent(this, CouponActivity.class));
                break;
            case R.id.home_menu_person://个人信息
                startActivity(new Intent(this, PersonActivity.class));
                break;
            case R.id.home_menu_money://钱包
                startActivity(new Intent(this, MoneyActivity.class));
                break;
            case R.id.home_menu_order://订单
                startActivity(new Intent(this, OrderActivity.class));
                break;
            case R.id.home_menu_share://邀请好友
                startActivity(new Intent(this, ShareActivity.class));
                break;
            case R.id.home_menu_vip://会员中心
                startActivity(new Intent(this, VipActivity.class));
                break;
            case R.id.home_menu_brand://品牌文化
                startActivity(new Intent(this, BrandActivity.class));
                break;
            case R.id.home_menu_version://检查更新，已是最新版本时提示
                presenter.getVersion(0);
                break;
            default:
                break;
        }
    }

    /**
     * Asks for the machines around the last known location of any enabled provider; without one
     * the default point is used.
     */
    @Override
    public void enterHome() {
        // Providers are tried in the order getProviders returns them, and the first non-null last
        // known fix wins; no fresh fix is requested.
        Location location = null;
        try {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    break;
                }
            }
        } catch (SecurityException e) {
            // Without location permission, getLastKnownLocation can throw; the exception is only
            // logged, location stays null and the default point is used.
            Log.i("location", e.toString());
        }
        if (location == null) {
            moveToDefaultPoint();
        } else {
            // Latitude goes first, then longitude, both as the String.valueOf text of the doubles.
            presenter.getMachineList(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        }
    }

    @Override
    public void moveToDefaultPoint() {
        // Makes the same call as enterHome, using C's fixed coordinates sent as the strings
        // "32.0603" and "118.7969".
        presenter.getMachineList(String.valueOf(C.DEFAULT_LAT), String.valueOf(C.DEFAULT_LNG));
    }

    /**
     * One marker per machine, labelled with its name. The name opens the machine's goods, the
     * button under it takes the free coupon of that machine.
     */
    @Override
    public void drawMark(ArrayList<MachineBean> t) {
        // Old markers are removed first, so a repeated call replaces the set instead of adding to
        // it.
        markLayout.removeAllViews();
        // bean is final so that each anonymous listener captures its own machine.
        for (final MachineBean bean : t) {
            // Inflated with attachToRoot false, so the marker takes markLayout's layout params but
            // is only added by the addView call below.
            View markView = LayoutInflater.from(this).inflate(R.layout.home_item_mark, markLayout, false);
            MyTextView nameTV = (MyTextView) markView.findViewById(R.id.home_mark_name);
            nameTV.setText(bean.getEquipmentName());
            nameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeActivity.this, GoodsListActivity.class);
                    Bundle b = new Bundle();
                    b.putString("id", bean.getId());
                    b.putString("name", bean.getEquipmentName());
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });
            markView.findViewById(R.id.home_mark_free).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.getFreeCoupon(bean.getId());
                }
            });
            markLayout.addView(markView);
        }
    }

    @Override
    public void drawActivity(JSONBean r) {
        // Shown before the fields are filled, so a notice without an icon keeps whatever image the
        // view already had.
        noticeLayout.setVisibility(View.VISIBLE);
        noticeTV.setText(r.getInformTitle());
        // Stored for onClick; a null URL disables the tap just as an empty one does, since
        // TextUtils.isEmpty treats both alike.
        noticeUrl = r.getInformUrl();
        if (!TextUtils.isEmpty(r.getInformiConImg())) {
            Glide.with(this).load(r.getInformiConImg()).into(noticeIV);
        }
    }

    @Override
    public void hideActivity() {
        noticeLayout.setVisibility(View.GONE);
    }

    /**
     * The coupons are worded as the coupon list words them. An empty list hides the strip.
     */
    @Override
    public void showCoupon(ArrayList<CouponBean> t) {
        // Cleared before the empty check, so an empty result also removes stale rows.
        couponListLayout.removeAllViews();
        if (t == null || t.size() == 0) {
            couponLayout.setVisibility(View.GONE);
            return;
        }
        for (CouponBean bean : t) {
            // The inflated root is cast to MyTextView, so home_item_coupon must have a MyTextView
            // as its root view.
            MyTextView couponTV = (MyTextView) LayoutInflater.from(this).inflate(R.layout.home_item_coupon, couponListLayout, false);
            couponTV.setText(getCouponName(bean));
            couponListLayout.addView(couponTV);
        }
        couponLayout.setVisibility(View.VISIBLE);
    }

    /**
     *     1=定额
     *     2=一杯
     *     3=满减
     *     4=折扣
     *     5=面额(满X元,减Y元)
     */
    private String getCouponName(CouponBean bean) {
        // Types are compared as text with "x".equals(type), so a null type falls through every
        // branch and gets the empty label.
        String type = bean.getExchgType();
        if ("1".equals(type)) {
            return bean.getExchgAmt() + "元结算券";
        } else if ("2".equals(type)) {
            return "一杯免单券";
        } else if ("3".equals(type)) {
            return bean.getExchgAmt() + "元抵扣券";
        } else if ("4".equals(type)) {
            // Only the exact text "0" means no cap; any other text is printed as the cap.
            if ("0".equals(bean.getDisMaxAmt())) {
                // Double.parseDouble throws on a null or non-numeric discount; the parsed value is
                // passed to ToolUtil.mul with 10 before the 折 text is appended.
                return ToolUtil.mul(Double.parseDouble(bean.getDiscount()), 10) + "折购买券";
            }
            return ToolUtil.mul(Double.parseDouble(bean.getDiscount()), 10) + "折(最高优惠" + bean.getDisMaxAmt() + "元)购买券";
        } else if ("5".equals(type)) {
            // For example, fullAmt "30" and exchgAmt "5" give 满30元减5元购买券.
            return "满" + bean.getFullAmt() + "元减" + bean.getExchgAmt() + "元购买券";
        }
        // An unknown type gives an empty line rather than an error.
        return "";
    }

    /**
     * 提示框：0元购的结果
     */
    @Override
    public void showErrorDialog(String s) {
        // Any earlier error dialog is closed before the field is replaced, so at most one is on
        // screen.
        dismissErrorDialog();
        errorDialog = new Dialog(this, R.style.custom_dialog);
        // Inflated with a null parent because the Dialog supplies the window the view lives in.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_item_home_error, null);
        ((MyTextView) contentView.findViewById(R.id.dialog_item_home_error_text)).setText(s);
        contentView.findViewById(R.id.dialog_item_home_error_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissErrorDialog();
            }
        });
        errorDialog.setContentView(contentView);
        errorDialog.setCanceledOnTouchOutside(true);
        errorDialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = errorDialog.getWindow().getAttributes();
        // The width is 85% of the screen, for example 918 pixels on a display 1080 pixels wide;
        // the cast drops any fraction.
        p.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
        errorDialog.getWindow().setAttributes(p);
        errorDialog.show();
        errorDialog.getWindow().setWindowAnimations(R.style.anim_dialog);
    }

    @Override
    public void dismissErrorDialog() {
        // The null check lets this run before the first error dialog exists; the field still holds
        // the dismissed dialog afterwards.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
    }

    /**
     * 下载新版本前申请存储权限
     */
    @Override
    public void requestStoragePermission() {
        // Asks for both read and write storage under REQUEST_STORAGE; PermissionGen then calls
        // doSomething or doFailSomething, whose annotations carry that same code.
        PermissionGen.with(HomeActivity.this)
                .addRequestCode(REQUEST_STORAGE)
                .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result here is what lets PermissionGen reach the annotated success and
        // fail methods.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = REQUEST_STORAGE)
    public void doSomething() {
        // Success only logs; the download is not started from here.
        Log.i("requestStoragePermission", "存储权限已获取");
    }

    @PermissionFail(requestCode = REQUEST_STORAGE)
    public void doFailSomething() {
        showToast("没有存储权限，无法下载新版本");
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showDialog() {
        // The loading dialog is built on first use and only shown again after that.
        if (myDialog == null) {
            myDialog = MyDialog.showLoadingDialog(this);
        }
        myDialog.show();
    }

    @Override
    public void dismissDialog() {
        if (myDialog != null) {
            myDialog.dismiss();
        }
    }

    @Override
    public void showToast(String txt) {
        MyToast.showToast(this, txt, Toast.LENGTH_SHORT);
    }

    @Override
    public void finishActivity() {
        finish();
    }
}
