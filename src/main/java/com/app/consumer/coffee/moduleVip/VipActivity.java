/*
 * Shows the member centre screen: a card with the member's name, number, spend total and upgrade
 * hint, above a list of upgrade tiers. onCreate wires the header, builds the views and the
 * presenter, then asks the presenter for data. The presenter calls back through showDialog,
 * drawView, showToast and dismissDialog. drawView fills the card and swaps the adapter's list, and
 * each row is bound from a VipBean with a 1-based index.
 */
package com.app.consumer.coffee.moduleVip;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.consumer.coffee.R;
import com.app.consumer.coffee.base.BaseActivity;
import com.app.consumer.coffee.bean.JSONVipBean;
import com.app.consumer.coffee.bean.VipBean;
import com.app.consumer.coffee.util.MyDialog;
import com.app.consumer.coffee.util.MyToast;
import com.app.consumer.coffee.view.MyTextView;

import java.util.ArrayList;

public class VipActivity extends BaseActivity implements VipInterface.VipViewInterface{

    /**
     * Loading dialog, created lazily on the first showDialog and reused by every later call.
     */
    private Dialog myDialog;

    private VipPresenter presenter;

    private MyTextView nameTV;
    private MyTextView noTV;
    private MyTextView scoreTV;
    private MyTextView remarkTV;
    private RecyclerView recyclerView;
    private ArrayList<VipBean> arrayList;
    private MyListAdapter adapter;
    private FrameLayout vipLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vip_coffee);

        initTopTab();
        initView();
        setListener();
        // Must run after initView, because that is where presenter is created; calling it earlier
        // would hit a null presenter.
        getData();
    }

    private void getData() {
        presenter.getVipData();
    }

    private void initTopTab() {
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_head_layout);
        MyTextView titleTV = (MyTextView) topLayout.findViewById(R.id.head_top_title);
        titleTV.setText("会员中心");
        topLayout.findViewById(R.id.head_top_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The back image hands result code 1, with an empty intent, to the caller before
                // closing.
                setResult(1, intent);
                finish();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        presenter = new VipPresenter(this);

        nameTV = (MyTextView) findViewById(R.id.vip_card_name);
        noTV = (MyTextView) findViewById(R.id.vip_card_no);
        scoreTV = (MyTextView) findViewById(R.id.vip_card_score);
        remarkTV = (MyTextView) findViewById(R.id.vip_card_remark);

        recyclerView = (RecyclerView) findViewById(R.id.vip_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts empty so the adapter reports zero items before data arrives; setList later
        // replaces this list rather than filling it.
        arrayList = new ArrayList<VipBean>();
        adapter = new MyListAdapter(this, arrayList);
        recyclerView.setAdapter(adapter);

        int sw =  getResources().getDisplayMetrics().widthPixels;
        vipLayout = (FrameLayout) findViewById(R.id.vip_card_layout_1);
        ViewGroup.LayoutParams layoutParams = vipLayout.getLayoutParams();
        // The card is scaled against a 720-pixel-wide reference, multiplying before dividing to
        // keep integer precision: on a 1080-pixel screen this gives 522*1080/720 = 783 wide and
        // 290*1080/720 = 435 high.
        layoutParams.width = 522 * sw/720;
        layoutParams.height = 290 * sw/720;
        vipLayout.setLayoutParams(layoutParams);
    }

    private void setListener() {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showDialog() {
        if (myDialog == null) {
            myDialog = MyDialog.showLoadingDialog(this);
        }
        myDialog.show();
    }

    @Override
    public void dismissDialog() {
        // The null check covers a dismiss that arrives before any dialog was shown.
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
    public void drawView(JSONVipBean bean) {
        nameTV.setText(bean.getMyVipName());
        noTV.setText(bean.getMyVipID());
        scoreTV.setText("共消费" + bean.getTransAmount());
        remarkTV.setText("继续消费" + bean.getNextAmt() + "即可升级为" + bean.getNextVipName() + "哦！");
        // Rows come from the response's table, passed straight to the adapter in place of its
        // current list.
        adapter.setList(bean.getTable());
    }

    //列表适配器

    private class MyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;
        private ArrayList<VipBean> mList;

        private OnItemClick onItemClickListener;

        public MyListAdapter(Context mContext, ArrayList<VipBean> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }


        /**
         * Swaps the list reference and redraws all rows, so no per-item change animation runs.
         */
        public void setList(ArrayList<VipBean> mList) {
            this.mList = mList;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself; parent still
            // supplies the layout params.
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_vip, parent, false), onItemClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only MyViewHolder is created by onCreateViewHolder, so this check passes for every
            // row.
            if (holder instanceof MyViewHolder) {
                initView((MyViewHolder)holder, mList.get(position), position);
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
        // 列表项的设置监听方法
        private void setOnItemClickListener(OnItemClick listener) {
            onItemClickListener = listener;
        }

        private void initView(MyViewHolder holder, VipBean bean, int position) {
            if (bean != null) {
                // Int addition runs before string concatenation, so position 0 shows "1", not
                // "01".
                holder.indexTV.setText(position + 1 + "");
                holder.contentTV.setText("消费" + bean.getAmount() + "元即可升级为" + bean.getVipName() );
            }
        }
    }

    /**
     * Static, so holders keep no reference to the activity; the click listener is fixed when the
     * holder is created.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private MyTextView indexTV;
        private MyTextView contentTV;

        private OnItemClick onItemClick ;//回调点击监听

        public MyViewHolder(View itemView, OnItemClick onItemClick) {
            super(itemView);
            this.onItemClick = onItemClick;

            indexTV = (MyTextView) itemView.findViewById(R.id.list_item_index);
            contentTV = (MyTextView) itemView.findViewById(R.id.list_item_content);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(onItemClick != null){
                // Reports the current layout position, which can differ from the bound position
                // while the list is changing; clicks are ignored when no listener was given.
                onItemClick.onItemClick(v,getLayoutPosition());
            }
        }
    }

    // 定义一个设置监听的接口
    public interface OnItemClick {
        // 在接口当中定义一个方法
        void onItemClick(View view, int position);
    }
}
