/*
 * Shows paged brand news in a RecyclerView, with BrandPresenter doing the requests and this
 * activity serving as its BrandViewInterface. The page and canLoadMore fields are shared by the
 * refresh listener, the scroll listener and reLoadList. A refresh resets page to 1. The scroll
 * listener clears canLoadMore and bumps page before asking. reLoadList then uses page to decide
 * between replacing and appending, and sets canLoadMore from the size of the page it got.
 */
package com.app.consumer.coffee.moduleBrand;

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
import com.app.consumer.coffee.bean.BrandBean;
import com.app.consumer.coffee.util.MyDialog;
import com.app.consumer.coffee.util.MyToast;
import com.app.consumer.coffee.view.MyTextView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 品牌动态. Pull-to-refresh reloads page 1, scrolling near the end requests the next page, and a
 * row opens BrandDetailActivity.
 */
public class BrandActivity extends BaseActivity implements BrandInterface.BrandViewInterface {

    private BrandPresenter presenter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyListAdapter adapter;
    private ArrayList<BrandBean> arrayList;
    /** reLoadList reads it: 1 replaces the list, above 1 appends. */
    private int page = 1;
    /**
     * Stays false until the first non-empty page arrives, so no scroll can ask for page 2 before
     * page 1 has loaded.
     */
    private boolean canLoadMore;
    private Dialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        // initView must run before setListener and initData, because both use the presenter,
        // adapter and views it creates.
        initTopTab();
        initView();
        setListener();
        initData();
    }

    private void initTopTab() {
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_head_layout);
        MyTextView titleTV = (MyTextView) topLayout.findViewById(R.id.head_top_title);
        titleTV.setText("品牌动态");
        topLayout.findViewById(R.id.head_top_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Result code 1 with an empty Intent goes to any caller that started this screen
                // for a result.
                setResult(1, intent);
                finish();
            }
        });
    }

    /** 加载第一页 */
    private void initData() {
        // Resetting page first makes reLoadList replace the list instead of appending to it.
        page = 1;
        presenter.getBrandList(page);
    }

    private void initView() {
        presenter = new BrandPresenter(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.brand_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.base_coffee_color));
        recyclerView = (RecyclerView) findViewById(R.id.brand_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts empty; after each reload arrayList and the adapter's mList are the same object,
        // because reLoadList hands arrayList to setList.
        arrayList = new ArrayList<>();
        adapter = new MyListAdapter(this, arrayList);
        recyclerView.setAdapter(adapter);
    }

    private void setListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads from page 1, so once the result arrives any pages appended
                // earlier are dropped.
                initData();
            }
        });

        // Must be set before any holder is created, since each holder copies the listener in its
        // constructor and would otherwise keep null.
        adapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from getLayoutPosition and indexes arrayList, the list the
                // adapter is showing.
                BrandBean bean = arrayList.get(position);
                Intent intent = new Intent(BrandActivity.this, BrandDetailActivity.class);
                Bundle b = new Bundle();
                b.putString("image", bean.getImgUrl());
                b.putString("title", bean.getTitle());
                b.putString("time", bean.getCreateTime());
                b.putString("content", bean.getContent());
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
                    // With 10 items, totalItemCount is 10, so the check below passes once position
                    // 8 or 9 is the last visible item, that is, within two rows of the end.
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部，并且是向下滚动. One page is asked for at a time.
                    if (lastVisibleItem >= totalItemCount - 2 && isSlidingToLast && canLoadMore) {
                        // Cleared before the request so later idle events cannot ask for the same
                        // next page again; reLoadList sets it back.
                        canLoadMore = false;
                        // page is bumped before the result arrives, so reLoadList sees page > 1
                        // and appends.
                        page++;
                        presenter.getBrandList(page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only the latest dy counts: a final upward nudge before the scroll stops leaves
                // isSlidingToLast false and blocks loading.
                super.onScrolled(recyclerView, dx, dy);
                //大于0表示正在向下滚动
                isSlidingToLast = dy > 0;
            }
        });
    }

    @Override
    public Context getContext() {
        return BrandActivity.this;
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
        // The null check lets this run before showDialog has ever built the dialog.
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
    public void reLoadList(ArrayList<BrandBean> list) {
        // Page 1 replaces the backing list, later pages append to it. An empty page ends the paging
        // until the next page 1.
        canLoadMore = list.size() > 0;
        // For example, a request for page 3 that returns no rows sets canLoadMore to false,
        // appends nothing and leaves page at 3 until a refresh resets it.
        if (page == 1) {
            // The incoming list object itself becomes the backing list, so later pages are
            // appended into it.
            arrayList = list;
            adapter.setList(arrayList);
        } else if (page > 1) {
            for (BrandBean bean : list) {
                arrayList.add(bean);
            }
            adapter.setList(arrayList);
        }
    }

    /** 列表项点击回调 */
    public interface OnItemClick {
        void onItemClick(View view, int position);
    }

    /**
     * Static, so it holds no reference to the activity; clicks reach the activity only through the
     * OnItemClick it was given.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClick onItemClick;
        private ImageView imageIV;
        private MyTextView titleTV, timeTV;

        public MyViewHolder(View view, OnItemClick onItemClick) {
            super(view);
            this.onItemClick = onItemClick;
            imageIV = (ImageView) view.findViewById(R.id.brand_item_image);
            titleTV = (MyTextView) view.findViewById(R.id.brand_item_title);
            timeTV = (MyTextView) view.findViewById(R.id.brand_item_time);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClick != null) {
                // Reports the holder's layout position, which the listener uses as an index into
                // the activity's list.
                onItemClick.onItemClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * Keeps its own reference mList, which setList replaces; each replacement calls
     * notifyDataSetChanged, so every row rebinds.
     */
    private class MyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private ArrayList<BrandBean> mList;
        private OnItemClick onItemClickListener;

        public MyListAdapter(Context context, ArrayList<BrandBean> list) {
            mContext = context;
            mList = list;
        }

        public void setList(ArrayList<BrandBean> list) {
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_brand, parent, false), onItemClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only ever returns MyViewHolder, so this check passes for every
            // holder.
            if (holder instanceof MyViewHolder) {
                initView((MyViewHolder) holder, mList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        private void setOnItemClickListener(OnItemClick listener) {
            onItemClickListener = listener;
        }

        private void initView(MyViewHolder holder, BrandBean bean) {
            if (bean != null) {
                // Same 720:408 picture ratio as BrandDetailActivity.
                int sw = mContext.getResources().getDisplayMetrics().widthPixels;
                // On a screen 1080 pixels wide, the picture loads at 1080 by 612 (1080*408/720)
                // and is center-cropped; integer division rounds down.
                Glide.with(mContext).load(bean.getImgUrl()).override(sw, sw * 408 / 720).centerCrop().into(holder.imageIV);
                holder.titleTV.setText(bean.getTitle());
                holder.timeTV.setText(bean.getCreateTime());
            }
        }
    }
}
