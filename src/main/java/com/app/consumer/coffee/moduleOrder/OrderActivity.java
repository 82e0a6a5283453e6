/*
 * Shows the user's coffee orders in a paged, pull-to-refresh list split by two radio tabs. The tab
 * chooses the state sent to OrderPresenter.getOrderList, and page chooses which page of that state
 * to fetch. The presenter replies through setList. Page 1 replaces the list, and later pages
 * append to it. Scrolling down near the end asks for the next page only while canLoadMore is set.
 * It is cleared before each request and set again when a non-empty page arrives. Tapping a row
 * opens OrderDetailActivity with that order's id.
 */
package com.app.consumer.coffee.moduleOrder;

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
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.consumer.coffee.R;
import com.app.consumer.coffee.base.BaseActivity;
import com.app.consumer.coffee.bean.JSONOrderDetailBean;
import com.app.consumer.coffee.bean.OrderBean;
import com.app.consumer.coffee.util.MyDialog;
import com.app.consumer.coffee.util.MyToast;
import com.app.consumer.coffee.view.MyRadioButton;
import com.app.consumer.coffee.view.MyTextView;

import java.util.ArrayList;

/**
 * 咖啡订单
 */

public class OrderActivity extends BaseActivity implements OrderInterface.OrderViewInterface, CompoundButton.OnCheckedChangeListener {
    private OrderPresenter presenter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * This is the page most recently requested. setList reads it to decide between replacing and
     * appending, so it must be set before each getOrderList call.
     */
    private int page = 1;//list的页数
    private int sumPage = 0;//list的总页数
    private RecyclerView recyclerView;
    private MyListAdapter adapter;
    private ArrayList<OrderBean> arrayList;
    /**
     * Starts false, so no scroll load happens before the first page arrives.
     */
    private boolean canLoadMore;
    private boolean flag;
    private MyRadioButton noUseBtn, usedBtn;
    private String state = "0";//0对应order_no_use，1对应order_used
    private Dialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initTopTab();
        // initView has to run first: it creates the presenter and adapter that setListener and
        // initData use.
        initView();
        setListener();
        initData();
    }

    private void initTopTab() {
        RelativeLayout topLayout = (RelativeLayout) this.findViewById(R.id.top_head_layout);
        MyTextView titleTV = (MyTextView) topLayout.findViewById(R.id.head_top_title);
        titleTV.setText("我的订单");
        View imageView = topLayout.findViewById(R.id.head_top_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The back image ends the screen with result code 1 and an intent with no extras.
                setResult(1, intent);
                finish();
            }
        });

    }

    private void initData() {
        // Resetting to 1 makes the coming setList replace the list rather than append to it.
        page = 1;
        presenter.getOrderList(state, page);
    }

    private void initView() {
        presenter = new OrderPresenter(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.order_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.base_coffee_color));
        recyclerView = (RecyclerView) findViewById(R.id.order_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        arrayList = new ArrayList<>();
        adapter = new MyListAdapter(this, arrayList);
        recyclerView.setAdapter(adapter);
        noUseBtn = (MyRadioButton) findViewById(R.id.order_no_use);
        usedBtn = (MyRadioButton) findViewById(R.id.order_used);
        noUseBtn.setOnCheckedChangeListener(this);
        usedBtn.setOnCheckedChangeListener(this);
        // The listeners are attached before this call, so checking the button here runs
        // onCheckedChanged and requests page 1 of state "0" if it was not already checked.
        noUseBtn.setChecked(true);
        noUseBtn.setTextColor(ContextCompat.getColor(this, R.color.coupon_color_click));

    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // The two buttons are kept exclusive by hand. Tapping "used" checks usedBtn, whose branch
        // unchecks noUseBtn. That fires this method again with isChecked false, which does
        // nothing, and then state becomes "1" and page 1 is requested.
        switch (v.getId()) {
            case R.id.order_no_use:
                if (isChecked) {
                    state = "0";
                    usedBtn.setChecked(false);
                    noUseBtn.setTextColor(ContextCompat.getColor(this, R.color.coupon_color_click));
                    usedBtn.setTextColor(ContextCompat.getColor(this, R.color.coupon_color));
                    page = 1;
                    presenter.getOrderList(state, page);

                }
                break;
            case R.id.order_used:
                if (isChecked) {
                    noUseBtn.setChecked(false);
                    noUseBtn.setTextColor(ContextCompat.getColor(this, R.color.coupon_color));
                    usedBtn.setTextColor(ContextCompat.getColor(this, R.color.coupon_color_click));
                    state = "1";
                    page = 1;
                    presenter.getOrderList(state, page);

                }

                break;
        }

    }

    private void setListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        // The adapter hands this listener to each holder when the holder is created. Setting it
        // here in onCreate, before any data arrives, means every holder gets it.
        adapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(OrderActivity.this, OrderDetailActivity.class);
                Bundle b = new Bundle();
                // arrayList is the same list the adapter shows, so the clicked position indexes
                // the right order.
                b.putString("id", arrayList.get(position).getOrderId());
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //用来标记是否正在向最后一个滑动
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个可见的ItemPosition
                    int lastVisibleItem = manager.findLastVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部，并且是向下滚动. One page is asked for at a time.
                    if (lastVisibleItem >= totalItemCount - 2 && isSlidingToLast && canLoadMore) {
                        // Clearing the flag first keeps further idle events from requesting more
                        // pages until setList answers.
                        canLoadMore = false;
                        page++;
                        presenter.getOrderList(state, page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dx用来判断横向滑动方向，dy用来判断纵向滑动方向
                if (dy > 0) {
                    //大于0表示，正在向下滚动
                    isSlidingToLast = true;
                } else {
                    //小于等于0 表示停止或向上滚动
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
        // The loading dialog is created once and reused for every later request.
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

    @Override
    public void closeRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void setList(ArrayList<OrderBean> list) {
        // On page 1 arrayList takes the passed list itself, so later pages append into that list.
        // A page below 1 changes nothing. An empty page ends the paging until the next page 1.
        canLoadMore = list.size() > 0;
        // A tab switch or refresh sets page to 1 before its request, so the reply to it lands here
        // and replaces the list.
        if (page == 1) {
            arrayList = list;
            adapter.setList(arrayList);
        } else if (page > 1) {
            for (OrderBean o : list) {
                arrayList.add(o);
            }
            adapter.setList(arrayList);
        }
    }

    @Override
    public void drawView(JSONOrderDetailBean bean) {

    }

    public interface OnItemClick {
        void onItemClick(View view, int position);
    }

    /**
     * The holder stores the click callback and forwards clicks on the whole row view.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MyTextView titleTV, nickNameTV, timeTV, numTV;
        private OnItemClick onItemClick;

        public MyViewHolder(View view, OnItemClick onItemClick) {
            super(view);
            titleTV = (MyTextView) view.findViewById(R.id.list_item_name);
            nickNameTV = (MyTextView) view.findViewById(R.id.list_item_nickName);
            timeTV = (MyTextView) view.findViewById(R.id.list_item_time);
            numTV = (MyTextView) view.findViewById(R.id.list_item_num);
            this.onItemClick = onItemClick;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClick != null) {
                // getLayoutPosition gives the row's place in the current layout, which the
                // activity uses as an index into arrayList.
                onItemClick.onItemClick(v, getLayoutPosition());
            }
        }

    }

    private class MyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private ArrayList<OrderBean> mList;
        private OnItemClick onItemClickListener;

        public MyListAdapter(Context context, ArrayList<OrderBean> list) {
            this.mContext = context;
            this.mList = list;
        }

        /**
         * The activity passes its own arrayList, so the adapter and the activity share one list
         * after each call.
         */
        public void setList(ArrayList<OrderBean> list) {
            this.mList = list;
            this.notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The listener is captured when the holder is created; changing it later does not
            // reach holders that already exist.
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_order_coffee, parent, false), onItemClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyViewHolder) {
                initView((MyViewHolder) holder, mList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        private void setOnItemClickListener(OnItemClick listener) {
            this.onItemClickListener = listener;
        }

        private void initView(MyViewHolder holder, OrderBean bean) {
            if (bean != null) {
                holder.titleTV.setText(bean.getEquipmentName() + "   " + bean.getPickNumber() + "杯");
                holder.nickNameTV.setText("位置:" + bean.getEqmtAddress());
                holder.timeTV.setText(bean.getCreateTime());
                String pickState;
                // Example: with 3 cups ordered and 3 picked up, the row is grayed and shows
                // "已取3杯". With 1 of 3 picked up, it uses the normal colors and shows the
                // getPickNumberNo count as "可取…杯".
                if (bean.getPickNumberYes().equals(bean.getPickNumber())) {
                    pickState = "2";//已全部领取
                }else {
                    pickState = "1";//未领取或者部分领取
                }
                if ("1".equals(pickState)) {
                    holder.titleTV.setTextColor(ContextCompat.getColor(mContext, R.color.font_color));
                    holder.nickNameTV.setTextColor(ContextCompat.getColor(mContext, R.color.coupon_gray_color));
                    holder.timeTV.setTextColor(ContextCompat.getColor(mContext, R.color.coupon_gray_color));
                    holder.numTV.setTextColor(ContextCompat.getColor(mContext, R.color.order_color));
                    holder.numTV.setText("可取" + bean.getPickNumberNo() + "杯");
                } else {
                    holder.titleTV.setTextColor(ContextCompat.getColor(mContext, R.color.order_gray_color));
                    holder.nickNameTV.setTextColor(ContextCompat.getColor(mContext, R.color.order_gray_color));
                    holder.timeTV.setTextColor(ContextCompat.getColor(mContext, R.color.order_gray_color));
                    holder.numTV.setTextColor(ContextCompat.getColor(mContext, R.color.order_gray_color));
                    holder.numTV.setText("已取" + bean.getPickNumberYes() + "杯");
                }
            }
        }
    }
}
