/*
 * Shows the user's transport cards as groups of an expandable list and loads paged order records
 * for the card whose group is expanded. On creation a background thread fetches every card number
 * (request "2061") into loadedCards. The handler then copies them into cardNolist, which the
 * adapter displays, and may expand the card named in the intent. Expanding a group resets paging
 * when the card changes and starts a thread that requests one page of ten orders (request "2060").
 * Worker threads report back only through handler message codes, and onResume reloads page 1 of
 * the last expanded card.
 */
package com.tordevia.huludao.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ExpandableListView;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageBackActivity;
import com.tordevia.huludao.bean.CardsBean;
import com.tordevia.huludao.bean.GetCardNosBean;
import com.tordevia.huludao.bean.Order;
import com.tordevia.huludao.bean.QueryOrderBean;
import com.tordevia.huludao.dialog.LoadingDialog;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.util.AppDes;
import com.tordevia.huludao.util.ConnectionDetector;
import com.tordevia.huludao.util.GsonUtil;
import com.tordevia.huludao.util.MyJSONParser;
import com.tordevia.huludao.util.ToastUtilNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 交易记录
 */
public class TransactionRecords extends BasePageBackActivity {


    /**
     * Static, so the value is shared by every instance of this activity; onResume and expanding a
     * different group set it back to 1, and message 8000 sets it to maxPage.
     */
    static int pageNo = 1;//页码
    /**
     * Written by the worker thread in getCardNos, then copied into cardNolist on the main thread
     * by message 9000; the adapter is given cardNolist, not this list.
     */
    public static List<CardsBean> loadedCards = new ArrayList<CardsBean>();
    public static List<CardsBean> cardNolist = new ArrayList<>();
    /**
     * Empty until a group has been expanded; while it is empty, onResume sends no order query.
     * Being static, it outlives the activity instance.
     */
    public static String nowClickCardNo = "";

    /**
     * Zero means the last page is not yet known; once getOrders sets it, a request for a later
     * page sends message 8000 instead of querying.
     */
    private int maxPage = 0;//最大页数
    /**
     * 点击CardNo
     */
    private int nowClickPosition = -1;
    private Context context;
    private ExpandableListView recordlist;
    private String allCount;

    private LoadingDialog dialog;
    private OrderRecordAdapter orderAdapter;
    /**
     * One entry per card group, and every entry is the same orders list object, filled by the
     * runnable posted in getOrders.
     */
    private List<List<Order>> orderslist = new ArrayList<>();
    private List<Order> orders = new ArrayList<Order>();
    /**
     * When false, a loaded page replaces orders and orderslist; when true, its orders are
     * appended.
     */
    static boolean isMore = false;
    private String from = "";
    private String cardNo_from = "";
    /**
     * Index in loadedCards of the last card equal to cardNo_from; it stays 0 when none matches, so
     * the first group is expanded.
     */
    private int idx = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_transactionrecords);
        this.context = this;
        // Not cancelable, so it stays until handleMessage dismisses it, which happens on every
        // message.
        dialog = new LoadingDialog(TransactionRecords.this,
                getString(R.string.data_loading));
        dialog.setCancelable(false);
        // The intent must carry extras, since getExtras() returns null otherwise; "from" must also
        // be non-null because handleMessage calls from.equals on it.
        from=getIntent().getExtras().getString("from");
        cardNo_from=getIntent().getExtras().getString("cardNo");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting page and isMore means that coming back to this screen reloads page 1 and
        // replaces the shown orders.
        pageNo = 1;
        isMore = false;
        if (ConnectionDetector.isConnection(context)) {
            // The dialog is shown only when a card is selected, because otherwise no request runs
            // and no message would arrive to dismiss it.
            if (dialog != null && !"".equals(nowClickCardNo)) {
                dialog.show();
            }
            new Thread() {
                @Override
                public void run() {
                    if (!"".equals(nowClickCardNo)) {
                        getOrders(nowClickCardNo, pageNo);
                    }
                }
            }.start();
        } else {
            ToastUtilNew.show(context, getString(R.string.no_network));
        }
    }

    /**
     * 查询订单
     */
    void getOrders(String cardNo, int pageNo) {
        // Runs on a worker thread because it blocks on the network; it touches the lists only
        // through handler.post and reports through message codes.
        Log.e("maxPage====", "" + maxPage);
        Log.e("pageNo====", "" + pageNo);
        try {
            // For example, with maxPage 3 a request for page 4 stops here and sends 8000.
            if (maxPage > 0 && pageNo > maxPage) {
                handler.sendEmptyMessage(8000);
                return;
            }
            // "".equals(null) is false, so a null cityNo is caught by the second test.
            if ("".equals(MainActivity.cityNo) || MainActivity.cityNo == null) {
                handler.sendEmptyMessage(2016);
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("USERID", MainActivity.userId);
            jsonObject.put("STARTTIME", "");//开始时间
            jsonObject.put("ENDTIME", "");//结束时间
            jsonObject.put("ISPAGE", "1");//是否分页
            jsonObject.put("PAGESIZE", 10);//分页条数
            jsonObject.put("PAGE", pageNo);//当前页
            jsonObject.put("CITYNO", MainActivity.cityNo);//城市代码
            jsonObject.put("CARDNO", cardNo);//交通卡号
            jsonObject.put("SEARCHTYPE", "-1");//查询类型
            jsonObject.put("IMEI", MainActivity.IMEI);
            jsonObject.put("ORDERTYPE", "");
            jsonObject.put("CALLTIME", System.currentTimeMillis());

            // The signature covers exactly the listed keys, so SIGN is added only afterwards, and
            // any key added to the request must also be added to this array.
            String requestParm = Client.getSignParm(jsonObject, new String[]{"USERID", "STARTTIME", "ENDTIME", "ISPAGE", "PAGESIZE", "PAGE", "CITYNO", "CARDNO", "SEARCHTYPE", "IMEI", "ORDERTYPE", "CALLTIME"});
            String sign = AppDes.MD5(requestParm).replaceAll("\n", "");

            jsonObject.put("SIGN", sign);

            // org.json escapes "/" as "\/", and removing every backslash turns such text back into
            // a plain "/".
            String str = Client.sendData("2060", jsonObject.toString().replace("\\", ""));
            QueryOrderBean queryOrder = MyJSONParser.parse_QueryOrder(str);
            String RETCODE = queryOrder.getRETCODE();
            String RETMSG = queryOrder.getRETMSG();
            String allCount = queryOrder.getORDERAllCOUNT();

            if ("9000".equals(RETCODE)) {
                // The success code also covers "no orders", which is told apart only by comparing
                // RETMSG with the localized resource text.
                if (RETMSG.equals(getString(R.string.order_find_null))) {
//					子线程发消息给主线程更新，否则程序崩溃
                    handler.sendEmptyMessage(1);
                } else {
                    final List<QueryOrderBean.ORDER> orderItems = queryOrder.getORDER();
                    int count = orderItems == null ? 0 : orderItems.size();

                    // Detects the last page: page 3 with 4 items and a total of 24 gives 20 + 4 =
                    // 24, so maxPage becomes 3. A null or non-numeric total throws here and ends
                    // in message 1008.
                    if ((pageNo - 1) * 10 + count == Integer.valueOf(allCount)) {
                        maxPage = pageNo;
                    }

                    // The local allCount shadows the field, so the field must be set explicitly
                    // for message 2060 to read.
                    TransactionRecords.this.allCount = allCount;
                    // The adapter reads these lists on the main thread, so they change there, before
                    // message 2060.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (orderItems != null && count != 0) {
                                if (!isMore) {
                                    orders.clear();
                                }
                                // Copies each server record into an Order, field by field.
                                for (int i = 0; i < count; i++) {
                                    QueryOrderBean.ORDER r = orderItems.get(i);
                                    Order order = new Order();
                                    order.setCardNo(r.getCARDNO());
                                    order.setCityNo(r.getCITYNO());
                                    order.setFinishTime(r.getFINISHTIME());
                                    order.setOrderMoney(r.getORDERMONEY());
                                    order.setOrderNo(r.getORDERNO());
                                    order.setOrderState(r.getORDERSTATE());
                                    order.setOrderTime(r.getORDERTIME());
                                    order.setOrderType(r.getORDERTYPE());
                                    order.setPayTime(r.getPAYTIME());
                                    order.setPoundage(r.getPOUNDAGE());
                                    order.setSupplyTime(r.getSUPPLYTIME());
                                    order.setPayType(r.getPAYTYPE());
                                    order.setCardTx(r.getCARDTX());

                                    orders.add(order);
                                }
                                if (!isMore) {
                                    orderslist.clear();
                                }
                                // Every card group gets the same orders list, so each group's
                                // children come from the card currently being queried.
                                int cardNum = cardNolist.size();
                                for (int i = 0; i < cardNum; i++) {
                                    orderslist.add(orders);
                                }
                            }
                        }
                    });
                    handler.sendEmptyMessage(2060);
                }
            } else {
                // Any code other than 9000 sends message 0, carrying the server's RETMSG for the
                // toast.
                Message message = new Message();
                message.what = 0;
                message.obj = RETMSG;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            if (MainActivity.isPrint) {
                System.out.println(e);
            }
            // Network, parsing and null errors all end here and are shown as a connection timeout.
            handler.sendEmptyMessage(1008);
        }
    }


    /**
     * 获取用户所有卡号
     */
    private void getCardNos() {
        // Started from initView; ISPAGE "0" with blank page fields asks for all cards at once, and
        // CARDNO is neither sent nor signed.
        try {
            if ("".equals(MainActivity.cityNo) || MainActivity.cityNo == null) {
                handler.sendEmptyMessage(2016);
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("USERID", MainActivity.userId);
            jsonObject.put("STARTTIME", "");//开始时间
            jsonObject.put("ENDTIME", "");//结束时间
            jsonObject.put("ISPAGE", "0");//是否分页
            jsonObject.put("PAGESIZE", "");//分页条数
            jsonObject.put("PAGE", "");//当前页
            jsonObject.put("CITYNO", MainActivity.cityNo);//城市代码
            jsonObject.put("SEARCHTYPE", "-1");//查询类型

            jsonObject.put("IMEI", MainActivity.IMEI);
            jsonObject.put("ORDERTYPE", "");
            jsonObject.put("CALLTIME", System.currentTimeMillis());

            String requestParm = Client.getSignParm(jsonObject, new String[]{"USERID", "STARTTIME", "ENDTIME", "ISPAGE", "PAGESIZE",
                    "PAGE", "CITYNO", "SEARCHTYPE", "IMEI",
                    "ORDERTYPE", "CALLTIME"});
            String sign = AppDes.MD5(requestParm).replaceAll("\n", "");

            jsonObject.put("SIGN", sign);

            String str = Client.sendData("2061", jsonObject.toString().replace("\\", ""));
            GetCardNosBean entity = GsonUtil.jsonToBean(str, GetCardNosBean.class);

            String RETCODE = entity.getRETCODE();
            String RETMSG = entity.getRETMSG();

            if ("9000".equals(RETCODE)) {
                if (RETMSG.equals(getString(R.string.card_null))) {//发消息给主线程更新,否则程序崩溃
                    handler.sendEmptyMessage(1);
                } else {
                    //得到所有卡号
                    loadedCards.clear();
                    // If the response has no CARDS list, addAll throws and the catch sends 1008.
                    loadedCards.addAll(entity.getCARDS());
                    handler.sendEmptyMessage(9000);
                }
            } else {
                Message message = new Message();
                message.what = 0;
                message.obj = RETMSG;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            if (MainActivity.isPrint) {
                System.out.println(e);
            }
            handler.sendEmptyMessage(1008);
        }
    }

    /**
     * 初始化控件,并实现控件的事件监听方法
     */
    private void initView() {
        // 初始化控件
        cardNolist.clear();
        // The static cardNolist is cleared before the adapter is built, because it may still hold
        // cards from an earlier instance.
        recordlist = (ExpandableListView) findViewById(R.id.recordsList);
        // 设置数据显示方式
        orderAdapter = new OrderRecordAdapter(context, cardNolist, orderslist);
        recordlist.setAdapter(orderAdapter);
        recordlist.setDivider(null);

        // Shown before the thread starts and dismissed by whichever message getCardNos sends.
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                getCardNos();
            }
        }.start();

        recordlist.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

                int groupCount = recordlist.getExpandableListAdapter().getGroupCount();
                // Only a different group resets paging and clears the lists; re-expanding the same
                // group requests the current page again and replaces its orders, since isMore
                // stays false.
                if (nowClickPosition != groupPosition) {
                    pageNo = 1;
                    maxPage = 0;
                    isMore = false;
                    nowClickPosition = groupPosition;
                    nowClickCardNo = cardNolist.get(groupPosition).getCARDNO();
                    orderslist.clear();
                    orderAdapter.notifyDataSetChanged();
                }

                new Thread() {
                    @Override
                    public void run() {
                        getOrders(nowClickCardNo, pageNo);
                    }
                }.start();

                // Collapsing every other group keeps at most one card open, matching the single
                // shared orders list.
                for (int i = 0; i < groupCount; i++) {
                    if (i != groupPosition) {
                        recordlist.collapseGroup(i);
                    }
                }
            }
        });
    }

    //在主线程处理请求结果
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        // Every message first dismisses the loading dialog, whichever request sent it.
        public void handleMessage(Message msg) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (msg.what == 1) {//查询不到相记录
                ToastUtilNew.show(context, getString(R.string.order_find_null));
            } else if (msg.what == 9000) {
                // Rebuilds the displayed card list from loadedCards and records which card matches
                // the one passed in the intent.
                cardNolist.clear();
                int cardNum = loadedCards.size();
                for (int i = 0; i < cardNum; i++) {
                    if (cardNo_from.equals(loadedCards.get(i).getCARDNO())) {
                        idx = i;
                    }
                    cardNolist.add(loadedCards.get(i));
                    orderAdapter.notifyDataSetChanged();
                }

                if(from.equals("chipRecharge") || from.equals("AirRechargeCardNo") || from.equals("AirRechargeCardNoFill")) {
                    // expandGroup fires the group expand listener, which starts the order query
                    // for that card.
                    recordlist.expandGroup(idx);
                }
            } else if (msg.what == 0) {
                ToastUtilNew.show(context, msg.obj.toString());
            } else if (msg.what == 9900) {
                ToastUtilNew.show(context, getString(R.string.param_error));
            } else if (msg.what == 9994) {
                ToastUtilNew.show(context, getString(R.string.check_phone_time));
            } else if (msg.what == 8000) {
                ToastUtilNew.show(context, getString(R.string.last_page));
                // Moves the page back to the last one that exists.
                pageNo = maxPage;
            } else if (msg.what == 1000) {
                ToastUtilNew.show(context, getString(R.string.network_connect_fail));
            } else if (msg.what == 1008) {
                ToastUtilNew.show(context, getString(R.string.connection_timeout));
            } else if (msg.what == 2060) {
                // allCount is still null if no order page has arrived yet.
                if (allCount != null) {
                    orderAdapter.setOrderNum(Integer.valueOf(allCount));
                }
                orderAdapter.notifyDataSetChanged();
            } else if (msg.what == 2016) {
                // An unsupported city empties both card and order lists.
                cardNolist.clear();
                orderslist.clear();
                ToastUtilNew.show(context, getString(R.string.select_city_nonsupport));
            }
        }
    };
}
