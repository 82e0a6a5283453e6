/*
 * Screen that lists the user's coupons in pages and lets the user pick at most one to return to
 * the calling activity. onCreate reads the preselected coupon id and other extras, builds the
 * title bar, list and presenter, wires the listeners and requests page 1. The presenter calls back
 * through SelectViewInterface: reLoadList fills or extends the shared arrayList, and the dialog
 * and refresh methods drive the loading indicators. The fields page and canLoadMore are shared by
 * the pull-to-refresh, scroll-to-bottom and reLoadList paths, which together decide whether a
 * response replaces or extends the list. Pressing the title bar's right menu returns the chosen
 * coupon's id, type and amounts with result code 1.
 */
package com.app.consumer.coffee.moduleSelect;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.consumer.coffee.R;
import com.app.consumer.coffee.base.BaseActivity;
import com.app.consumer.coffee.bean.CouponBean;
import com.app.consumer.coffee.util.MyDialog;
import com.app.consumer.coffee.util.MyToast;
import com.app.consumer.coffee.util.ToolUtil;
import com.app.consumer.coffee.view.MyCheckBox;
import com.app.consumer.coffee.view.MyTextView;

import java.util.ArrayList;

public class SelectCouponActivity extends BaseActivity implements SelectInterface.SelectViewInterface {
    private Dialog myDialog;
    /**
     * Current page number, starting at 1; getData resets it and the scroll listener raises it.
     */
    private int page = 1;
    private int sumPage = 0;
    /**
     * state and isUse are sent unchanged with every coupon-list request.
     */
    private String state = "1";
    private String isUse="0";
    /**
     * Id of a coupon the caller already chose; rows with this id are marked selected whenever a
     * page arrives. It defaults to empty, so the equals check in reLoadList never meets null.
     */
    private String couponId = "";
    private String productIDs = "";
    private String tasteIDs = "";

    /**
     * Set by reLoadList when a page is non-empty and cleared when a next-page request is sent, so
     * only one request for a further page is in flight at a time.
     */
    private boolean canLoadMore;
    private boolean flag;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private MyListAdapter adapter;
    /**
     * Backing list shared with the adapter; reLoadList may swap it for the presenter's list, after
     * which both refer to the new one.
     */
    private ArrayList<CouponBean> arrayList;
    private SelectPresenter selectPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectcoupon);
        // initData runs first so couponId is set before any page arrives, and initView must come
        // before setListener and getData because they use the adapter, views and presenter it
        // creates.
        initData();
        initTopTab();
        initView();
        setListener();
        getData();
    }

    private void initData() {
        if (this.getIntent().getExtras() != null) {
            // Only the id has a default; productID and tasteID stay null if absent.
            couponId = this.getIntent().getExtras().getString("id", "");
            productIDs = this.getIntent().getExtras().getString("productID");
            tasteIDs = this.getIntent().getExtras().getString("tasteID");
        }
    }

    private void getData() {
        // Resets to page 1 every time, so a pull-to-refresh replaces the list instead of appending
        // to it.
        page = 1;
        selectPresenter.getCouponList(state,isUse, page);
    }

    private void initTopTab() {
        RelativeLayout topLayout = findViewById(R.id.top_head_layout);
        MyTextView title = topLayout.findViewById(R.id.head_top_title);
        title.setText("选择优惠券");
        View back = topLayout.findViewById(R.id.head_top_image);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MyTextView rightTV= topLayout.findViewById(R.id.head_top_right_menu);
        rightTV.setVisibility(View.VISIBLE);
        rightTV.setText("确定");
        rightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id="";
                String value="";
                String type="";
                String exl="";
                // Scans every row; the item click listener keeps at most one row selected, and
                // with none selected all four extras come back as empty strings.
                int size=arrayList.size();
                for (int i=0;i<size;i++){
                    if(arrayList.get(i).isSelected()){
                        id=arrayList.get(i).getId();
                        type=arrayList.get(i).getExchgType();
                        // Types 1, 2, 3 and 5 return exchgAmt as value, type 4 returns the
                        // discount as value and its cap as exl, and type 5 also returns fullAmt as
                        // exl. For example, a type 5 coupon with fullAmt 30 and exchgAmt 5 yields
                        // value 5 and exl 30. An unknown type leaves value and exl empty.
                        if("1".equals(type)){
                            value=arrayList.get(i).getExchgAmt();
                        }
                        if("2".equals(type)){ //免单
                            value=arrayList.get(i).getExchgAmt();
                        }
                        if("3".equals(type)){
                            value=arrayList.get(i).getExchgAmt();
                        }
                        if("4".equals(type)){ //折扣
                            value=arrayList.get(i).getDiscount();
                            exl=arrayList.get(i).getDisMaxAmt();
                        }
                        if("5".equals(type)){
                            value=arrayList.get(i).getExchgAmt();
                            exl=arrayList.get(i).getFullAmt();
                        }
                    }
                }
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putString("id",id);
                b.putString("value",value);
                b.putString("exl",exl);
                b.putString("type",type);
                intent.putExtras(b);
                // Result code 1 is set whether or not a coupon was chosen.
                setResult(1,intent);
                finish();
            }
        });
    }

    private void initView() {
        selectPresenter = new SelectPresenter(this);
        refreshLayout = findViewById(R.id.coupon_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this,R.color.base_coffee_color));
        recyclerView = findViewById(R.id.coupon_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        arrayList = new ArrayList<>();
        adapter = new MyListAdapter(this,arrayList);
        recyclerView.setAdapter(adapter);
    }

    private void setListener(){
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // Toggles the clicked row and clears all others, so clicking the selected row deselects it
        // and leaves no coupon chosen.
        adapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(View v, int position) {
                int size=arrayList.size();
                for (int i=0;i<size;i++){
                    if(i==position){
                        arrayList.get(position).setSelected(!arrayList.get(position).isSelected());
                    }else{
                        arrayList.get(i).setSelected(false);
                    }
                }
                // Passes the same list back only to trigger notifyDataSetChanged.
                adapter.setList(arrayList);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Remembers the direction of the last scroll event, so loading happens only after a
            // scroll toward the end.
            boolean isSlidingToLast = false;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //判断是否滚动到底部，并且是向下滚动
                    int lastVisibleItem = manager.findLastVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // Triggers when the last visible row is one of the final two: with 10 rows, a
                    // last visible index of 8 or 9 qualifies.
                    if (lastVisibleItem >= totalItemCount - 2 && isSlidingToLast) {
                        if (canLoadMore) {
                            // page is raised before the request because reLoadList reads it to
                            // decide between append and replace. One page is asked for at a time.
                            canLoadMore = false;
                            page++;
                            selectPresenter.getCouponList(state,isUse, page);
                        }

                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dx用来判断横向滑动方向，dy用来判断纵向滑动方向

                if(dy > 0){
                    //大于0表示正在向上滑动
                    isSlidingToLast = true;
                }else{
                    //小于等于0表示停止或向下滑动
                    isSlidingToLast = false;
                }
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showDialog() {
        // The loading dialog is created once and reused by later calls.
        if (myDialog == null) {
            myDialog = MyDialog.showLoadingDialog(this);
        }
        myDialog.show();
    }

    @Override
    public void dismissDialog() {
        // Does nothing if showDialog was never called.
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
        this.finish();
    }

    @Override
    public void closeRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void reLoadList(ArrayList<CouponBean> list) {
        // Page 1 replaces the list with the fresh response, which drops the user's earlier checks.
        // Later pages are appended to the same list. An empty page ends the paging until the next
        // page 1.
        canLoadMore = list.size() > 0;
        // page is read here after the scroll listener has already raised it, so a page-2 response
        // is appended.
        if (page == 1) {
            arrayList=list;
            adapter.setList(arrayList);
        }
        if (page > 1) {
            for (CouponBean bean : list) {
                arrayList.add(bean);
            }
            adapter.setList(arrayList);
        }
        // Reapplies the caller's preselected coupon to matching rows after every load, including
        // rows that were already in the list.
        int size=arrayList.size();
        for (int i=0;i<size;i++) {
            if (couponId.equals(arrayList.get(i).getId())) {
                arrayList.get(i).setSelected(true);
            }
        }
    }

    /**
     * Adapter over a CouponBean list; its row click listener must be set before any rows are
     * created, since each holder copies the listener when it is built.
     */
    private class MyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private OnItemClick onItemClickListener;
        private ArrayList<CouponBean> mList;

        public MyListAdapter(Context cxt, ArrayList<CouponBean> list) {
            mContext = cxt;
            mList = list;
        }

        /**
         * Replaces the list reference and redraws every row; callers pass the activity's arrayList
         * so that both keep pointing at the same object.
         */
        public void setList(ArrayList<CouponBean> list){
            mList=list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new MyViewHolder(LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_coupon_coffee, parent, false), onItemClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof MyViewHolder)
                initView((MyViewHolder) holder, mList.get(position));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        private void setOnItemClickListener(OnItemClick listener) {
            this.onItemClickListener = listener;
        }

        /**
         * Fills a row from a coupon; a null bean leaves the row's views unchanged.
         */
        private void initView(MyViewHolder holder, CouponBean bean) {
            if (bean != null) {
                holder.timeTV.setText(bean.getsDate() + "至" + bean.geteDate());
                holder.box.setVisibility(View.VISIBLE);
                if(bean.isSelected()){
                    holder.box.setChecked(true);
                }else{
                    holder.box.setChecked(false);
                }
                //0未使用，不一定是过期；已使用(0未使用，1已使用)
                if ("0".equals(bean.getIsUse()) && "1".equals(bean.getState())) {
                    // Rows with isUse "0" and state "1" take coupon_gray_color; every other
                    // combination takes line_gray_color.
                    holder.txt1TV.setTextColor(ContextCompat.getColor(mContext,R.color.coupon_gray_color));
                    holder.txt2TV.setTextColor(ContextCompat.getColor(mContext,R.color.coupon_gray_color));
                    holder.timeTV.setTextColor(ContextCompat.getColor(mContext,R.color.coupon_gray_color));
                } else {
                    holder.txt1TV.setTextColor(ContextCompat.getColor(mContext,R.color.line_gray_color));
                    holder.txt2TV.setTextColor(ContextCompat.getColor(mContext,R.color.line_gray_color));
                    holder.timeTV.setTextColor(ContextCompat.getColor(mContext,R.color.line_gray_color));
                }
                // The status text is chosen from isUse and state, but the label is hidden right
                // afterwards, so it is not shown.
                if ("0".equals(bean.getIsUse()) && "1".equals(bean.getState())) {
                    holder.statusTV.setText("未使用");
                }
                if ("0".equals(bean.getIsUse()) && "0".equals(bean.getState())) {
                    holder.statusTV.setText("已失效");
                }
                if ("1".equals(bean.getIsUse())) {
                    holder.statusTV.setText("已使用");
                }
                holder.statusTV.setVisibility(View.GONE);
                holder.txt2TV.setText("全部自动售货机均可使用");
                String type = bean.getExchgType();
                if ("1".equals(type)) {
                    holder.iconIV.setImageResource(R.drawable.img_list_coupon_ding);
                    holder.txt1TV.setText(bean.getExchgAmt() + "元结算券");
                } else if ("2".equals(type)) {
                    holder.iconIV.setImageResource(R.drawable.img_list_coupon_mian);
                    holder.txt1TV.setText("一杯免单券");
                } else if ("3".equals(type)) {
                    holder.iconIV.setImageResource(R.drawable.img_list_coupon_man);
                    holder.txt1TV.setText(bean.getExchgAmt() + "元抵扣券");
                } else if ("4".equals(type)) {
                    holder.iconIV.setImageResource(R.drawable.img_list_coupon_zhe);
                    // A disMaxAmt of "0" leaves the cap out of the label. Double.parseDouble
                    // throws NumberFormatException if the discount is not numeric.
                    if ("0".equals(bean.getDisMaxAmt())) {
                        holder.txt1TV.setText(ToolUtil.mul(Double.parseDouble(bean.getDiscount()), 10) + "折购买券");
                    } else {
                        holder.txt1TV.setText(ToolUtil.mul(Double.parseDouble(bean.getDiscount()), 10) + "折(最高优惠" + bean.getDisMaxAmt() + "元)购买券");
                    }
                } else if ("5".equals(type)) {
                    holder.iconIV.setImageResource(R.drawable.img_list_coupon_man);
                    holder.txt1TV.setText("满" + bean.getFullAmt() + "元减" + bean.getExchgAmt() + "元购买券");
                } else {
                    // Unknown types get the type 1 icon and keep whatever txt1TV text the recycled
                    // row already held.
                    holder.iconIV.setImageResource(R.drawable.img_list_coupon_ding);
                }
            }
        }

    }

    /**
     * Row holder that forwards a tap anywhere on the row to the listener, together with the row's
     * current position.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClick onItemClick;
        private ImageView iconIV;
        private MyTextView txt1TV, txt2TV, statusTV, timeTV;
        private MyCheckBox box;

        public MyViewHolder(View itemView, OnItemClick onItemClick) {
            super(itemView);
            this.onItemClick = onItemClick;
            iconIV = itemView.findViewById(R.id.list_item_icon);
            txt1TV = itemView.findViewById(R.id.list_item_money_txt1);
            txt2TV = itemView.findViewById(R.id.list_item_money_txt2);
            timeTV = itemView.findViewById(R.id.list_item_time);
            statusTV = itemView.findViewById(R.id.list_item_status);
            box = itemView.findViewById(R.id.list_item_select);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClick != null) {
                // getLayoutPosition gives the position as currently laid out, which the click
                // handler uses as an index into arrayList.
                onItemClick.onItemClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * Callback for row taps, given the tapped view and its position.
     */
    public interface OnItemClick {
        void onItemClick(View view, int position);
    }
}
