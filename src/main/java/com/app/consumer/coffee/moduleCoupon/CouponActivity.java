/*
 * Lists the user's coupons under three mutually exclusive filter tabs and lets the user redeem a
 * new coupon by code. Each tab sets the state and isUse filter pair and reloads page 1 through
 * CouponPresenter, which answers through this activity's view methods such as showDialog,
 * closeRefresh and reLoadList. Pull-to-refresh also restarts at page 1, while scrolling near the
 * end requests the next page. canLoadMore holds off further page requests until reLoadList sees a
 * non-empty page. The redeem dialog takes a typed code or, once camera and storage permissions are
 * granted, a code scanned in CameraActivity and returned through onActivityResult.
 */
package com.app.consumer.coffee.moduleCoupon;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.consumer.coffee.R;
import com.app.consumer.coffee.base.BaseActivity;
import com.app.consumer.coffee.bean.CouponBean;
import com.app.consumer.coffee.util.MyDialog;
import com.app.consumer.coffee.util.MyToast;
import com.app.consumer.coffee.util.ToolUtil;
import com.app.consumer.coffee.view.DelEditText;
import com.app.consumer.coffee.view.MyRadioButton;
import com.app.consumer.coffee.view.MyTextView;
import com.app.consumer.coffee.zxing.activity.CameraActivity;

import java.util.ArrayList;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * Implements the coupon view contract so the presenter can drive loading, toasts and list updates,
 * and the checked-change listener so the three tab buttons share one callback.
 */
public class CouponActivity extends BaseActivity implements CouponInterface.CouponViewInterface, CompoundButton.OnCheckedChangeListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyListAdapter adapter;
    /**
     * Backing list for the adapter; page 1 replaces it with the list the presenter delivers and
     * later pages are appended to it.
     */
    private ArrayList<CouponBean> arrayList;
    /**
     * canLoadMore is cleared when a next-page request goes out and set again by reLoadList only
     * when the returned page has items.
     */
    private boolean canLoadMore = true, flag;
    /**
     * page is the last requested page number, starting at 1; reLoadList reads it to decide between
     * replacing and appending.
     */
    private int page = 1, sumPage = 0;
    private Dialog myDialog;
    private CouponPresenter presenter;
    private MyRadioButton noUseBtn, usedBtn, overBtn;
    /**
     * Filter pair sent with every list request; the defaults "1" and "0" match the not-used tab,
     * which initView checks first.
     */
    private String state = "1", isUse = "0";
    /**
     * Input field of the most recently built redeem dialog, replaced each time showCouponDialog
     * runs; onActivityResult writes the scanned code into it, and it is null until a dialog has
     * been shown.
     */
    private DelEditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        initTopTab();
        // initView creates the presenter and registers the tab listeners before checking noUseBtn,
        // so that check can already trigger a page-1 load through onCheckedChanged ahead of the
        // getData call below.
        initView();
        setListener();
        getData();
    }

    /** 加载数据 */
    private void getData() {
        // Resetting to 1 makes reLoadList replace the list instead of appending to it.
        page = 1;
        presenter.getCouponList(state, isUse, page);
    }

    private void initTopTab() {
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_head_layout);
        MyTextView titleTV = (MyTextView) topLayout.findViewById(R.id.head_top_title);
        titleTV.setText("优惠券");
        topLayout.findViewById(R.id.head_top_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Result code 1 with an empty Intent is what the caller receives when the header
                // back image is tapped.
                setResult(1, intent);
                finish();
            }
        });
        MyTextView rightTV = (MyTextView) topLayout.findViewById(R.id.head_top_right_menu);
        rightTV.setVisibility(View.VISIBLE);
        rightTV.setText("添加优惠券");
        rightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponDialog();
            }
        });
    }

    /** 输入兑换码弹框 */
    private void showCouponDialog() {
        // A new dialog is built on every tap, so each one has its own listeners and rebinds the
        // input field.
        final Dialog mDialog = new Dialog(this, R.style.custom_dialog);
        View mDialogContentView = LayoutInflater.from(this).inflate(R.layout.dialog_item_coupon_layout, null);
        ImageView closeIV = (ImageView) mDialogContentView.findViewById(R.id.dialog_item_close);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        ImageView cameraIV = (ImageView) mDialogContentView.findViewById(R.id.dialog_item_camera);
        cameraIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 10 ties the result to doSomething or doFailSomething below;
                // PermissionGen only sees the result because onRequestPermissionsResult forwards
                // it.
                PermissionGen.with(CouponActivity.this)
                        .addRequestCode(10)
                        .permissions(
                                android.Manifest.permission.CAMERA,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request();
            }
        });

        input = (DelEditText) mDialogContentView.findViewById(R.id.dialog_item_input);
        input.setHint("输入兑换码");
        input.setGravity(Gravity.CENTER);
        input.setSingleLine();

        MyTextView btn = (MyTextView) mDialogContentView.findViewById(R.id.dialog_item_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code does nothing and leaves the dialog open; any other code goes to
                // the presenter and the dialog closes without waiting for the response.
                if (!"".equals(input.getText())) {
                    presenter.addCouponList(input.getText());
                    mDialog.dismiss();
                }
            }
        });

        mDialog.setContentView(mDialogContentView);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);

        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Dialog width is 85% of the screen width, e.g. 1080 px gives 918 px; the height is not
        // changed here.
        p.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);    //宽度

        mDialog.getWindow().setAttributes(p);
        mDialog.show();
        mDialog.getWindow().setWindowAnimations(R.style.anim_dialog);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionGen first, which calls the method annotated with the
        // matching request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** 获取权限成功 */
    @PermissionSuccess(requestCode = 10)
    public void doSomething() {
        Intent intent = new Intent(this, CameraActivity.class);
        // Request code 1 is the one onActivityResult checks to copy the scanned code into the
        // dialog's input field.
        startActivityForResult(intent, 1);
    }

    /** 获取权限失败 */
    @PermissionFail(requestCode = 10)
    public void doFailSomething() {
    }

    private void initView() {
        // Created before the tab buttons are wired, since checking noUseBtn below can already call
        // getData, which uses the presenter.
        presenter = new CouponPresenter(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.coupon_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.base_coffee_color));

        recyclerView = (RecyclerView) findViewById(R.id.coupon_refresh);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        arrayList = new ArrayList<>();
        // The adapter starts out holding the same list object as arrayList.
        adapter = new MyListAdapter(this, arrayList);
        recyclerView.setAdapter(adapter);

        noUseBtn = (MyRadioButton) findViewById(R.id.coupon_no_use);
        usedBtn = (MyRadioButton) findViewById(R.id.coupon_used);
        overBtn = (MyRadioButton) findViewById(R.id.coupon_over_date);
        noUseBtn.setOnCheckedChangeListener(this);
        usedBtn.setOnCheckedChangeListener(this);
        overBtn.setOnCheckedChangeListener(this);
        // The listener is registered first, so this check runs the tab callback whenever the
        // button was not already checked.
        noUseBtn.setChecked(true);
        noUseBtn.setTextColor(ContextCompat.getColor(this,R.color.coupon_color_click));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The three buttons form an exclusive group by hand: the newly checked one unchecks the
        // other two, takes the highlight color, sets the filter pair and reloads page 1. The
        // unchecks call back with b false and are ignored, so a tap causes one load. For example,
        // tapping the used tab sends state "1" with isUse "1".
        switch (compoundButton.getId()) {
            case R.id.coupon_no_use:
                if (b) {
                    usedBtn.setChecked(false);
                    overBtn.setChecked(false);
                    noUseBtn.setTextColor(ContextCompat.getColor(this,R.color.coupon_color_click));
                    usedBtn.setTextColor(ContextCompat.getColor(this,R.color.coupon_color));
                    overBtn.setTextColor(ContextCompat.getColor(this,R.color.coupon_color));
                    state = "1";//0=已过期,1=未过期
                    isUse = "0";//0=未使用,1=已使用,-1=过期
                    getData();
                }
                break;
            case R.id.coupon_used:
                if (b) {
                    noUseBtn.setChecked(false);
                    overBtn.setChecked(false);
                    noUseBtn.setTextColor(ContextCompat.getColor(this,R.color.coupon_color));
                    usedBtn.setTextColor(ContextCompat.getColor(this,R.color.coupon_color_click));
                    overBtn.setTextColor(ContextCompat.getColor(this,R.color.coupon_color));
                    state = "1";//0=已过期,1=未过期
                    isUse = "1";//0=未使用,1=已使用,-1=过期
                    getData();
                }
                break;
            case R.id.coupon_over_date:
                if (b) {
                    noUseBtn.setChecked(false);
                    usedBtn.setChecked(false);
                    noUseBtn.setTextColor(ContextCompat.getColor(this,R.color.coupon_color));
                    usedBtn.setTextColor(ContextCompat.getColor(this,R.color.coupon_color));
                    overBtn.setTextColor(ContextCompat.getColor(this,R.color.coupon_color_click));
                    // Expired coupons are queried with state "0" and isUse "-1", as the presenter
                    // contract specifies.
                    state = "0";
                    isUse = "-1";//-1=过期
                    getData();
                }
                break;
            default:
                break;
        }
    }

    private void setListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts from page 1; the spinner stops only when the presenter calls
                // closeRefresh.
                getData();
            }
        });

        /** 触发滑动事件监听 */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Direction of the most recent scroll, set in onScrolled and read when scrolling
            // stops, so only a scroll toward the end can trigger paging.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast holds because initView installs a LinearLayoutManager.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个可见的ItemPosition
                    int lastVisibleItem = manager.findLastVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部
                    if (lastVisibleItem >= totalItemCount - 2 && isSlidingToLast && canLoadMore) {
                        // This fires when the last or second-to-last item is visible after
                        // scrolling toward the end. For example, with 20 items it fires at
                        // position 18 or 19. One page is asked for at a time.
                        canLoadMore = false;
                        // Incremented before the request so reLoadList sees page above 1 and
                        // appends the result.
                        page++;
                        presenter.getCouponList(state, isUse, page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    //大于0表示正在向上滚动
                    isSlidingToLast = true;
                } else {
                    //小于等于0 表示停止或向下滚动
                    isSlidingToLast = false;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the scan started by doSomething with request code 1 and a RESULT_OK result fills
        // the input; its code is read from the result extra.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            input.setText(data.getExtras().getString("result"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Context getContext() {
        return CouponActivity.this;
    }

    @Override
    public void showDialog() {
        // The loading dialog is built once on first use and reused for every later request.
        if (myDialog == null) {
            myDialog = MyDialog.showLoadingDialog(this);
        }
        myDialog.show();
    }

    @Override
    public void dismissDialog() {
        // Guards against a dismiss that arrives before any showDialog has built the dialog.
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

    /**
     * 关闭刷新
     */
    @Override
    public void closeRefresh() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * 重新加载
     */
    @Override
    public void reLoadList(ArrayList<CouponBean> list) {
        // Page 1 replaces the backing list. Later pages append to it. Either way the adapter ends
        // up pointed at the same list and redraws fully. An empty page ends the paging until the
        // next page 1.
        canLoadMore = list.size() > 0;
        // For example, page 1 with 10 coupons shows 10 rows, page 2 with 10 more shows 20, and an
        // empty page 3 leaves 20 rows and clears canLoadMore.
        if (page == 1) {
            // From here arrayList is the presenter's list object itself, so later pages are
            // appended into that object.
            arrayList = list;
            adapter.setList(arrayList);
        }
        if (page > 1) {
            for (CouponBean bean : list) {
                arrayList.add(bean);
            }
            adapter.setList(arrayList);
        }
    }

    /**
     * 重新加载
     */
    @Override
    public void reLoad() {
        // Re-requests the list from page 1 with the currently selected tab's filters.
        page = 1;
        presenter.getCouponList(state, isUse, page);
    }

    /**
     * Holds the row's views so binding does not look them up again, and forwards a row click with
     * its layout position to the listener it was given.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemClick onItemClick;
        private ImageView iconIV;
        private MyTextView txt1TV, txt2TV, timeTV, statusTV;

        public MyViewHolder(View view, OnItemClick onItemClick) {
            super(view);
            this.onItemClick = onItemClick;
            iconIV = (ImageView) view.findViewById(R.id.list_item_icon);
            txt1TV = (MyTextView) view.findViewById(R.id.list_item_money_txt1);
            txt2TV = (MyTextView) view.findViewById(R.id.list_item_money_txt2);
            timeTV = (MyTextView) view.findViewById(R.id.list_item_time);
            statusTV = (MyTextView) view.findViewById(R.id.list_item_status);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A holder created without a listener ignores clicks.
            if (onItemClick != null) {
                onItemClick.onItemClick(view, getLayoutPosition());
            }
        }
    }

    /** 列表项点击回调 */
    public interface OnItemClick {
        void onItemClick(View view, int position);
    }

    /**
     *     1=定额
     *     2=一杯
     *     3=满减
     *     4=折扣
     *     5=面额(满X元,减Y元)
     */
    private class MyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;
        private OnItemClick onItemClickListener;
        private ArrayList<CouponBean> mList;

        public MyListAdapter(Context context, ArrayList<CouponBean> list) {
            mContext = context;
            mList = list;
        }

        /**
         * Swaps the list reference and redraws every row with notifyDataSetChanged.
         */
        public void setList(ArrayList<CouponBean> list) {
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder keeps the listener that was set when it was created; a listener set
            // later does not reach holders already made.
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_coupon_coffee, parent, false), onItemClickListener);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof MyViewHolder) {
                initView((MyViewHolder) holder, mList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // mList must not be null, since its size is read on every layout.
            return mList.size();
        }

        private void setOnItemClickListener(OnItemClick listener) {
            this.onItemClickListener = listener;
        }

        /**
         * Does nothing for a null bean, so a recycled row keeps whatever it showed before.
         */
        private void initView(MyViewHolder holder, CouponBean bean) {
            if (bean != null) {
                holder.timeTV.setText(bean.getsDate()+"至"+bean.geteDate());
                // Only a coupon that is both unused (isUse "0") and unexpired (state "1") gets the
                // active colors; any other combination is drawn in gray.
                if ("0".equals(bean.getIsUse())&&"1".equals(bean.getState())) {
                    holder.txt1TV.setTextColor(ContextCompat.getColor(mContext,R.color.base_coffee_color));
                    holder.txt2TV.setTextColor(ContextCompat.getColor(mContext,R.color.coupon_gray_color));
                    holder.timeTV.setTextColor(ContextCompat.getColor(mContext,R.color.coupon_gray_color));
                } else {
                    holder.txt1TV.setTextColor(ContextCompat.getColor(mContext,R.color.line_gray_color));
                    holder.txt2TV.setTextColor(ContextCompat.getColor(mContext,R.color.line_gray_color));
                    holder.timeTV.setTextColor(ContextCompat.getColor(mContext,R.color.line_gray_color));
                }

                // The status checks run in order and are not exclusive; isUse "1" is checked last,
                // so a used coupon always reads as used whatever its state.
                if ("0".equals(bean.getIsUse())&&"1".equals(bean.getState())) {
                    holder.statusTV.setText("未使用");
                }
                if ("0".equals(bean.getIsUse())&&"0".equals(bean.getState())) {
                    holder.statusTV.setText("已失效");
                }
                if ("1".equals(bean.getIsUse())) {
                    holder.statusTV.setText("已使用");
                }

                holder.txt2TV.setText("全部自动售货机均可使用");

                // exchgType chooses the icon and the title text; types 3 and 5 share the same
                // icon.
                String type = bean.getExchgType();
                if ("1".equals(type)) {//定额
                    holder.iconIV.setImageResource(R.drawable.img_list_coupon_ding);
                    holder.txt1TV.setText(bean.getExchgAmt()+"元结算券");
                } else if ("2".equals(type)) {//一杯
                    holder.iconIV.setImageResource(R.drawable.img_list_coupon_mian);
                    holder.txt1TV.setText("一杯免单券");
                } else if ("3".equals(type)){//满减
                    holder.iconIV.setImageResource(R.drawable.img_list_coupon_man);
                    holder.txt1TV.setText(bean.getExchgAmt()+"元抵扣券");
                } else if ("4".equals(type)) {//折扣
                    holder.iconIV.setImageResource(R.drawable.img_list_coupon_zhe);
                    // When the maximum amount is "0" the title leaves out the maximum-discount
                    // part.
                    if ("0".equals(bean.getDisMaxAmt())) {
                        // The discount is shown times 10, e.g. 0.85 becomes 8.5; a discount that
                        // Double.parseDouble cannot parse throws NumberFormatException.
                        holder.txt1TV.setText(ToolUtil.mul(Double.parseDouble(bean.getDiscount()),10)+"折购买券");
                    } else {
                        holder.txt1TV.setText(ToolUtil.mul(Double.parseDouble(bean.getDiscount()),10)+"折(最高优惠"+bean.getDisMaxAmt()+"元)购买券");
                    }
                } else if ("5".equals(type)) {//面额
                    holder.iconIV.setImageResource(R.drawable.img_list_coupon_man);
                    // For example, fullAmt 30 and exchgAmt 5 give the title 满30元减5元购买券.
                    holder.txt1TV.setText("满"+bean.getFullAmt()+"元减"+bean.getExchgAmt()+"元购买券");
                } else {
                    // Unknown coupon types fall back to the fixed-amount icon and title.
                    holder.iconIV.setImageResource(R.drawable.img_list_coupon_ding);
                    holder.txt1TV.setText(bean.getExchgAmt()+"元抵用券");
                }
            }
        }
    }

}
