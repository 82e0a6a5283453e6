/*
 * Shows a checkout screen for goods passed in as comma-joined intent extras. The user can apply
 * one coupon or a fixed points deduction, pick a payment type, and then create and pay the order
 * through PayPresenter. The discounted total exists only as the text of moneyTV: coupon results
 * and the points toggle rewrite it, and the pay button strips the ￥ sign from it to get the amount
 * sent with the order. For WeChat, the pay button must run first, because it registers with
 * EventBus and creates api, which goPay later uses. Payment results come back through the EventBus
 * handler or onResume, and both ask the presenter to check the order.
 */
package com.app.consumer.coffee.modulePay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.consumer.coffee.R;
import com.app.consumer.coffee.base.BaseActivity;
import com.app.consumer.coffee.bean.BusWXBean;
import com.app.consumer.coffee.bean.JSONMoney;
import com.app.consumer.coffee.bean.OrderGoodsBean;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.moduleOrder.OrderDetailActivity;
import com.app.consumer.coffee.moduleSelect.SelectCouponActivity;
import com.app.consumer.coffee.moduleSelect.SelectPayTypeActivity;
import com.app.consumer.coffee.util.MyDialog;
import com.app.consumer.coffee.util.MyToast;
import com.app.consumer.coffee.util.ToolSharePerference;
import com.app.consumer.coffee.util.ToolUtil;
import com.app.consumer.coffee.view.CommonListView;
import com.app.consumer.coffee.view.MyCheckBox;
import com.app.consumer.coffee.view.MyTextView;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//支付订单
public class PayActivity extends BaseActivity implements View.OnClickListener,PayInterface.PayViewInterface {

    /**
     * Shows the cart lines from arrayList through MyListAdapter.
     */
    private CommonListView listView;//列表
    private MyListAdapter adapter;//适配器
    private MyTextView moneyTV;//金额
    private MyTextView couponTV;//优惠券
    private MyCheckBox scoreCheckBox;//积分选择
    private MyTextView scoreTV;//积分
    private MyTextView payTypeTV;//方式
    /**
     * Loading dialog, created on the first showDialog call and reused after that.
     */
    private Dialog myDialog;

    /**
     * Undiscounted total from the extras. Every coupon and points calculation starts from it or
     * from the cart list, never from the displayed amount, so discounts do not stack.
     */
    private String money = "";//总金额
    /**
     * Points balance read from shared preferences. "0" or an empty string keeps the points box
     * disabled.
     */
    private String myScore = "";//用户积分
    private String productIDs = "";
    private String productNames = "";
    private String productSigns = "";
    private String tasteIDs = "";
    private String tasteNos = "";
    private String prices = "";
    private String tasteNames = "";
    private String numbers = "";
    private String deviceId = "";//机器id
    private String couponId = "";//优惠券id
    /**
     * Set to "10" when the points box is checked with no coupon, and back to "0" when it is
     * unchecked. It is sent as-is with createOrder.
     */
    private String score = "0";//使用的积分
    /**
     * Replaced by the id returned from the pay type screen. "1" takes the WeChat path and "2" the
     * Alipay path in onClick and goPay.
     */
    private String payType = "1";//支付类型

    private PayPresenter presenter;//支付逻辑
    /**
     * Built once in initData and shared by reference with the adapter. It is also serialized as
     * the goods JSON for createOrder.
     */
    private ArrayList<OrderGoodsBean> arrayList;//购买商品列表

    /**
     * Request codes passed to startActivityForResult, which onActivityResult branches on.
     */
    private static int Activity_Coupon = 1;//优惠券界面
    private static int Activity_Method = 2;//支付方式界面
    private static int Activity_Order = 3;//订单详情

    private IWXAPI api;//微信

    /**
     * Set in goPay from the created order. onResume and the payment event use it to check the
     * order status.
     */
    private String orderId = "";//订单
    /**
     * True from sending the WeChat request until the result event or the next onResume clears it.
     */
    private boolean paying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_coffee);

        // initData must run before initView, because the adapter and the money label read the
        // parsed cart and total.
        initData();
        initTopTab();
        initView();
        setListener();
    }

    //初始化数据
    private void initData(){
        // Each extra is a comma-joined list with one entry per cart line, aligned by index.
        if (getIntent().getExtras() != null){
            money = getIntent().getExtras().getString("money");
            deviceId = getIntent().getExtras().getString("id");
            productIDs = getIntent().getExtras().getString("productID");
            productNames = getIntent().getExtras().getString("productName");
            productSigns = getIntent().getExtras().getString("productSign");
            tasteIDs = getIntent().getExtras().getString("tasteID");
            tasteNos = getIntent().getExtras().getString("tasteNo");
            prices = getIntent().getExtras().getString("price");
            numbers = getIntent().getExtras().getString("number");
            tasteNames = getIntent().getExtras().getString("tasteName");
        }

        arrayList = new ArrayList<>();

        // The number of productID entries sets the number of rows, so every other list must have
        // at least as many entries for the indexing below. Example: productID "a,b" with price
        // "12,15" yields two beans priced "12" and "15".
        if (!"".equals(productIDs)) {
            String[] productIDsSZ = productIDs.split(",");
            String[] productNamesSZ = productNames.split(",");
            String[] productSignsSZ = productSigns.split(",");
            String[] tasteIDsSZ = tasteIDs.split(",");
            String[] tasteNosSZ = tasteNos.split(",");
            String[] pricesSZ = prices.split(",");
            String[] numbersSZ = numbers.split(",");
            String[] tasteNameSZ = tasteNames.split(",");

            int length = productIDsSZ.length;
            for (int i = 0; i < length; i++) {
                OrderGoodsBean bean = new OrderGoodsBean();
                bean.setProductID(productIDsSZ[i]);
                bean.setProductName(productNamesSZ[i]);
                bean.setProductSign(productSignsSZ[i]);
                bean.setTasteID(tasteIDsSZ[i]);
                bean.setTasteNo(tasteNosSZ[i]);
                bean.setNumber(numbersSZ[i]);
                bean.setTasteName(tasteNameSZ[i]);
                bean.setPrice(pricesSZ[i]);

                arrayList.add(bean);
            }
        }
    }

    //初始化标题
    private void initTopTab(){
        RelativeLayout topLayout = (RelativeLayout)findViewById(R.id.top_head_layout);
        MyTextView title = (MyTextView)topLayout.findViewById(R.id.head_top_title);
        title.setText("支付");
        topLayout.findViewById(R.id.head_top_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow and the back key both finish with RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    //初始化视图
    private void initView(){
        presenter = new PayPresenter(this);
        presenter.getBalance();
        listView = (CommonListView)findViewById(R.id.pay_list);
        adapter = new MyListAdapter(this,arrayList);
        listView.setAdapter(adapter);
        moneyTV = (MyTextView)findViewById(R.id.pay_money);
        moneyTV.setText("￥" + money);
        couponTV = (MyTextView)findViewById(R.id.pay_coupon);
        couponTV.setText("");
        scoreCheckBox = (MyCheckBox)findViewById(R.id.pay_toggle);
        scoreTV = (MyTextView)findViewById(R.id.pay_score);
        // With no points, the box stays disabled, so the only discount left is a coupon.
        myScore = ToolSharePerference.getStringData(this, C.fileconfig, C.Score);
        scoreTV.setText("共" + myScore + "积分");
        if ("0".equals(myScore) || "".equals(myScore)){
            scoreCheckBox.setEnabled(false);
        }
        payTypeTV = (MyTextView)findViewById(R.id.pay_method);
        findViewById(R.id.pay_coupon).setOnClickListener(this);
        findViewById(R.id.pay_method).setOnClickListener(this);
        findViewById(R.id.image3).setOnClickListener(this);
        findViewById(R.id.image4).setOnClickListener(this);
        findViewById(R.id.pay_btn).setOnClickListener(this);
    }

    //设置监听
    private void setListener(){
        //积分选择
        scoreCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("CompoundButton","b:" + isChecked);
                // Points change the total only while no coupon is applied. Checking deducts a
                // fixed 10 from money and unchecking restores money. Example: money "25" shows
                // ￥15.0.
                if ("".equals(couponId)){
                    if (isChecked) {
                        score = "10";
                        moneyTV.setText("￥" + calMoney(money,false));
                    }else{
                        moneyTV.setText("￥" + money);//总金额
                        score = "0";
                    }
                }
            }
        });

    }

    //计算积分抵扣后的金额
    private String calMoney(String n,boolean added){
        // Adds or subtracts a fixed 10 from n through ToolUtil. A subtracted result of zero or
        // less becomes the string "0", so the label reads ￥0, which the pay button treats as a
        // free order. Example: n "8" gives -2, returned as "0".
        double d;
        String temp = "";
        if (added){
            d = ToolUtil.add(Double.parseDouble(n), 10);
            temp = d + "";
        }else{
            d = ToolUtil.add(Double.parseDouble(n),ToolUtil.mul(10,-1));
            if (d <= 0){
                temp = "0";
            }else{
                temp = d + "";
            }
        }
        return temp;
    }

    //计算优惠券抵扣后的金额
    private String calMoneyWithValue(String n,String value,boolean added){
        // Same idea as calMoney, but with float arithmetic and a coupon value in place of 10. A
        // subtracted result of zero or less is returned as "0". Example: n "20" with value "5"
        // gives 15 as a float string.
        float d;
        String temp = "";
        float v = Float.parseFloat(value);
        if (added){
            d = ToolUtil.add(Float.parseFloat(n), v, 1);
            temp = d + "";
        }else{
            d = ToolUtil.add(Float.parseFloat(n),ToolUtil.mul(v, -1, 1),1);
            if (d <= 0){
                temp = "0";
            }else{
                temp = d + "";
            }
        }
        return temp;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.pay_coupon:
                //优惠券
                if (!scoreCheckBox.isChecked()){
                    intent = new Intent();
                    intent.setClass(this,SelectCouponActivity.class);
                    Bundle b = new Bundle();
                    b.putString("id",couponId);
                    b.putString("productID",productIDs);
                    b.putString("tasteID",tasteIDs);
                    intent.putExtras(b);
                    startActivityForResult(intent,Activity_Coupon);
                }
                break;
            case R.id.image3:
                //优惠券
                if (!scoreCheckBox.isChecked()){
                    intent = new Intent();
                    intent.setClass(this,SelectCouponActivity.class);
                    Bundle b = new Bundle();
                    b.putString("id",couponId);
                    intent.putExtras(b);
                    startActivityForResult(intent,Activity_Coupon);
                }
                break;
            case R.id.image4:
            case R.id.pay_method:
                //支付方式
                intent = new Intent();
                intent.setClass(this,SelectPayTypeActivity.class);
                Bundle tyb = new Bundle();
                // Passes the displayed, already discounted total including the ￥ sign.
                tyb.putString("money",moneyTV.getText().toString());
                intent.putExtras(tyb);
                startActivityForResult(intent,Activity_Method);
                break;
            case R.id.pay_btn:
                //支付
                if (!"￥0".equals(moneyTV.getText().toString()) && !"￥0.0".equals(moneyTV.getText().toString())){
                    if ("1".equals(payType)){
                        //微信
                        if (!EventBus.getDefault().isRegistered(this)){
                            EventBus.getDefault().register(this);
                        }
                        // api is created here and reused by goPay. Returning early when the client
                        // is missing or too old means no order is created.
                        api = WXAPIFactory.createWXAPI(this, C.W_APPID);
                        api.registerApp(C.W_APPID);
                        if (!api.isWXAppInstalled()) {
                            Toast.makeText(this, "您的手机里没有安装微信客户端", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                            Toast.makeText(this, "您安装的微信客户端暂不支持微信支付功能", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if ("2".equals(payType)){
                        //支付宝
                    }

                    Gson gson = new Gson();
                    // The charged amount is read back from moneyTV, while money goes along as the
                    // undiscounted total and the cart is sent as JSON.
                    String amount = moneyTV.getText().toString();
                    if ("".equals(amount)){
                        amount = "0";
                    }
                    if (amount.contains("￥")){
                        amount = amount.replace("￥","");
                    }

                    presenter.createOrder(deviceId, amount,money,payType,score,couponId,gson.toJson(arrayList));
                }else{
                    Gson gson = new Gson();
                    presenter.createOrder(deviceId, "0",money,"4",score,couponId,gson.toJson(arrayList));
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("pay--oAR","requestCode:" + requestCode + "||resultCode:" + resultCode);
        //选择优惠券
        if (requestCode == Activity_Coupon && resultCode == 1){
            //1:购买券；2：一杯免单；3：优惠券；4：折扣购买券；5：满减抵扣；其他：抵用券
            if ("".equals(data.getExtras().getString("id"))){
                couponId = "";
                couponTV.setText("");
                moneyTV.setText("￥" + money);//总金额
                if (!"0".equals(myScore) && !"".equals(myScore)){
                    scoreCheckBox.setEnabled(true);//设置可选
                }else{
                    scoreCheckBox.setEnabled(false);//设置不可选
                }
            }else {
                data.getExtras().getString("value");
                String type = data.getExtras().getString("type");
                if ("1".equals(type)){
                    //购买券
                    //求最大值
                    int size = arrayList.size();
                    double max = 0.0;
                    int maxIndex = 0;
                    for (int i = 0; i < size; i++) {
                        // The comparison is strictly greater, so the first line wins ties. If no
                        // price is above 0, maxIndex stays 0.
                        if (Double.parseDouble(arrayList.get(i).getPrice()) > max){
                            max = Double.parseDouble(arrayList.get(i).getPrice());
                            maxIndex = i;
                        }
                    }
                    //循环购买商品，最贵的一杯按券面金额计算
                    double price;
                    double amount = 0;
                    for (int i = 0; i < size; i++) {
                        if (i == maxIndex){
                            if (Integer.parseInt(arrayList.get(i).getNumber()) > 1){
                                amount = ToolUtil.add(amount,Double.parseDouble(data.getExtras().getString("value")));
                                price = ToolUtil.mul(Double.parseDouble(arrayList.get(i).getPrice()),Double.parseDouble(arrayList.get(i).getNumber()) - 1);
                                amount = amount + price;
                            }else{
                                amount = ToolUtil.add(amount,Double.parseDouble(data.getExtras().getString("value")));
                            }
                        }else{
                            amount = ToolUtil.add(amount,ToolUtil.mul(Double.parseDouble(arrayList.get(i).getPrice()),Double.parseDouble(arrayList.get(i).getNumber())));
                        }
                    }

                    couponTV.setText(data.getExtras().getString("value") + "元购买券");
                    couponId = data.getExtras().getString("id");
                    moneyTV.setText("￥" + amount);//总金额
                    // Each applied coupon disables the points box. The rule is repeated in every
                    // branch below.
                    scoreCheckBox.setEnabled(false);//设置不可选
                }else if ("2".equals(type)){
                    //一杯免单
                    double price;
                    //求最大值
                    int size = arrayList.size();
                    double max = 0.0;
                    int maxIndex = 0;
                    for (int i = 0; i < size; i++) {
                        if (Double.parseDouble(arrayList.get(i).getPrice()) > max){
                            max = Double.parseDouble(arrayList.get(i).getPrice());
                            maxIndex = i;
                        }
                    }
                    //循环购买商品，最贵的一杯免费
                    double amount = 0;
                    for (int i = 0; i < size; i++) {
                        if (i == maxIndex){
                            if (Integer.parseInt(arrayList.get(i).getNumber()) > 1){
                                amount = ToolUtil.add(amount,Double.parseDouble("0"));
                                price = ToolUtil.mul(Double.parseDouble(arrayList.get(i).getPrice()),Double.parseDouble(arrayList.get(i).getNumber()) - 1);
                                amount = amount + price;
                            }else{
                                amount = ToolUtil.add(amount,Double.parseDouble("0"));
                            }
                        }else{
                            amount = ToolUtil.add(amount,ToolUtil.mul(Double.parseDouble(arrayList.get(i).getPrice()),Double.parseDouble(arrayList.get(i).getNumber())));
                        }
                    }

                    couponTV.setText("一杯免单券");
                    couponId = data.getExtras().getString("id");
                    moneyTV.setText("￥" + amount);//总金额
                    scoreCheckBox.setEnabled(false);//设置不可选
                }else if ("3".equals(type)){
                    //指定抵用
                    couponTV.setText(data.getExtras().getString("value") + "元优惠券");
                    couponId = data.getExtras().getString("id");
                    moneyTV.setText("￥" + calMoneyWithValue(money,data.getExtras().getString("value"),false));
                    scoreCheckBox.setEnabled(false);//设置不可选
                }else if ("4".equals(type)){
                    //折扣，优惠额不超过exl
                    double zhe = Double.parseDouble(data.getExtras().getString("value"));
                    // The label shows value times ten.
                    couponTV.setText(ToolUtil.mul(zhe,10) + "折购买券");
                    couponId = data.getExtras().getString("id");
                    double d = ToolUtil.mul(Double.parseDouble(money),zhe);
                    if ((Double.parseDouble(money) - d) > Double.parseDouble(data.getExtras().getString("exl"))){
                        moneyTV.setText("￥" + (Double.parseDouble(money) - Double.parseDouble(data.getExtras().getString("exl"))));//总金额
                    }else {
                        moneyTV.setText("￥" + d);
                    }
                    scoreCheckBox.setEnabled(false);//设置不可选
                }else if ("5".equals(type)){
                    //满减
                    if (Double.parseDouble(money) > Double.parseDouble(data.getExtras().getString("exl"))){
                        double t = ToolUtil.add(Double.parseDouble(money) ,ToolUtil.mul(Double.parseDouble(data.getExtras().getString("value")),-1));
                        couponTV.setText("满" + data.getExtras().getString("exl") + "元减" + data.getExtras().getString("value") + "元抵扣券");
                        couponId = data.getExtras().getString("id");
                        moneyTV.setText("￥" + t);//总金额
                        scoreCheckBox.setEnabled(false);//设置不可选
                    }else{
                        couponTV.setText("不满足满减条件");
                        couponId = "";
                        moneyTV.setText("￥" + money);//总金额
                        scoreCheckBox.setEnabled(!"0".equals(myScore) && !"".equals(myScore));//有积分时可选
                    }
                }else{
                    //抵用
                    couponTV.setText(data.getExtras().getString("value") + "元抵用券");
                    couponId = data.getExtras().getString("id");
                    moneyTV.setText("￥" + calMoneyWithValue(money,data.getExtras().getString("value"),false));
                    scoreCheckBox.setEnabled(false);//设置不可选
                }
            }
        }
        //选择支付
        if (requestCode == Activity_Method && resultCode == 1){
            // The pay type screen returns a display name and an id, and the id becomes payType.
            payTypeTV.setText(data.getExtras().getString("name"));
            payType = data.getExtras().getString("id");
        }
        //订单详情
        if (requestCode == Activity_Order && resultCode == 1) {
            Intent intent = new Intent();
            setResult(1, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showDialog() {
        // Creating the dialog lazily lets repeated showDialog calls reuse one instance.
        if (myDialog == null){
            myDialog = MyDialog.showLoadingDialog(this);
        }
        myDialog.show();
    }

    @Override
    public void dismissDialog() {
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
    public void goPay(JSONMoney bean) {
        orderId = bean.getOrderId();
        if ("1".equals(payType)){
            //微信
            PayReq req;
            req = new PayReq();
            req.appId = bean.getWxTable().getAppid();
            req.partnerId = bean.getWxTable().getPartnerid();
            req.prepayId = bean.getWxTable().getPrepayid();
            req.nonceStr = bean.getWxTable().getNoncestr();
            req.timeStamp = bean.getWxTable().getTimestamp();
            req.packageValue = bean.getWxTable().getPackageStr();
            req.sign = bean.getWxTable().getSign();
            req.extData = "app data";
            paying = true;
            boolean sent = api.sendReq(req);
            Log.i("goPay","ss:" + sent);
        }

        // The Alipay path hands the order string and order id to the presenter instead of sending
        // a request here.
        if ("2".equals(payType)){
            //支付宝
            presenter.payZFB(bean.getZfbTable().getOrderString(),orderId);
        }
    }

    @Override
    public void setResult() {
        Intent intent = new Intent();
        setResult(1, intent);
        finish();
    }

    @Override
    public void setCoupon(String num) {
        // "0" or empty means no usable coupon. Any other count shows that coupons are available.
        // This overwrites the coupon label.
        if ("0".equals(num) || "".equals(num)){
            couponTV.setText("无可用优惠券");
        }else{
            couponTV.setText("有可用优惠券");
        }
    }

    @Override
    public void enterDetail(String orderId) {
        Intent intent = new Intent();
        intent.setClass(this,OrderDetailActivity.class);
        Bundle b = new Bundle();
        b.putString("id",orderId);
        intent.putExtras(b);
        startActivityForResult(intent,Activity_Order);
    }

    @Subscribe
    public void onEventMainThread(BusWXBean event) {
        // Every result clears paying so the next onResume does not check again. Only ERR_OK asks
        // the presenter to check the order; cancel and other errors just show a toast.
        switch (event.getErrCode()) {
            case BaseResp.ErrCode.ERR_OK:
                paying = false;
                presenter.checkOrder(orderId);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                paying = false;
                Toast.makeText(this, "您取消了订单支付！", Toast.LENGTH_SHORT).show();
                break;
            default:
                paying = false;
                Toast.makeText(this, "支付失败！", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Covers a return to this screen while a WeChat payment is still flagged: the order is
        // checked once and the flag cleared.
        if (!"".equals(orderId)){
            if (paying) {
                presenter.checkOrder(orderId);
                paying = false;
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Registration happens only on the WeChat pay path, so unregistering is checked first.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    //自定义ListView适配器
    class MyListAdapter extends BaseAdapter {
        private Context mContext;//上下文
        private ArrayList<OrderGoodsBean> mList = new ArrayList<>();//数据

        public MyListAdapter(Context context, ArrayList<OrderGoodsBean> list){
            this.mContext = context;
            this.mList = list;
        }

        /**
         * Swaps in a new list and redraws. arrayList itself stays unchanged.
         */
        public void setListData(ArrayList<OrderGoodsBean> list){
            this.mList = list;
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

            // The position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            // The first use of a row view inflates it and caches its text views in a holder on the
            // tag. Recycled views reuse that holder instead of looking the views up again.
            if (convertView == null){
                holder = new MyViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_pay_goods,null);
                holder.nameTV = (MyTextView) convertView.findViewById(R.id.list_item_name);
                holder.numTV = (MyTextView) convertView.findViewById(R.id.list_item_num);
                holder.moneyTV = (MyTextView) convertView.findViewById(R.id.list_item_price);
                convertView.setTag(holder);
            }else{
                holder = (MyViewHolder)convertView.getTag();
            }
            holder.nameTV.setText(mList.get(position).getProductName() + "(" + mList.get(position).getTasteName() + ")");
            holder.moneyTV.setText("￥" + mList.get(position).getPrice());
            holder.numTV.setText("x" + mList.get(position).getNumber());
            return convertView;
        }
    }

    //列表项视图缓存
    private static class MyViewHolder {
        public MyTextView nameTV;
        public MyTextView moneyTV;
        public MyTextView numTV;
    }
}
