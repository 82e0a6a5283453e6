/*
 * Lets the user choose how to pay for an amount passed in by the calling screen, and hands the
 * choice back through setResult. onCreate runs its steps in a fixed order: read the amount, build
 * three fixed rows, set the title bar, attach the rows to a RecyclerView adapter, then wire the
 * listeners. Each row is a SparseArray with an id at key 0 and a label at key 1. A tap checks the
 * amount first, and for the balance row also the stored balance, before returning that row's id
 * and label with result code 1. The loading dialog, toast and refresh callbacks fill out the view
 * interface.
 */
package com.app.consumer.coffee.moduleSelect;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.consumer.coffee.R;
import com.app.consumer.coffee.base.BaseActivity;
import com.app.consumer.coffee.bean.CouponBean;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.util.MyDialog;
import com.app.consumer.coffee.util.MyToast;
import com.app.consumer.coffee.util.ToolSharePerference;
import com.app.consumer.coffee.view.DividerItemDecoration;
import com.app.consumer.coffee.view.MyTextView;

import java.util.ArrayList;

/**
 * 选择支付方式界面
 */
public class SelectPayTypeActivity extends BaseActivity implements SelectInterface.SelectViewInterface{
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyListAdapter adapter;
    /**
     * Gates the page increment in the scroll listener; it starts false.
     */
    private boolean canLoadMore;
    private Dialog myDialog;
    private boolean flag;
    /**
     * One SparseArray per row, key 0 the id and key 1 the label; the adapter and the click handler
     * share this list, so a clicked position indexes straight into it.
     */
    private ArrayList<SparseArray<String>> arrayList;
    /**
     * Amount to pay with the ￥ sign removed; it stays "" when the screen is opened without extras.
     */
    private String money = "";

    //    用于控制分页
    private int page = 1;
    private int sumPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectpaytype);
        initData();
        getData();
        initTopTab();
        initView();
        setListener();
    }

    /**
     * When extras are present, the "money" string must be set, because replace is called on it;
     * for example "￥12.50" becomes "12.50".
     */
    private void initData() {
        if(getIntent().getExtras() != null){
            money = getIntent().getExtras().getString("money");
            money = money.replace("￥", "");
        }
    }

    /**
     * Row ids come out as "3" for balance, "1" for 微信支付 and "2" for 支付宝, and that id is what the
     * caller receives. The balance label reads the stored balance once, here, for example
     * "我的余额(25.00)".
     */
    private void getData(){
        arrayList = new ArrayList<>();
        SparseArray<String> balanceRow = new SparseArray<>();
        balanceRow.put(0,"3");
        balanceRow.put(1,"我的余额("+ToolSharePerference.getStringData(this,C.fileconfig,C.Balance)+")");
        arrayList.add(balanceRow);
        SparseArray<String> wechatRow = new SparseArray<>();
        wechatRow.put(0,"1");
        wechatRow.put(1,"微信支付");
        arrayList.add(wechatRow);
        SparseArray<String> alipayRow = new SparseArray<>();
        alipayRow.put(0,"2");
        alipayRow.put(1,"支付宝");
        arrayList.add(alipayRow);
    }

    /**
     * The back image finishes without calling setResult, so the caller gets no id or name.
     */
    private void initTopTab(){
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_head_layout);
        MyTextView titleTV = (MyTextView) topLayout.findViewById(R.id.head_top_title);
        titleTV.setText("选择支付方式");
        topLayout.findViewById(R.id.head_top_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPayTypeActivity.this.finish();
            }
        });
    }

    private void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.payType_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this,R.color.base_red_color));

        recyclerView = (RecyclerView) findViewById(R.id.payType_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, ContextCompat.getDrawable(this, R.drawable.style_line)));

        adapter = new MyListAdapter(this,arrayList);
        recyclerView.setAdapter(adapter);
    }

    private void setListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 500 ms it rebinds the same list and stops the spinner; no rows are
                // rebuilt, so the balance shown in the label stays the value read in getData.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setList(arrayList);
                        refreshLayout.setRefreshing(false);
                    }
                },500);
            }
        });

        adapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(View view, int position) {
                // A zero amount written as "0", "0.0" or "0.00" makes every row ignore taps, and
                // the screen stays open.
                if("0".equals(money) || "0.0".equals(money) || "0.00".equals(money)){
                    return;
                }
                // Position 0 is the balance row because getData adds it first.
                if(position == 0){//如果用余额支付
                    String balance = ToolSharePerference.getStringData(SelectPayTypeActivity.this,C.fileconfig,C.Balance);
                    // These literal zero spellings are rejected before any parsing.
                    if("0".equals(balance) || "0.0".equals(balance) || "0.00".equals(balance)){
                        Toast.makeText(SelectPayTypeActivity.this, "您余额不足", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // If either string fails to parse, the balance counts as not enough.
                    try {
                        // For example, balance "20.00" against money "25.50" gives 20.0 < 25.5, so
                        // the toast shows and the screen stays open; equal values pass.
                        if(Double.parseDouble(balance) < Double.parseDouble(money)){
                            Toast.makeText(SelectPayTypeActivity.this, "您余额不足", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(SelectPayTypeActivity.this, "您余额不足", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Intent intent = new Intent();
                Bundle b = new Bundle();
                // The chosen row's id and label are returned, for example id "1" and name "微信支付"
                // for the second row.
                b.putString("id",arrayList.get(position).get(0));
                b.putString("name",arrayList.get(position).get(1));
                intent.putExtras(b);
                setResult(1,intent);
                SelectPayTypeActivity.this.finish();
            }
        });

        // onScrolled records whether the last movement was downward, and onScrollStateChanged
        // reads that flag once scrolling stops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个可见的itemPosition
                    int lastVisibleItem = manager.findLastVisibleItemPosition();

                    // With the three rows here the count is 3, so the near-bottom test passes once
                    // position 1 or later is the last visible item.
                    int totalItemCount = manager.getItemCount();

                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItem >= totalItemCount - 2 && isSlidingToLast) {
                        //加载更多时翻页
                        if(canLoadMore){
                            // Only the counter advances here; nothing else in this listener reads
                            // it.
                            page = page + 1;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of 0 or less counts as not moving down, so a pause or an upward scroll
                // clears the flag.
                if (dy > 0) {
                    //大于0表示正在向下滚动
                    isSlidingToLast = true;
                } else {
                    //小于等于0表示停止或向上滚动
                    isSlidingToLast = false;
                }
            }
        });
    }

    /**
     * 列表适配器
     */
    private class MyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private Context mContext;
        /**
         * Holders copy this listener when they are created, so it must be set before the first
         * holder is made; setListener does this inside onCreate, before any layout pass.
         */
        private OnItemClick onItemClickListener;
        private ArrayList<SparseArray<String>> mList;

        public MyListAdapter(Context context,ArrayList<SparseArray<String>> list){
            mContext = context;
            mList = list;
        }

        /**
         * Swaps in the given list and redraws every row.
         */
        public void setList(ArrayList<SparseArray<String>> tempList){
            mList = tempList;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_selecttype,parent,false);
            return new MyViewHolder(view,onItemClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof MyViewHolder){
                initView((MyViewHolder)holder,mList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        private void setOnItemClickListener(OnItemClick listener) {
            this.onItemClickListener = listener;
        }

        /**
         * Only the label at key 1 is shown; a null row leaves the holder's previous text in place.
         */
        private void initView(MyViewHolder holder, SparseArray<String> bean) {
            if (bean != null) {
                holder.nameTV.setText(bean.get(1));
            }
        }
    }

    /**
     * Static holder that forwards a click on its whole item view to the listener it was given.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private MyTextView nameTV;

        private OnItemClick onItemClick;

        public MyViewHolder(View view, OnItemClick onItemClick) {
            super(view);
            this.onItemClick = onItemClick;
            nameTV = (MyTextView) view.findViewById(R.id.list_item_name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(onItemClick !=null){
                // The layout position is the index the click handler uses to read arrayList.
                onItemClick.onItemClick(v,getLayoutPosition());
            }
        }
    }

    public interface OnItemClick{
        void onItemClick(View view,int position);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The dialog is created on first use and reused after that.
     */
    @Override
    public void showDialog() {
        if(myDialog == null){
            myDialog = MyDialog.showLoadingDialog(this);
        }
        myDialog.show();
    }

    @Override
    public void dismissDialog() {
        // Does nothing if showDialog has not run yet.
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
    public void reLoadList(ArrayList<CouponBean> list) {

    }

    @Override
    public void closeRefresh() {
        refreshLayout.setRefreshing(false);
    }
}
