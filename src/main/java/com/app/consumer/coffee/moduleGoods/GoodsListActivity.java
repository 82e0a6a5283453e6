/*
 * Shows the goods of one category as horizontally scrolling cards, lets the user pick a taste and
 * add items to a cart, and hands the cart to PayActivity. GoodsListPresenter fetches the goods for
 * the intent's id and the selected tab type, and reports back through reLoadList and the other
 * view callbacks implemented here. An add goes through three steps: a taste dialog writes the
 * chosen taste onto the list item, a flight animation carries its image to the cart icon, and the
 * animation's end adds or bumps a cart line keyed by id plus taste number. Those steps share the
 * same state: carsList, the per-item counts on arrayList and arrayListHot, the num badge and the
 * sumMoney total. The slide-up cart panel edits the same state through its plus and minus buttons.
 * A pay result of 1 clears the cart and finishes this screen with the same result.
 */
package com.app.consumer.coffee.moduleGoods;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.consumer.coffee.R;
import com.app.consumer.coffee.base.BaseActivity;
import com.app.consumer.coffee.bean.GoodsBean;
import com.app.consumer.coffee.bean.TasteBean;
import com.app.consumer.coffee.modulePay.PayActivity;
import com.app.consumer.coffee.util.BezierEvaluator;
import com.app.consumer.coffee.util.MyDialog;
import com.app.consumer.coffee.util.MyToast;
import com.app.consumer.coffee.util.ScaleEvaluator;
import com.app.consumer.coffee.util.ToolUtil;
import com.app.consumer.coffee.view.MyTextView;
import com.app.consumer.coffee.view.RoundImageView;
import com.app.consumer.coffee.view.TagGroup;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GoodsListActivity extends BaseActivity implements View.OnClickListener,GoodsListInterface.GoodsListViewInterface{
    /**
     * Both are read from the launching intent's extras and stay "" when no extras were sent.
     * goodsId goes with every fetch and is forwarded to PayActivity as "id". name becomes the
     * header title.
     */
    private String goodsId = "",name = "";
    /**
     * Created in initView, so nothing may call the presenter before initView has run.
     */
    private GoodsListPresenter presenter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Set lazily by MyListAdapter.initViewRecycle the first time the hot row is bound, and reused
     * for later binds.
     */
    private MyHotListAdapter hotAdapter;
    private MyListCoffeeAdapter adapter;
    /**
     * The cards shown by adapter. Each item's num is the total quantity of that product in the
     * cart across all tastes. reLoadList replaces the reference, so code must read this field
     * rather than keep its own copy.
     */
    private ArrayList<GoodsBean> arrayList;
    /**
     * Hot goods from the last fetch. Their num values are kept in step with the cart the same way
     * as arrayList, and reLoadList also replaces this reference.
     */
    private ArrayList<GoodsBean> arrayListHot;

    /**
     * Used to size cards and images proportionally. For example, sw=720 and sh=1280 give cards 456
     * by 764 pixels.
     */
    private int sw,sh; // 屏幕宽度，高度
    private LinearLayout bigLayout,headLayout;
    private MyTextView head1TV,head2TV,head3TV;
    private RelativeLayout bottomLayout; // 底部购物车布局
    private LinearLayout carLayout; // 购物车内部列表布局
    private ImageView carIV; // 底部购物车图标
    private TextView numTV; // 底部购物车数量
    private MyTextView moneyTV; // 底部总金额
    /**
     * Cart lines, one per product id and taste number. Each line is its own GoodsBean with its own
     * num. Clearing and paying assign a new list, so the panel adapter must be handed carsList
     * again before it shows the change.
     */
    private ArrayList<GoodsBean> carsList;

    /**
     * Backs the ListView inside the cart panel. It holds the carsList reference it was last given.
     */
    private MyDialogListAdapter adapterDialog;
    /**
     * Loading dialog, built on the first showDialog call and reused after that.
     */
    private Dialog myDialog;

    /**
     * Transparent full-window overlay on the decor view that hosts the flying product icons.
     */
    private FrameLayout animation_viewGroup;
    /**
     * Set to true when the add animation starts and back to false when it ends.
     */
    private boolean isRunning = false;
    /**
     * Total pieces across all cart lines. It goes up by one per add and down by one per reduce.
     * The badge shows the value only while it is between 1 and 99, and shows "99" above that.
     */
    private int num = 0;
    /**
     * Cart total as text, produced by calSumMoney and passed to PayActivity as "money".
     */
    private String sumMoney = "0";

    /**
     * Request code that onActivityResult matches to recognise the return from PayActivity.
     */
    private static int PAY = 1;// 跳转支付

    /**
     * Selected tab filter: "1", "2" or "3" for head1TV, head2TV and head3TV. It is sent with every
     * fetch, including swipe refresh, so a refresh reloads the current tab.
     */
    private String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodslist_coffee);

        initData();
        initView();
        initCarLayout();// 初始化底部购物车布局
        setListener();
        getData();
    }

    /**
     * First load for the current category and the default tab "1". The results come back through
     * reLoadList.
     */
    private void getData(){
        presenter.getGoodsList(goodsId,type);
    }

    /**
     * Bundle.getString gives null for a key that is absent, so a bundle without "id" or "name"
     * replaces the "" defaults with null.
     */
    private void initData(){
        if (getIntent().getExtras() != null){
            goodsId = getIntent().getExtras().getString("id");
            name = getIntent().getExtras().getString("name");
        }
    }

    /**
     * Finds the views and creates the presenter, the adapters' lists and the animation overlay.
     * onCreate runs it after initData and before initCarLayout.
     */
    private void initView(){
        presenter = new GoodsListPresenter(this);

        sw = getResources().getDisplayMetrics().widthPixels;
        sh = getResources().getDisplayMetrics().heightPixels;

        findViewById(R.id.top_back).setOnClickListener(this);
        ((MyTextView)findViewById(R.id.goods_head)).setText(name);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.goods_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this,R.color.base_coffee_color));

        // h matches the card height set in onCreateViewHolder. The leftover vertical space is
        // split to centre the card row. For example, sh=1280 gives h=764, a top padding of
        // (1280-764-98)/2 = 209 for bigLayout, and 418/4 = 104 for the header. Math.abs turns a
        // negative result on a very short screen into a positive padding.
        int h = sh*764/1280;
        bigLayout = (LinearLayout)findViewById(R.id.goods_refresh_big_layout);
        bigLayout.setPadding(0, Math.abs((sh-h-98)/2),0,0);
        headLayout = (LinearLayout)findViewById(R.id.goods_head_layout);
        headLayout.setPadding(32, Math.abs((sh-h-98)/4),0,0);

        head1TV = (MyTextView)findViewById(R.id.goods_head_1);
        head2TV = (MyTextView)findViewById(R.id.goods_head_2);
        head3TV = (MyTextView)findViewById(R.id.goods_head_3);

        head1TV.setOnClickListener(this);
        head2TV.setOnClickListener(this);
        head3TV.setOnClickListener(this);

        recyclerView = (RecyclerView)findViewById(R.id.goods_refresh);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Cards scroll sideways. The layout manager is created here, once, for the main list.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        arrayList = new ArrayList<>();
        arrayListHot = new ArrayList<>();

        // The adapter starts with the same empty list object. reLoadList later gives it the
        // fetched list through setList.
        adapter = new MyListCoffeeAdapter(this,arrayList);
        recyclerView.setAdapter(adapter);

        bottomLayout = (RelativeLayout)findViewById(R.id.goods_car_layout);
        findViewById(R.id.goods_pay).setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        carIV = (ImageView)findViewById(R.id.goods_car);
        numTV = (MyTextView) findViewById(R.id.goods_num);
        moneyTV = (MyTextView) findViewById(R.id.goods_money);

        // Must exist before initCarLayout, which passes this reference to MyDialogListAdapter.
        carsList = new ArrayList<>();

        // Built once per activity. Every flight animation adds its icon here and removes it at the
        // end.
        animation_viewGroup = createAnimLayout();
    }

    /**
     * A pull-to-refresh refetches with the current goodsId and type. The spinner stops only when
     * closeRefresh is called.
     */
    private void setListener(){
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getGoodsList(goodsId,type);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top_back:
                finish();
                break;
            // Clear all: a fresh cart list replaces the old one. Both lists' counts return to zero
            // and the cards are rebound. The badge is hidden and num is reset. The panel closes,
            // and the next showCarLayout call gives the panel adapter the new list.
            case R.id.dialog_item_clear_all:
                carsList = new ArrayList<>();

                int size = arrayList.size();
                for (int i = 0;i<size;i++){
                    arrayList.get(i).setNum(0);
                }

                int sizeA = arrayListHot.size();
                for (int i = 0;i<sizeA;i++){
                    arrayListHot.get(i).setNum(0);
                }
                adapter.setList(arrayList);

                moneyTV.setText("0");
                numTV.setVisibility(View.INVISIBLE);
                num = 0;
                sumMoney = "";

                hideCarLayout();
                break;
            case R.id.goods_car_layout:
                showCarLayout();
                break;
            // Tab switch: the chosen tab gets the highlight shape, and a ColorDrawable with no
            // colour removes the highlight from the other two. The current tab's goods are then
            // refetched. The cart is left as it is, and reLoadList carries the counts over to the
            // new items.
            case R.id.goods_head_1:
                type = "1";

                head1TV.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_goods_head_style));
                head2TV.setBackgroundDrawable(new ColorDrawable());
                head3TV.setBackgroundDrawable(new ColorDrawable());

                presenter.getGoodsList(goodsId,type);
                break;
            case R.id.goods_head_2:
                type = "2";

                head1TV.setBackgroundDrawable(new ColorDrawable());
                head2TV.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_goods_head_style));
                head3TV.setBackgroundDrawable(new ColorDrawable());

                presenter.getGoodsList(goodsId,type);
                break;
            case R.id.goods_head_3:
                type = "3";

                head1TV.setBackgroundDrawable(new ColorDrawable());
                head2TV.setBackgroundDrawable(new ColorDrawable());
                head3TV.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_goods_head_style));

                presenter.getGoodsList(goodsId,type);
                break;
            // Pay: an empty cart only shows a toast. Otherwise every cart field is packed for
            // PayActivity.
            case R.id.goods_pay:
                if (carsList.size() < 1){
                    GoodsListActivity.this.showToast("购物车空空如也！");
                    return;
                }

                String productIDs = "";
                String productNames = "";
                String productSigns = "";
                String tasteIDs = "";
                String tasteNos = "";
                String prices = "";
                String numbers = "";
                String tasteNames = "";
                // Each field becomes a comma-separated list in cart order, so entry k of every
                // string describes cart line k. For example, lines with ids 5 and 7 and nums 2 and
                // 1 give productID "5,7" and number "2,1".
                for (GoodsBean b : carsList){
                    productIDs += b.getId()+",";
                    numbers += b.getNum()+",";
                    prices += b.getProPrice()+",";
                    productNames += b.getProName()+",";
                    productSigns += b.getProSign()+",";
                    tasteIDs += b.getTasteID()+",";
                    tasteNos += b.getTasteNo()+",";
                    tasteNames += b.getTasteName()+",";
                }

                // Drops the trailing comma from each string. productIDs is non-empty whenever the
                // loop ran, so every string here has at least one character to cut.
                if (!"".equals(productIDs)){
                    productIDs = productIDs.substring(0,productIDs.length()-1);
                    numbers = numbers.substring(0,numbers.length()-1);
                    prices = prices.substring(0,prices.length()-1);
                    productNames = productNames.substring(0,productNames.length()-1);
                    productSigns = productSigns.substring(0,productSigns.length()-1);
                    tasteIDs = tasteIDs.substring(0,tasteIDs.length()-1);
                    tasteNos = tasteNos.substring(0,tasteNos.length()-1);
                    tasteNames = tasteNames.substring(0,tasteNames.length()-1);
                }

                Intent intent = new Intent();
                intent.setClass(this, PayActivity.class);
                Bundle bundle = new Bundle();
                // Extras sent to PayActivity: an "index" of 1, the category id, the total and the
                // eight joined lists.
                bundle.putInt("index", 1);

                bundle.putString("id",goodsId);
                bundle.putString("money",sumMoney);
                bundle.putString("productID",productIDs);
                bundle.putString("productName",productNames);
                bundle.putString("productSign",productSigns);
                bundle.putString("tasteID",tasteIDs);
                bundle.putString("tasteNo",tasteNos);
                bundle.putString("price",prices);
                bundle.putString("number",numbers);
                bundle.putString("tasteName",tasteNames);
                intent.putExtras(bundle);
                // The result comes back in onActivityResult under request code PAY.
                startActivityForResult(intent, PAY);
                break;
        }
    }

    /**
     * Caches the row views of the cart panel so getView does not look them up again when a row is
     * recycled.
     */
    private static class MyDialogViewHolder{
        public MyTextView nameTV,numTV,moneyTV;
        public ImageView numAddIV,numReduceIV;
    }

    /**
     * List adapter for the cart panel. It shows carsList line by line with plus and minus buttons,
     * and those buttons change the cart, the card counts and the totals together.
     */
    class MyDialogListAdapter extends BaseAdapter {
        private ArrayList<GoodsBean> mList = new ArrayList<>();
        private Context mContext;

        public MyDialogListAdapter(Context context, ArrayList<GoodsBean> list){
            mContext = context;
            mList = list;
        }

        /**
         * Swaps the backing reference and redraws. Callers pass carsList again after each change
         * or replacement.
         */
        public void setListData(ArrayList<GoodsBean> list){
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            MyDialogViewHolder holder;
            if (view == null){
                holder = new MyDialogViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.dialog_item_goods_list_item,null);
                holder.nameTV = (MyTextView)view.findViewById(R.id.list_item_name);
                holder.numAddIV = (ImageView) view.findViewById(R.id.list_item_num_add);
                holder.numReduceIV = (ImageView) view.findViewById(R.id.list_item_num_reduce);
                holder.numTV = (MyTextView) view.findViewById(R.id.list_item_num);
                holder.moneyTV = (MyTextView) view.findViewById(R.id.list_item_money);

                view.setTag(holder);
            }else {
                holder = (MyDialogViewHolder)view.getTag();
            }
            // The label is the product name with the taste in brackets, because one product can
            // have several lines that differ only by taste.
            holder.nameTV.setText(mList.get(position).getProName()+"("+mList.get(position).getTasteName()+")");
            holder.numTV.setText(""+mList.get(position).getNum());
            holder.moneyTV.setText(mList.get(position).getProPrice());

            // Plus on a cart line. The product total for the card is the sum of every line with
            // the same id, taken before this line changes, plus one. For example, lines (A,
            // taste1, 2) and (A, taste2, 1) give n1=3 when plus is pressed on the first line. The
            // card then shows 4 and the line becomes 3.
            holder.numAddIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int temp = calNum(carsList.get(position).getNum(),true);
                    int size = arrayList.size();
                    int n1 = 0;
                    for (int i = 0;i < size;i++){
                        if (arrayList.get(i).getId().equals(carsList.get(position).getId())){
                            for (int j = 0;j<carsList.size();j++){
                                if (arrayList.get(i).getId().equals(carsList.get(j).getId())){
                                    n1 += carsList.get(j).getNum();
                                }
                            }
                            arrayList.get(i).setNum(calNum(n1,true));
                        }
                    }
                    // Same recount for the hot list. An id that is absent from arrayListHot is
                    // simply skipped.
                    int size1 = arrayListHot.size();
                    int n2 = 0;
                    for (int i = 0;i < size1;i++){
                        if (arrayListHot.get(i).getId().equals(carsList.get(position).getId())){
                            for (int j = 0;j<carsList.size();j++){
                                if (arrayListHot.get(i).getId().equals(carsList.get(j).getId())){
                                    n2 += carsList.get(j).getNum();
                                }
                            }
                            arrayListHot.get(i).setNum(n2+1);
                        }
                    }
                    // The line itself is updated only after both sums, so the loops above read its
                    // old count.
                    carsList.get(position).setNum(temp);
                    adapterDialog.setListData(carsList);

                    adapter.setList(arrayList);
                    sumMoney = calSumMoney();
                    moneyTV.setText(""+sumMoney);
                    // One piece was added, so the badge goes up by one. Above 99 the text is
                    // capped at "99".
                    num = num+1;
                    numTV.setText(""+num);
                    if (num > 0 && num <= 99){
                        numTV.setVisibility(View.VISIBLE);
                    }else if (num>99){
                        numTV.setText("99");
                    }
                }
            });

            // Minus on a cart line. The guard skips presses when the cart is empty. The card
            // counts are recomputed from the sum of the id's lines minus one, and calNum keeps
            // them from going below zero.
            holder.numReduceIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (carsList.size() > 0){
                        int temp = calNum(carsList.get(position).getNum(),false);
                        int size = arrayList.size();
                        int n1 = 0;
                        for (int i = 0;i < size;i++){
                            if (arrayList.get(i).getId().equals(carsList.get(position).getId())){
                                for (int j = 0;j<carsList.size();j++){
                                    if (arrayList.get(i).getId().equals(carsList.get(j).getId())){
                                        n1 += carsList.get(j).getNum();
                                    }
                                }
                                arrayList.get(i).setNum(calNum(n1,false));
                            }
                        }

                        int size1 = arrayListHot.size();
                        int n2 = 0;
                        for (int i = 0;i < size1;i++){
                            if (arrayListHot.get(i).getId().equals(carsList.get(position).getId())){
                                for (int j = 0;j<carsList.size();j++){
                                    if (arrayListHot.get(i).getId().equals(carsList.get(j).getId())){
                                        n2 += carsList.get(j).getNum();
                                    }
                                }
                                arrayListHot.get(i).setNum(calNum(n2,false));
                            }
                        }
                        // A line that reaches zero is removed, for example a count of 1 pressed
                        // once. If it was the last line, the panel closes. Otherwise the line
                        // keeps its new count.
                        if (temp<=0){
                            carsList.remove(position);
                            adapterDialog.setListData(carsList);

                            if (carsList.size() < 1){
                                if (carLayout != null){
                                    hideCarLayout();
                                }
                            }
                        }else {
                            carsList.get(position).setNum(temp);
                            adapterDialog.setListData(carsList);
                        }

                        adapter.setList(arrayList);
                        sumMoney = calSumMoney();
                        moneyTV.setText(""+sumMoney);
                        // One piece fewer. When num reaches 0, the badge is hidden.
                        num = num - 1;
                        numTV.setText(""+num);
                        if (num > 0 && num <= 99){
                            numTV.setVisibility(View.VISIBLE);
                        }else if (num>99){
                            numTV.setText("99");
                        }else {
                            numTV.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });

            return view;
        }
    }

    /**
     * Wires the cart panel that sits in the activity layout: clear-all goes to onClick, and a tap
     * on tempTV closes the panel. The panel list is bound to carsList here, so carsList must
     * already exist.
     */
    private void initCarLayout(){
        carLayout = (LinearLayout)findViewById(R.id.goods_car_list);
        carLayout.findViewById(R.id.dialog_item_clear_all).setOnClickListener(this);
        TextView tempTV = (TextView)carLayout.findViewById(R.id.dialog_item_temp);
        ListView goodsView = (ListView)carLayout.findViewById(R.id.dialog_item_list);

        adapterDialog = new MyDialogListAdapter(this,carsList);
        goodsView.setAdapter(adapterDialog);

        tempTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCarLayout();
            }
        });
    }

    /**
     * Acts as a toggle: it closes an open panel. It opens the panel only when the cart has at
     * least one line, after giving the adapter the current carsList.
     */
    private void showCarLayout(){
        if (carLayout != null && carsList.size() >= 1){
            if (carLayout.getVisibility() == View.VISIBLE){
                hideCarLayout();
            }else {
                Animation animation = AnimationUtils.loadAnimation(this,R.anim.anim_input_enter);
                carLayout.startAnimation(animation);

                adapterDialog.setListData(carsList);
                carLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Plays the exit animation and marks the panel GONE. A panel that is already gone is left
     * alone, so calling this twice is harmless.
     */
    private void hideCarLayout(){
        if (carLayout != null && carLayout.getVisibility() != View.GONE){
            Animation animation = AnimationUtils.loadAnimation(this,R.anim.anim_input_exit);
            carLayout.startAnimation(animation);

            carLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Taste picker for one product. index tells which list the product came from: 0 for arrayList,
     * 1 for arrayListHot. position is its place in that list, bean is the list item itself, and
     * image is the add button where the flight starts. The tags are the taste names in the same
     * order as bean.getTable().
     */
    private void showSelectDialog(final Drawable drawable, final int index, final int position, final GoodsBean bean, final ImageView image, ArrayList<String> tags, String name){
        final Dialog mDialog = new Dialog(this,R.style.custom_dialog);

        View mDialogContentView = LayoutInflater.from(this).inflate(R.layout.dialog_item_taste, null);
        MyTextView nameTV = (MyTextView)mDialogContentView.findViewById(R.id.dialog_item_title);
        ImageView closeIV = (ImageView)mDialogContentView.findViewById(R.id.dialog_item_close);
        nameTV.setText(name);
        TagGroup tagGroup = (TagGroup)mDialogContentView.findViewById(R.id.dialog_item_tagGroup);
        tagGroup.setTags(tags);
        MyTextView btn = (MyTextView)mDialogContentView.findViewById(R.id.dialog_item_btn);

        // Cleared on each open so the confirm button needs a pick made in this dialog. tasteBean
        // holds the list item itself, so the taste fields set on a tag check land on that item.
        tagStr = "";
        tasteBean = bean;

        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // The tag index is used straight as an index into bean.getTable(). This works because the
        // tags were built from that table in the same order. The taste is written onto tasteBean,
        // which is the list item.
        tagGroup.setOnTagCheckedListener(new TagGroup.OnTagCheckedListener() {
            @Override
            public void onTagChecked(String tag,int index) {
                Log.i("onTagChecked","onTagChecked-tag:"+tag+"|index:"+index);
                tagStr = tag;
                tasteBean.setTasteName(bean.getTable().get(index).getTasteName());
                tasteBean.setTasteNo(bean.getTable().get(index).getTasteNo());
                tasteBean.setTasteID(bean.getTable().get(index).getId());
            }
        });

        // Confirm works only after a tag has been picked in this dialog. The cart is not changed
        // here: setAnim applies the change when the flight ends.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(tagStr)){
                    Toast.makeText(GoodsListActivity.this,"请选择一种口味",Toast.LENGTH_SHORT).show();
                }else {
                    mDialog.dismiss();
                    setAnim(drawable,index,position,tasteBean,image);
                }
            }
        });

        mDialog.setContentView(mDialogContentView);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes(); //获取对话框当前的参数值
        // The dialog is 85% of the screen width, for example 918 pixels on a 1080-pixel screen.
        p.width = (int) (getResources().getDisplayMetrics().widthPixels*0.85);
        mDialog.getWindow().setAttributes(p);

        mDialog.show();
        // The window animation is set after show, on the dialog's current window.
        mDialog.getWindow().setWindowAnimations(R.style.anim_dialog);
    }

    /**
     * Shared by the single open taste dialog. showSelectDialog resets both values each time it
     * opens, and its listeners read them back.
     */
    String tagStr = "";
    GoodsBean tasteBean = new GoodsBean();

    /**
     * Steps a count up or down by one and never returns less than 0. For example, calNum(2, true)
     * gives 3, calNum(1, false) gives 0 and calNum(0, false) gives 0.
     */
    private int calNum(int n,boolean add){
        int temp = 0;
        if (add){
            temp = n+1;
        }else {
            temp = n-1;
            if (temp<=0){
                temp = 0;
            }
        }

        return temp;
    }

    private String calMoney(String n,boolean add){
        String temp = "";
        if (add){
            double d = ToolUtil.add(Double.parseDouble(n),0.5);
            temp = d + "";
        }else {
            double d = ToolUtil.add(Double.parseDouble(n),ToolUtil.mul(0.5,-1));
            if (d <= 0){
                temp = "0";
            }else {
                temp = d + "";
            }
        }

        return temp;
    }

    /**
     * Sums num times price over the cart lines using ToolUtil.add and ToolUtil.mul, and returns
     * the double as text. For example, 2 × 12.5 plus 1 × 10 gives "35.0". An empty cart gives "0".
     * Double.parseDouble throws NumberFormatException for a price that is not a number.
     */
    private String calSumMoney(){
        String sum = "";
        int size = carsList.size();
        if (size <= 0){
            sum = "0";
        }else {
            double num = 0;
            for (int i = 0;i < size;i++){
                num = ToolUtil.add(num,ToolUtil.mul(carsList.get(i).getNum(),Double.parseDouble(carsList.get(i).getProPrice())));
            }
            sum = num + "";
        }
        return sum;
    }

    /**
     * Adds a full-window transparent FrameLayout to the decor view and returns it. Icons placed
     * there can fly over every other view on the screen.
     */
    private FrameLayout createAnimLayout() {
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        FrameLayout animLayout = new FrameLayout(this);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);

        return animLayout;
    }

    /**
     * Creates a 30dp round copy of the product image inside vg. Its margins put its top-left at
     * the given window location, where the flight begins.
     */
    private View addView2AnimLayout(ViewGroup vg, Drawable drawable ,int[] location) {
        RoundImageView iview = new RoundImageView(this);
        iview.setImageDrawable(drawable);
        iview.setDrawCircleNoBorder();

        int x = location[0];
        int y = location[1];

        vg.addView(iview);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ToolUtil.dp2px(this,30),ToolUtil.dp2px(this,30));
        lp.leftMargin = x;
        lp.topMargin = y;
        iview.setPadding(5,5,5,5);
        iview.setLayoutParams(lp);

        return iview;
    }

    /**
     * Holds the cart copy made by the last finished flight. It is reassigned at every animation
     * end.
     */
    GoodsBean cartBean;
    /**
     * Flies the product icon from the add button to the cart icon, then applies the add. The path
     * runs from the centre of image to the centre of carIV. The control point is halfway across
     * and a tenth of the vertical distance below the start. For example, a start centre of
     * (630,930) and an end centre of (80,1840) give a control point of (355,1021).
     */
    private void setAnim(final Drawable drawable, final int index,final int position,final GoodsBean bean, final ImageView image){
        int[] begin = new int[2];
        int[] mid = new int[2];
        int[] end = new int[2];

        // getLocationInWindow gives top-left corners, so half of each view's width and height is
        // added below to get the centres.
        image.getLocationInWindow(begin);
        carIV.getLocationInWindow(end);

        final int bx = begin[0];
        final int by = begin[1];
        int iw = image.getWidth();
        int ih = image.getHeight();

        int bxA = bx+iw/2;
        int byA = by+ih/2;

        int ex = end[0];
        final int ey = end[1];
        int nw = carIV.getWidth();
        int nh = carIV.getHeight();
        int exA = ex+nw/2;
        final int eyA = ey+nh/2;

        int mxA = exA + (bxA - exA)/2;
        int myA = byA + Math.abs(eyA-byA)/10;
        mid[0] = mxA;
        mid[1] = myA;

        float[][] fs={{bxA,byA},{exA,eyA},{mxA,myA} };

        Log.i("","points:("+bxA+","+byA+")|("+mxA+","+myA+")|("+exA+","+eyA+")");

        // The icon starts at the button's top-left. The update listener then moves it along the
        // path with setX and setY.
        final View animView = addView2AnimLayout(animation_viewGroup,drawable,begin);

        PointF sPointF = new PointF(bxA, byA);  //轨迹起点
        PointF ePointF = new PointF(exA, eyA);  //轨迹终点
        PointF midPointF = new PointF(mxA, myA);  //轨迹控制点
        // BezierEvaluator receives the middle point as the curve's control point. The start and
        // end points are the animator's own values.
        BezierEvaluator evaluator = new BezierEvaluator(midPointF);

        // The icon travels for 800 ms.
        final ValueAnimator animator = ValueAnimator.ofObject(evaluator,sPointF,ePointF);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                animView.setX(pointF.x);
                animView.setY(pointF.y);
            }
        });

        // The icon grows from 0 to 3 times its size over 500 ms, then shrinks back to 0 over 300
        // ms. The two steps add up to the 800 ms flight, so the icon vanishes as it reaches the
        // cart.
        ValueAnimator animator2 = ValueAnimator.ofObject(new ScaleEvaluator(),0.0f,3.0f);
        animator2.setDuration(500);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float scale = (Float)animation.getAnimatedValue();
                animView.setScaleX(scale);
                animView.setScaleY(scale);
            }
        });

        ValueAnimator animator3 = ValueAnimator.ofObject(new ScaleEvaluator(),3.0f,0.0f);
        animator3.setDuration(300);
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float scale = (Float)animation.getAnimatedValue();
                animView.setScaleX(scale);
                animView.setScaleY(scale);
            }
        });

        AnimatorSet scaleAnim = new AnimatorSet();
        scaleAnim.play(animator2).before(animator3);

        AnimatorSet animatorSet = new AnimatorSet();
        // The path and the scale sequence start together.
        animatorSet.play(animator).with(scaleAnim);

        // The cart changes only in onAnimationEnd, once the overlay icon has been removed. Until
        // then, counts and totals still show the old values.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation_viewGroup.removeView(animView);
                isRunning = false;
                // The cart line is a fresh copy because the bean handed in is the shared
                // tasteBean field, which points at the list item and takes the taste the dialog
                // wrote.
                // Copying fixes this line's taste and keeps its count apart from the list item's
                // count.
                cartBean = new GoodsBean();
                cartBean.setId(bean.getId());
                cartBean.setTasteNo(bean.getTasteNo());
                cartBean.setTasteName(bean.getTasteName());
                cartBean.setProName(bean.getProName());
                cartBean.setProPrice(bean.getProPrice());
                cartBean.setProSign(bean.getProSign());
                cartBean.setTasteID(bean.getTasteID());

                // Add from the main list. The code looks for a line with the same id and taste
                // number: if there is none, the copy becomes a new line with num 1, and if there
                // is one, that line goes up by one. In both cases the card's product count rises
                // by one, and then the total and the badge are updated.
                if (index == 0){
                    int carSize = carsList.size();
                    int indexA = -1;
                    for (int i = 0;i<carSize;i++){
                        if (carsList.get(i).getId().equals(cartBean.getId()) && carsList.get(i).getTasteNo().equals(cartBean.getTasteNo())){
                            indexA = i;
                        }
                    }

                    if (indexA == -1){
                        arrayList.get(position).setNum(calNum(arrayList.get(position).getNum(),true));

                        cartBean.setNum(1);
                        carsList.add(cartBean);

                        adapter.setList(arrayList);
                    }else {
                        carsList.get(indexA).setNum(calNum(carsList.get(indexA).getNum(),true));

                        arrayList.get(position).setNum(calNum(arrayList.get(position).getNum(),true));
                    }
                    adapter.setList(arrayList);
                    sumMoney = calSumMoney();
                    moneyTV.setText(""+sumMoney);
                    num = num+1;
                    numTV.setText(""+num);
                    if (num > 0 && num <= 99){
                        numTV.setVisibility(View.VISIBLE);
                    }else if (num>99){
                        numTV.setText("99");
                    }
                }

                // Add from the hot list. It follows the same match on id plus taste number and
                // stops at the first hit, and the count it raises is the one on the arrayListHot
                // item.
                if (index == 1){
                    int carSize = carsList.size();
                    int indexB = -1;
                    for (int i = 0;i<carSize;i++){
                        if (cartBean.getId().equals(carsList.get(i).getId()) && cartBean.getTasteNo().equals(carsList.get(i).getTasteNo()))
                        {
                            indexB = i;
                            break;
                        }
                    }

                    if (indexB == -1){
                        arrayListHot.get(position).setNum(arrayListHot.get(position).getNum()+1);

                        cartBean.setNum(1);
                        carsList.add(cartBean);

                        adapter.setList(arrayList);
                    }else {
                        carsList.get(indexB).setNum(carsList.get(indexB).getNum()+1);

                        arrayListHot.get(position).setNum(arrayListHot.get(position).getNum()+1);
                    }
                    adapter.setList(arrayList);
                    sumMoney = calSumMoney();
                    moneyTV.setText(""+sumMoney);
                    num = num+1;
                    numTV.setText(""+num);
                    if (num > 0 && num <= 99){
                        numTV.setVisibility(View.VISIBLE);
                    }else if (num>99){
                        numTV.setText("99");
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();
    }

    @Override
    public Context getContext() {
        // Gives the presenter this activity as its Context.
        return this;
    }

    @Override
    public void showDialog() {
        if (myDialog == null){
            myDialog = MyDialog.showLoadingDialog(this);
        }
        myDialog.show();
    }

    @Override
    public void dismissDialog() {
        // Does nothing if showDialog was never called.
        if (myDialog != null){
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
    public void reLoadList(ArrayList<GoodsBean> hotsList, ArrayList<GoodsBean> list) {
        if (carsList != null && carsList.size() >= 1){
            int size1 = arrayList.size();
            for (int i=0;i<size1;i++){
                for (int j=0;j<list.size();j++){
                    if (arrayList.get(i).getId().equals(list.get(j).getId())){
                        list.get(j).setNum(arrayList.get(i).getNum());
                    }
                }
            }

            int size2 = arrayListHot.size();
            for (int i=0;i<size2;i++){
                for (int j=0;j<hotsList.size();j++){
                    if (arrayListHot.get(i).getId().equals(hotsList.get(j).getId())){
                        hotsList.get(j).setNum(arrayListHot.get(i).getNum());
                    }
                }
            }
        }
        arrayList = list;
        arrayListHot = hotsList;
        adapter.setList(arrayList);
    }

    @Override
    public void closeRefresh() {
        // Stops the pull-to-refresh spinner that setListener's refresh started.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Callback for a tap on a whole row. The holders pass getLayoutPosition to it when a listener
     * is set.
     */
    public interface OnItemClick{
        void onItemClick(View view,int position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PAY){
            if (resultCode == 1){
                numTV.setVisibility(View.GONE);
                moneyTV.setText("");
                carsList = new ArrayList<>();
                adapterDialog.setListData(carsList);

                Intent intent = new Intent();
                setResult(1,intent);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity is torn down.
        presenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Adapter for the main horizontal cards, fed from arrayList. Each card's add button opens the
     * taste dialog with list index 0.
     */
    private class MyListCoffeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private OnItemClick onItemClickListener;

        private Context mContext;
        private ArrayList<GoodsBean> mList;

        public MyListCoffeeAdapter(Context context, ArrayList<GoodsBean> list){
            mContext = context;
            mList = list;
        }

        /**
         * Replaces the list reference and redraws every card. All count changes elsewhere end with
         * this call.
         */
        public void setList(ArrayList<GoodsBean> list){
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_goods_coffee, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Card size follows the screen: 456/720 of the width and 764/1280 of the height. For
            // example, a 1080 by 1920 screen gives a 684 by 1146 card.
            params.width = sw*456/720;
            params.height = sh*764/1280;
            view.setLayoutParams(params);
            return new MyViewCoffeeHolder(view,onItemClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyViewCoffeeHolder){
                initView((MyViewCoffeeHolder) holder,position,mList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {

            return super.getItemViewType(position);
        }

        private void setOnItemClickListener(OnItemClick listener) {
            onItemClickListener = listener;
        }

        /**
         * Binds one card. The image is loaded at 300/720 of the screen width, square, for example
         * 450 by 450 pixels on a 1080-pixel screen. Cards with a zero count hide their count text.
         */
        private void initView(final MyViewCoffeeHolder holder, final int position, final GoodsBean bean){
            holder.titleTV.setText(bean.getProName());
            holder.contentTV.setText(bean.getRemark());
            holder.priceTV.setText("￥"+bean.getProPrice());
            holder.numTV.setText(""+bean.getNum());

            int w = sw*300/720;
            int h = w;

            Glide.with(GoodsListActivity.this).load(bean.getProPic())
                    .override(w,h)
                    .error(R.drawable.img_goods_list_temp)
                    .centerCrop()
                    .into(holder.iconIV);

            if (bean.getNum() > 0){
                holder.numTV.setVisibility(View.VISIBLE);
                holder.reduceIV.setVisibility(View.VISIBLE);
            }else {
                holder.reduceIV.setVisibility(View.GONE);
                holder.numTV.setVisibility(View.GONE);
            }

            holder.reduceIV.setVisibility(View.GONE);

            // Taste names in table order. The dialog uses a tag's position to index
            // bean.getTable().
            final ArrayList<String> tags = new ArrayList<>();

            for(TasteBean b:bean.getTable()){
                tags.add(b.getTasteName());
            }

            holder.addIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the loaded image as the flying icon, 0 for the main list, this card's
                    // position, the item itself and the add button as the flight's start.
                    showSelectDialog(holder.iconIV.getDrawable(),0,position,bean,holder.addIV,tags,bean.getProName());
                }
            });

            holder.reduceIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int carSize = carsList.size();
                    int index = -1;
                    for (int i = 0;i<carSize;i++){
                        if (carsList.get(i).getId().equals(bean.getId())){
                            index = i;
                        }
                    }

                    if (index == -1){
                        bean.setNum(1);
                        carsList.add(bean);

                        arrayListHot.get(position).setNum(1);
                        adapter.setList(arrayList);
                    }else {
                        int temp = calNum(carsList.get(index).getNum(),false);
                        carsList.get(index).setNum(temp);

                        arrayListHot.get(position).setNum(temp);
                    }
                    adapter.setList(arrayList);
                    sumMoney = calSumMoney();
                    moneyTV.setText(""+sumMoney);
                    num = num-1;
                    numTV.setText(""+num);
                    if (num > 0 && num <= 99){
                        numTV.setVisibility(View.VISIBLE);
                    }else if (num>99){
                        numTV.setText("99");
                    }else {
                        numTV.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Holds one main card's views. A tap on the card goes to onItemClick with the current layout
     * position, if a listener is set.
     */
    private static class MyViewCoffeeHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView iconIV;
        private MyTextView priceTV,titleTV,contentTV,numTV;
        private MyTextView hotTV;
        private ImageView addIV,reduceIV;
        private OnItemClick onItemClick;

        public MyViewCoffeeHolder(View view, OnItemClick onItemClick) {
            super(view);
            iconIV = (ImageView) view.findViewById(R.id.list_item_image);
            priceTV = (MyTextView) view.findViewById(R.id.list_item_price);
            titleTV = (MyTextView) view.findViewById(R.id.list_item_name);
            numTV = (MyTextView) view.findViewById(R.id.list_item_num);
            contentTV = (MyTextView) view.findViewById(R.id.list_item_content);
            addIV = (ImageView) view.findViewById(R.id.list_item_add);
            reduceIV = (ImageView) view.findViewById(R.id.list_item_reduce);
            this.onItemClick = onItemClick;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClick != null){
                onItemClick.onItemClick(v,getLayoutPosition());
            }
        }
    }

    /**
     * Adapter for a vertical list. When the hot list is not empty, a blank GoodsBean takes
     * position 0 so that the hot row sits above the ordinary items. For example, 2 hot goods and 3
     * items give 4 rows: the hot row first, then the items at 1 to 3.
     */
    private class MyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private OnItemClick onItemClickListener;

        private Context mContext;
        private ArrayList<GoodsBean> mList;
        private ArrayList<GoodsBean> mHotList;
        private ArrayList<GoodsBean> mListTemp;

        public MyListAdapter(Context context, ArrayList<GoodsBean> list,ArrayList<GoodsBean> hots){
            mContext = context;
            mList = list;
            mHotList = hots;

            mListTemp = new ArrayList<>();
            if (hots.size() > 0){
                mListTemp.add(new GoodsBean());
            }
            for(GoodsBean b:mList){
                mListTemp.add(b);
            }
        }

        /**
         * Rebuilds the row list the same way as the constructor, then redraws.
         */
        public void setList(ArrayList<GoodsBean> list,ArrayList<GoodsBean> hots){
            mList = list;
            mHotList = hots;

            mListTemp = new ArrayList<>();
            if (hots.size() > 0){
                mListTemp.add(new GoodsBean());
            }
            for(GoodsBean b:mList){
                mListTemp.add(b);
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Type 0 inflates the hot row, and any other type inflates an ordinary item row.
            if (viewType == 0){
                View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_goods_top, parent, false);
                holder =  new MyHotRowHolder(view);
            }else if (viewType == 1){
                holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_goods, parent, false),onItemClickListener);
            }else {
                holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_goods, parent, false),onItemClickListener);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyHotRowHolder){
                initViewRecycle((MyHotRowHolder) holder,mHotList);
            }

            if (holder instanceof MyViewHolder){
                initView((MyViewHolder) holder,position,mListTemp.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mListTemp.size();
        }

        @Override
        public int getItemViewType(int position) {

            // Position 0 is type 0, and every later position is type 1.
            return position == 0 ? 0 : (position > 0 ? 1 : super.getItemViewType(position));
        }

        private void setOnItemClickListener(OnItemClick listener) {
            onItemClickListener = listener;
        }

        private void initView(final MyViewHolder holder, final int position1, final GoodsBean bean){
            // 第一行是热门列表，普通列表下标需减一
            final int position = position1-1;

            if (bean != null){
                holder.titleTV.setText(bean.getProName());
                holder.contentTV.setText(bean.getRemark());
                holder.priceTV.setText(bean.getProPrice());
                holder.numTV.setText(""+bean.getNum());
                holder.hotTV.setVisibility(View.GONE);

                // The image is 156/720 of the screen width, with height in the ratio 164 to 156.
                // For example, a 720-pixel screen gives 156 by 164 pixels.
                int w = sw*156/720;
                int h = w*164/156;

                Glide.with(GoodsListActivity.this).load(bean.getProPic())
                        .override(w,h)
                        .error(R.drawable.img_goods_list_image2)
                        .centerCrop()
                        .into(holder.iconIV);

                if (bean.getNum() > 0){
                    holder.numTV.setVisibility(View.VISIBLE);
                    holder.reduceIV.setVisibility(View.VISIBLE);
                }else {
                    holder.reduceIV.setVisibility(View.GONE);
                    holder.numTV.setVisibility(View.GONE);
                }

                holder.reduceIV.setVisibility(View.GONE);

                final ArrayList<String> tags = new ArrayList<>();

                for(TasteBean b:bean.getTable()){
                    tags.add(b.getTasteName());
                }

                holder.addIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the taste dialog with list index 0 and the item's position in
                        // arrayList, after the header row has been subtracted.
                        showSelectDialog(holder.iconIV.getDrawable(),0,position,bean,holder.addIV,tags,bean.getProName());
                    }
                });

                holder.reduceIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int carSize = carsList.size();
                        int index = -1;
                        for (int i = 0;i<carSize;i++){
                            if (carsList.get(i).getId().equals(bean.getId())){
                                index = i;
                            }
                        }

                        if (index == -1){
                            bean.setNum(1);
                            carsList.add(bean);

                            arrayList.get(position).setNum(1);
                            adapter.setList(arrayList);
                        }else {
                            int temp = calNum(carsList.get(index).getNum(),false);
                            carsList.get(index).setNum(temp);

                            arrayList.get(position).setNum(temp);
                        }
                        adapter.setList(arrayList);
                        sumMoney = calSumMoney();
                        moneyTV.setText(""+sumMoney);
                        num = num-1;
                        numTV.setText(""+num);
                        if (num > 0 && num <= 99){
                            numTV.setVisibility(View.VISIBLE);
                        }else if (num>99){
                            numTV.setText("99");
                        }else {
                            numTV.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }

        /**
         * Builds the horizontal hot strip the first time the header row is bound. Later binds only
         * swap the list on the existing adapter. The strip starts at position Integer.MAX_VALUE/2
         * with a 20dp offset.
         */
        private void initViewRecycle(MyHotRowHolder holder, ArrayList<GoodsBean> list){
            if (hotAdapter == null){
                hotAdapter = new MyHotListAdapter(GoodsListActivity.this,list);
                holder.recyclerView.setAdapter(hotAdapter);
                LinearLayoutManager manager = new LinearLayoutManager(GoodsListActivity.this);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recyclerView.setLayoutManager(manager);
                // 从中间开始，实现左右无限滑动
                ((LinearLayoutManager)holder.recyclerView.getLayoutManager()).scrollToPositionWithOffset(Integer.MAX_VALUE/2, ToolUtil.dp2px(mContext,20));
            }else {
                hotAdapter.setList(list);
            }
        }
    }

    /**
     * Horizontal hot strip that repeats its list endlessly. The reported count is
     * Integer.MAX_VALUE, and each position is reduced modulo the list size. For example, with 3
     * goods the start position 1073741823 maps to item 0.
     */
    private class MyHotListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private OnItemClick onItemClickListener;

        private Context mContext;
        private ArrayList<GoodsBean> mList;

        public MyHotListAdapter(Context context, ArrayList<GoodsBean> list){
            mContext = context;
            mList = list;
        }

        public void setList(ArrayList<GoodsBean> list){
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_goods_top_list, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Each hot card is the screen width minus 50dp, so part of the next card shows beside
            // it.
            params.width = sw-ToolUtil.dp2px(mContext,50);
            view.setLayoutParams(params);
            return new MyHotItemHolder(view,onItemClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof MyHotItemHolder){
                // The same modulo index picks both the bean and the position handed to initView,
                // so the position is always a real index into mList.
                initView((MyHotItemHolder) holder,position%mList.size(),mList.get(position%mList.size()));
            }
        }

        @Override
        public int getItemCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public int getItemViewType(int position) {

            return super.getItemViewType(position);
        }

        private void setOnItemClickListener(OnItemClick listener) {
            onItemClickListener = listener;
        }

        private void initView(final MyHotItemHolder holder, final int position, final GoodsBean bean){
            holder.titleTV.setText(bean.getProName());
            holder.contentTV.setText(bean.getRemark());
            holder.priceTV.setText(bean.getProPrice());
            holder.numTV.setText(""+bean.getNum());
            holder.hotTV.setVisibility(View.VISIBLE);

            // The image is 202/720 of the screen width, with height in the ratio 220 to 202. For
            // example, a 720-pixel screen gives 202 by 220 pixels.
            int w = sw*202/720;
            int h = w*220/202;

            Glide.with(GoodsListActivity.this).load(bean.getProPic())
                    .override(w,h)
                    .error(R.drawable.img_goods_list_image1)
                    .centerCrop()
                    .into(holder.iconIV);

            if (bean.getNum() > 0){
                holder.numTV.setVisibility(View.VISIBLE);
                holder.reduceIV.setVisibility(View.VISIBLE);
            }else {
                holder.reduceIV.setVisibility(View.GONE);
                holder.numTV.setVisibility(View.GONE);
            }

            holder.reduceIV.setVisibility(View.GONE);

            final ArrayList<String> tags = new ArrayList<>();

            for(TasteBean b:bean.getTable()){
                tags.add(b.getTasteName());
            }

            holder.addIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the taste dialog with list index 1, so the flight's end updates
                    // arrayListHot at this position.
                    showSelectDialog(holder.iconIV.getDrawable(),1,position,bean,holder.addIV,tags,bean.getProName());
                }
            });

            holder.reduceIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int carSize = carsList.size();
                    int index = -1;
                    for (int i = 0;i<carSize;i++){
                        if (carsList.get(i).getId().equals(bean.getId())){
                            index = i;
                        }
                    }

                    if (index == -1){
                        bean.setNum(1);
                        carsList.add(bean);

                        arrayListHot.get(position).setNum(1);
                        adapter.setList(arrayList);
                    }else {
                        int temp = calNum(carsList.get(index).getNum(),false);
                        carsList.get(index).setNum(temp);

                        arrayListHot.get(position).setNum(temp);
                    }
                    adapter.setList(arrayList);
                    sumMoney = calSumMoney();
                    moneyTV.setText(""+sumMoney);
                    num = num-1;
                    numTV.setText(""+num);
                    if (num > 0 && num <= 99){
                        numTV.setVisibility(View.VISIBLE);
                    }else if (num>99){
                        numTV.setText("99");
                    }else {
                        numTV.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Holds one hot card's views, including the hot label, and forwards a whole-card tap with its
     * layout position.
     */
    private static class MyHotItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView iconIV;
        private MyTextView priceTV,titleTV,contentTV,numTV;
        private MyTextView hotTV;
        private ImageView addIV,reduceIV;
        private OnItemClick onItemClick;

        public MyHotItemHolder(View view, OnItemClick onItemClick) {
            super(view);
            iconIV = (ImageView) view.findViewById(R.id.list_item_image);
            priceTV = (MyTextView) view.findViewById(R.id.list_item_price);
            titleTV = (MyTextView) view.findViewById(R.id.list_item_name);
            numTV = (MyTextView) view.findViewById(R.id.list_item_num);
            contentTV = (MyTextView) view.findViewById(R.id.list_item_content);
            hotTV = (MyTextView) view.findViewById(R.id.list_item_hot);
            addIV = (ImageView) view.findViewById(R.id.list_item_add);
            reduceIV = (ImageView) view.findViewById(R.id.list_item_reduce);
            this.onItemClick = onItemClick;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClick != null){
                onItemClick.onItemClick(v,getLayoutPosition());
            }
        }
    }

    /**
     * Wraps the nested RecyclerView that MyListAdapter fills with the hot strip.
     */
    private static class MyHotRowHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        public MyHotRowHolder(View view) {
            super(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.list_item_recycler);
        }
    }

    /**
     * Holds one item row's views for MyListAdapter, and forwards a row tap with its layout
     * position when a listener is set.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView iconIV;
        private MyTextView priceTV,titleTV,contentTV;
        private MyTextView hotTV;
        private ImageView addIV,reduceIV;
        private MyTextView numTV;
        private OnItemClick onItemClick;

        public MyViewHolder(View view, OnItemClick onItemClick) {
            super(view);
            this.onItemClick = onItemClick;
            iconIV = (ImageView) view.findViewById(R.id.list_item_image);
            priceTV = (MyTextView) view.findViewById(R.id.list_item_price);
            titleTV = (MyTextView) view.findViewById(R.id.list_item_name);
            contentTV = (MyTextView) view.findViewById(R.id.list_item_content);
            hotTV = (MyTextView) view.findViewById(R.id.list_item_hot);
            addIV = (ImageView) view.findViewById(R.id.list_item_add);
            reduceIV = (ImageView) view.findViewById(R.id.list_item_reduce);
            numTV = (MyTextView) view.findViewById(R.id.list_item_num);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClick != null){
                onItemClick.onItemClick(v,getLayoutPosition());
            }
        }
    }
}
