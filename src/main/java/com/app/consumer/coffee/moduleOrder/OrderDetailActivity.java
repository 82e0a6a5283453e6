/*
 * Shows the details of one order. The order id comes from the launching intent's "id" extra and
 * goes to OrderPresenter, whose drawView callback fills the summary text views and hands the goods
 * list to the inner adapter. Each goods row shows its pick-up code, regrouped for display, and
 * tapping a row opens a dialog that shows the raw code as a QR image drawn by createCode. A
 * one-time guide, gated by a shared preference flag, highlights the first row's code views after a
 * window focus change.
 */
package com.app.consumer.coffee.moduleOrder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.consumer.coffee.R;
import com.app.consumer.coffee.base.BaseActivity;
import com.app.consumer.coffee.bean.JSONOrderDetailBean;
import com.app.consumer.coffee.bean.OrderBean;
import com.app.consumer.coffee.bean.OrderGoodsBean;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.util.MyDialog;
import com.app.consumer.coffee.util.MyToast;
import com.app.consumer.coffee.util.ToolSharePerference;
import com.app.consumer.coffee.util.ToolUtil;
import com.app.consumer.coffee.view.CommonListView;
import com.app.consumer.coffee.view.MyTextView;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Acts as the view for OrderPresenter, which keeps this activity and calls back into it on the
 * main thread.
 */
public class OrderDetailActivity extends BaseActivity implements OrderInterface.OrderViewInterface {


    /**
     * Stays empty when the intent has no extras, and getOrderDetail is still called with it.
     * Bundle.getString gives null when the extras lack an "id" key.
     */
    private String orderId = "";
    private CommonListView listView;
    private MyListAdapter adapter;
    private MyTextView moneyTV;
    private MyTextView methodTV;
    private MyTextView couponTV;
    private MyTextView scoreTV;
    private MyTextView orderNoTV;
    private MyTextView timeTV;

    private OrderPresenter presenter;
    /**
     * Starts as the same list the adapter holds. drawView replaces it with the server list so that
     * row clicks index the rows the adapter shows.
     */
    private ArrayList<OrderGoodsBean> arrayList;
    private int x1;
    private int y1;
    private MyTextView titleTV;
    private MyTextView nameTV;
    /**
     * Created on the first showDialog call and reused after that.
     */
    private Dialog myDialog;
    private boolean first = true;
    private MyTextView nickNameTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail_coffee);
        initTopTab();
        // initData must set orderId before getData sends it. initView must create the presenter,
        // list and adapter before setListener and getData use them.
        initData();
        initView();
        setListener();
        getData();

    }

    private void getData() {
        presenter.getOrderDetail(orderId);
    }

    private void initTopTab() {
        RelativeLayout topLayout = findViewById(R.id.top_head_layout);
        topLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.base_coffee_color));
        titleTV = topLayout.findViewById(R.id.head_top_title);
        titleTV.setText("详情");
        titleTV.setTextColor(ContextCompat.getColor(this, R.color.white));

        ImageView backIV = topLayout.findViewById(R.id.head_top_image);
        backIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_top_back_white));
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Returns result code 1 with an empty intent, the same result the back key gives.
                setResult(1, intent);
                finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(1, intent);
            finish();
        }
        // After finish() the key event still goes to the superclass handler.
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
        if (getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getString("id");
        }
    }


    private void initView() {
        presenter = new OrderPresenter(this);
        listView = findViewById(R.id.orderDetail_list);
        arrayList = new ArrayList<>();
        adapter = new MyListAdapter(this, arrayList);
        listView.setAdapter(adapter);
        moneyTV = findViewById(R.id.orderDetail_orderMoney);
        methodTV = findViewById(R.id.orderDetail_method);
        couponTV = findViewById(R.id.orderDetail_coupon);
        scoreTV = findViewById(R.id.orderDetail_score);
        orderNoTV = findViewById(R.id.orderDetail_orderNO);
        timeTV = findViewById(R.id.orderDetail_orderTime);

        nameTV = findViewById(R.id.orderDetail_name);
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes arrayList, which matches the adapter's rows only once
                // drawView has replaced it.
                showCodeDialog(arrayList.get(i).getPickUp());
            }
        });
    }


    /**
     * Builds a centred square dialog holding the QR image of the given pick-up code. Tapping
     * outside the dialog or pressing back closes it.
     */
    private void showCodeDialog(String code) {
        Dialog mDialog = new Dialog(this, R.style.custom_dialog);
        View mDialogContentView = LayoutInflater.from(this).inflate(R.layout.dialog_order_detail_code_layout, null);
        ImageView codeIV = mDialogContentView.findViewById(R.id.dialog_image);
        try {
            // Uses the raw pick-up code with a fixed prefix, not the spaced text shown in the row.
            // If createCode throws, the exception is dropped and the dialog opens with no image.
            codeIV.setImageBitmap(createCode("letongcode;//" + code));
        } catch (Exception e) {
        }


        mDialog.setContentView(mDialogContentView);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        mDialog.getWindow().setGravity(Gravity.CENTER);

        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        int sw = getResources().getDisplayMetrics().widthPixels;
        // Width and height both scale with the screen width, so the window is square. For example,
        // 1080 * 614 / 720 gives a 921 px side.
        p.width = sw * 614 / 720;
        p.height = sw * 614 / 720;
        mDialog.getWindow().setAttributes(p);
        mDialog.show();
        mDialog.getWindow().setWindowAnimations(R.style.anim_dialog);
    }

    private void deal(final int position, final View view) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position == 0 && first) {
                    first = false;
                    int[] location = new int[2];

                    view.getLocationInWindow(location); //获取在当前窗口内的坐标
                    x1 = location[0];
                    y1 = location[1];
                    Log.i("deal", x1 + "    " + y1);
                    String code = arrayList.get(position).getPickUp();
                    String temp = code;
                    if (code.length() == 12) {
                        temp = code.substring(0, 4) + " " + code.substring(4, 8) + " " + code.substring(8, code.length());
                    }
                    showHelpDialog(temp, "");
                }
            }
        }, 500);

    }

    private void showHelpDialog(String code, String text) {
        Dialog mDialog = new Dialog(this, R.style.custom_dialog);
        View mDialogContentView = LayoutInflater.from(this).inflate(R.layout.dialog_order_detail_help_layout, null);

        mDialog.setContentView(mDialogContentView);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);

        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = getResources().getDisplayMetrics().widthPixels;
        p.height = getResources().getDisplayMetrics().heightPixels;
        mDialog.getWindow().setAttributes(p);
        Log.i("deal---end", p.width + "    " + p.height);
        mDialog.show();
        mDialog.getWindow().setWindowAnimations(R.style.anim_dialog_fade);
    }

    /**
     * Measures the view with no size limits and returns its natural width. This overwrites the
     * view's current measured size.
     */
    public static int getWidth(View view) {
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        return view.getMeasuredWidth();
    }

    /**
     * Same as getWidth but returns the natural height. It also overwrites the view's measured
     * size.
     */
    public static int getHeight(View view) {
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        return view.getMeasuredHeight();
    }

    /**
     * Replaces the view's layout params with RelativeLayout params copied from the old ones, with
     * the left and top margins set to x and y. The right and bottom margins are the old width and
     * height plus x and y; for example, a width of 100 with x = 20 gives a left margin of 20 and a
     * right margin of 120.
     */
    public static void setLayout(View view, int x, int y) {

        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());

        margin.setMargins(x, y, margin.width + x, margin.height + y);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);

        view.setLayoutParams(layoutParams);

    }

    public static String stringToUnicode(String string) {

        StringBuffer unicode = new StringBuffer();

        for (int i = 0; i < string.length(); i++) {

            // 取出每一个字符

            char c = string.charAt(i);

            // 转换为unicode

            unicode.append("\\u" + Integer.toHexString(c));

        }

        return unicode.toString();

    }

    public static String unicodeToString(String unicode) {

        StringBuffer string = new StringBuffer();

        // The regex matches a literal backslash followed by u. Element 0 holds any text before the
        // first escape, so the loop skips it.
        String[] hex = unicode.split("\\\\u");

        for (int i = 1; i < hex.length; i++) {

            // 转换出每一个代码点

            int data = Integer.parseInt(hex[i], 16);

            // 追加成string

            string.append((char) data);

        }

        return string.toString();

    }

    /**
     * Encodes the string as a QR code sized to the screen width and returns a bitmap with black
     * modules. Throws WriterException when ZXing cannot encode the input.
     */
    public Bitmap createCode(String string) throws WriterException {
        //生成二维码部分,将字符串用UTF-8编码转换为二维码
        Hashtable hints = new Hashtable();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // A margin of 0 leaves no blank border around the modules, so the dialog layout supplies
        // any spacing.
        hints.put(EncodeHintType.MARGIN, 0);
        int sw = getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080 px wide screen gives 1080 * 312 / 720 = 468 px per side.
        int w = sw * 312 / 720;
        BitMatrix matrix = new MultiFormatWriter().encode(string, BarcodeFormat.QR_CODE,
                w, w, hints);

        // The bitmap size is read back from the matrix instead of being taken as w.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        //二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];

        // Pixels that are not set stay 0, which is fully transparent in ARGB, so only the modules
        // are painted.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = Color.BLACK;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * The preference is written before the guide shows, so the guide is offered only once even if
     * it is closed early. It is cleared again when no row was there to highlight.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        //如果是第一次进入该页面，则弹出帮助页面
        if (!ToolSharePerference.getBooleanData(this, C.fileconfig, C.IsHelp)) {
            ToolSharePerference.putBooleanData(this, C.fileconfig, C.IsHelp, true);
            // The 500 ms delay lets the list lay out its rows. Both pages highlight views inside
            // the list's first child.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("onWindowFocusChanged", listView.getChildCount() + "");
                    // With no row laid out yet there is nothing to highlight: the guide waits for
                    // the next focus.
                    if (listView.getChildCount() == 0) {
                        ToolSharePerference.putBooleanData(OrderDetailActivity.this, C.fileconfig, C.IsHelp, false);
                        return;
                    }
                    // The first page highlights the first row's code text and the second
                    // highlights its code image. Only the second page can be dismissed by tapping
                    // anywhere.
                    NewbieGuide.with(OrderDetailActivity.this)
                            .setLabel("guide1")
                            .alwaysShow(false)
                            .addGuidePage(GuidePage.newInstance()
                                    .addHighLight(listView.getChildAt(0).findViewById(R.id.list_item_code))
                                    .setLayoutRes(R.layout.dialog_order_detail_help_layout)
                            )
                            .addGuidePage(GuidePage.newInstance()
                                    .addHighLight(listView.getChildAt(0).findViewById(R.id.list_item_code_image))
                                    .setEverywhereCancelable(true)
                                    .setLayoutRes(R.layout.dialog_order_detail_help_down_layout)
                            )
                            .show();
                }
            }, 500);
        }
        // hasFocus is never read, so the preference check also runs when the window loses focus.
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showDialog() {
        // Shows the same loading dialog each time and creates it only once.
        if (myDialog == null) {
            myDialog = MyDialog.showLoadingDialog(this);
        }
        myDialog.show();
    }

    @Override
    public void dismissDialog() {
        // Does nothing if showDialog has never been called.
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
     * Left empty because only the order list screen refreshes.
     */
    @Override
    public void closeRefresh() {

    }

    /**
     * Left empty because this screen gets its rows through drawView.
     */
    @Override
    public void setList(ArrayList<OrderBean> list) {

    }

    /**
     * Fills the screen from a successful detail response. The list is handed to both arrayList and
     * the adapter so that clicks and rows stay aligned.
     */
    @Override
    public void drawView(JSONOrderDetailBean bean) {
        arrayList = bean.getpJson();
        adapter.setListData(bean.getpJson());
        int size = bean.getpJson().size();
        moneyTV.setText("￥" + bean.getAmount());
        nameTV.setText(bean.getEquipmentName() + "(任意设备都可取饮料)");
        // Pay types "1", "2" and "3" each map to a fixed label. Any other value leaves the method
        // text unchanged.
        if ("1".equals(bean.getPayType())) {
            methodTV.setText("微信支付");
        } else if ("2".equals(bean.getPayType())) {
            methodTV.setText("支付宝");
        } else if ("3".equals(bean.getPayType())) {
            methodTV.setText("余额");
        }
        // An empty exchange id means no coupon was used. Otherwise exchgType picks one of five
        // label formats, and any other type leaves the coupon text unchanged.
        if ("".equals(bean.getExChangeID())) {
            //未使用
            couponTV.setText("未使用");
        } else {
            String type = bean.getExchgType();
            if ("1".equals(type)) {
                couponTV.setText("已使用一张" + bean.getExchgAmt() + "元结算券");
            } else if ("2".equals(type)) {
                couponTV.setText("已使用一张一杯免单券");
            } else if ("3".equals(type)) {
                couponTV.setText("已使用一张" + bean.getExchgAmt() + "元抵扣券");
            } else if ("4".equals(type)) {
                // disMaxAmt "0" means the discount has no cap, so the cap amount is left out of
                // the label. Double.parseDouble throws if the discount is not numeric.
                if ("0".equals(bean.getDisMaxAmt())) {
                    couponTV.setText("已使用一张" + ToolUtil.mul(Double.parseDouble(bean.getDiscount()), 10) + "折购买券");
                } else {
                    couponTV.setText("已使用一张" + ToolUtil.mul(Double.parseDouble(bean.getDiscount()), 10) + "折(最高优惠" + bean.getDisMaxAmt() + "元)购买券");
                }
            } else if ("5".equals(type)) {
                couponTV.setText("已使用一张满" + bean.getFullAmt() + "元减" + bean.getExchgAmt() + "元购买券");
            }
        }
        // A score of "0" shows as unused. Any other value is shown with a minus sign in front.
        if ("0".equals(bean.getScoreNum())) {
            scoreTV.setText("未使用");
        } else {
            scoreTV.setText("-" + bean.getScoreNum() + "积分");
        }
        orderNoTV.setText(bean.getOrderId());
        timeTV.setText(bean.getTransDate());
        // Replaces the fixed title set in initTopTab with the equipment name.
        titleTV.setText(bean.getEquipmentName());
    }


    /**
     * Shows one row per goods item: the product and taste names, plus the pick-up code formatted
     * for reading.
     */
    class MyListAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<OrderGoodsBean> mList = new ArrayList<>();

        public MyListAdapter(Context context, ArrayList<OrderGoodsBean> list) {
            mContext = context;
            mList = list;
        }

        /**
         * Replaces the list reference instead of copying it, then redraws.
         */
        public void setListData(ArrayList<OrderGoodsBean> list) {
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder viewHolder;
            // New rows cache their child views in a MyViewHolder tag, and recycled rows read them
            // back.
            if (convertView == null) {
                viewHolder = new MyViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_order_detail, null);
                viewHolder.nameTV = convertView.findViewById(R.id.list_item_name);
                viewHolder.codeTV = convertView.findViewById(R.id.list_item_code);
                viewHolder.codeIV = convertView.findViewById(R.id.list_item_code_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder) convertView.getTag();
            }

            viewHolder.nameTV.setText(mList.get(position).getProductName() + "-" + mList.get(position).getTasteName());

            // The strikethrough flag is set or cleared in both branches because a recycled row may
            // still carry it from an earlier item. Any pick state other than "1" is shown grey and
            // struck through.
            if ("1".equals(mList.get(position).getPickState())) {
                viewHolder.codeTV.setTextColor(ContextCompat.getColor(mContext, R.color.base_coffee_color));
                viewHolder.codeTV.setPaintFlags(viewHolder.codeTV.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewHolder.codeTV.setTextColor(ContextCompat.getColor(mContext, R.color.detail_gray_color));
                viewHolder.codeTV.setPaintFlags(viewHolder.codeTV.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            String code = mList.get(position).getPickUp();
            String temp = code;

            // For a code like "A|B", the text shows "B" followed by the stored mobile number from
            // index 7 on; an 11-digit number gives its last 4 digits. The stored mobile must have
            // at least 7 characters, and the code needs a part after the first "|".
            if (code.contains("|")) {
                String[] ss = code.split("\\|");
                String mobile = ToolSharePerference.getStringData(mContext, C.fileconfig, C.Mobile);
                temp = ss[1] + " " + mobile.substring(7, mobile.length());
            }
            // This check runs after the "|" case, so a 12-character code is always shown in groups
            // of four. For example, ABCDEFGHIJKL becomes "ABCD EFGH IJKL".
            if (code.length() == 12) {
                temp = code.substring(0, 4) + " " + code.substring(4, 8) + " " + code.substring(8, code.length());
            }

            viewHolder.codeTV.setText(temp);
            return convertView;
        }
    }

    /**
     * Holds the child views of one row so that recycled rows skip findViewById.
     */
    private static class MyViewHolder {
        public MyTextView nameTV;
        public MyTextView codeTV;
        public ImageView codeIV;
    }
}
