/*
 * Shows the recharge records a page at a time: the activity asks MoneyRecordPresenter for a page
 * number, and the presenter hands the rows back through setList, along with dialog, toast and
 * closeRefresh calls. page and canLoadMore are the shared state: refresh resets page to 1, the
 * scroll listener increments it, and setList reads it to choose between replacing and appending.
 * onCreate has to run initView before setListener and initData, because both use the presenter and
 * the views it creates.
 */
package com.app.consumer.coffee.moduleMoney;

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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.consumer.coffee.R;
import com.app.consumer.coffee.base.BaseActivity;
import com.app.consumer.coffee.bean.RecordBean;
import com.app.consumer.coffee.util.MyDialog;
import com.app.consumer.coffee.util.MyToast;
import com.app.consumer.coffee.view.MyTextView;

import java.util.ArrayList;

/**
 * 充值明细. Pull-to-refresh reloads page 1 and scrolling near the end requests the next page.
 */
public class MoneyRecordActivity extends BaseActivity implements MoneyRecordInterface.MoneyRecordViewInterface {

    private MoneyRecordPresenter presenter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyListAdapter adapter;
    private ArrayList<RecordBean> arrayList;
    /** setList reads it: 1 replaces the list, above 1 appends. */
    private int page = 1;
    /**
     * False until a page arrives. It is cleared before each next-page request so repeated idle
     * events cannot fire a second request, and setList sets it again.
     */
    private boolean canLoadMore;
    private Dialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_record);
        initTopTab();
        initView();
        setListener();
        initData();
    }

    private void initTopTab() {
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_head_layout);
        MyTextView titleTV = (MyTextView) topLayout.findViewById(R.id.head_top_title);
        titleTV.setText("充值明细");
        topLayout.findViewById(R.id.head_top_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Result code 1 with an empty intent is what the calling screen receives on back.
                setResult(1, intent);
                finish();
            }
        });
    }

    /** 加载第一页 */
    private void initData() {
        // Resetting page here makes the next setList replace the list instead of appending to it.
        page = 1;
        presenter.getRecordList(page);
    }

    private void initView() {
        presenter = new MoneyRecordPresenter(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.money_record_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.base_coffee_color));
        recyclerView = (RecyclerView) findViewById(R.id.money_record_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        arrayList = new ArrayList<>();
        // The adapter starts with this same empty list; setList later hands it the new reference.
        adapter = new MyListAdapter(this, arrayList);
        recyclerView.setAdapter(adapter);
    }

    private void setListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe refresh reloads from page 1, and closeRefresh from the presenter stops the
                // spinner.
                initData();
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
                    // With 20 items the check passes once the last visible position is 18 or 19,
                    // that is, within the last two rows.
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部，并且是向下滚动. One page is asked for at a time.
                    if (lastVisibleItem >= totalItemCount - 2 && isSlidingToLast && canLoadMore) {
                        canLoadMore = false;
                        page++;
                        presenter.getRecordList(page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // isSlidingToLast holds only the direction of the most recent scroll step; if that
                // step went up or was zero, reaching idle at the end loads nothing.
                super.onScrolled(recyclerView, dx, dy);
                //大于0表示正在向下滚动
                isSlidingToLast = dy > 0;
            }
        });
    }

    @Override
    public Context getContext() {
        return MoneyRecordActivity.this;
    }

    @Override
    public void showDialog() {
        // The dialog is created once and reused for every later request.
        if (myDialog == null) {
            myDialog = MyDialog.showLoadingDialog(this);
        }
        myDialog.show();
    }

    @Override
    public void dismissDialog() {
        // Guarded because dismissDialog can arrive before any showDialog has created the dialog.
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
    public void setList(ArrayList<RecordBean> list) {
        // Page 1 replaces the backing list, later pages append to it. An empty page ends the paging
        // until the next page 1.
        canLoadMore = list.size() > 0;
        // Page 1 takes the presenter's list object itself as the backing list, so later pages
        // append into that same object.
        if (page == 1) {
            arrayList = list;
            adapter.setList(arrayList);
        } else if (page > 1) {
            // Example: with 20 rows shown and 10 rows arriving for page 2, the list grows to 30
            // and the adapter redraws every row.
            for (RecordBean bean : list) {
                arrayList.add(bean);
            }
            adapter.setList(arrayList);
        }
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder {
        private MyTextView typeTV, timeTV, amountTV;

        public MyViewHolder(View view) {
            super(view);
            typeTV = (MyTextView) view.findViewById(R.id.money_record_item_type);
            timeTV = (MyTextView) view.findViewById(R.id.money_record_item_time);
            amountTV = (MyTextView) view.findViewById(R.id.money_record_item_amount);
        }
    }

    private class MyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private ArrayList<RecordBean> mList;

        public MyListAdapter(Context context, ArrayList<RecordBean> list) {
            mContext = context;
            mList = list;
        }

        /**
         * Swaps the reference and redraws every row; no per-item change notices are sent.
         */
        public void setList(ArrayList<RecordBean> list) {
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_money_record, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only creates MyViewHolder, so this check always passes.
            if (holder instanceof MyViewHolder) {
                initView((MyViewHolder) holder, mList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        private void initView(MyViewHolder holder, RecordBean bean) {
            // A null record leaves the holder's texts as they were.
            if (bean != null) {
                // opType: 1=微信, 2=支付宝
                if ("1".equals(bean.getOpType())) {
                    holder.typeTV.setText("微信充值");
                } else if ("2".equals(bean.getOpType())) {
                    holder.typeTV.setText("支付宝充值");
                } else {
                    // Any other opType, including null, falls back to the plain label.
                    holder.typeTV.setText("充值");
                }
                // The amount is shown as the server sends it with "+" before and 元 after, for
                // example "+50元" for "50".
                holder.amountTV.setText("+" + bean.getAmount() + "元");
                holder.timeTV.setText(bean.getCreateTime());
            }
        }
    }
}
