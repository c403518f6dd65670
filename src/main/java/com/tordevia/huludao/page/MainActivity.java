/*
 * Runs the app's home screen: a six-tile menu grid, a banner slider and a startup chain of
 * background requests that sets up the keys later requests rely on. The chain runs in this order:
 * certificate download, then server time and public key, then the work key (transKey). After that,
 * version check, protocol URL, cities, bus apps and banner images start in parallel, and the city
 * reply starts notices and recharge amounts. Each request runs on its own thread and posts a
 * Message to a main-thread Handler, which updates the UI or DAOs or starts the request again, with
 * counters capping most retries at five. Results are shared through static fields such as IMEI,
 * pubKey, transKey, cityNo and moneylist, and a connectivity receiver resumes the chain at the
 * first missing step once the network returns.
 */
package com.tordevia.huludao.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.bean.ApkVersionVerifyBean;
import com.tordevia.huludao.bean.GetBusBean;
import com.tordevia.huludao.bean.GetProtocolUrlBean;
import com.tordevia.huludao.bean.GetPubkeyBean;
import com.tordevia.huludao.bean.GetSupportRechargeCityBean;
import com.tordevia.huludao.bean.GetTKeyBean;
import com.tordevia.huludao.bean.ImageDetailBean;
import com.tordevia.huludao.bean.ImagesDownload;
import com.tordevia.huludao.bean.NoticeBean;
import com.tordevia.huludao.bean.QueryUserInfoBean;
import com.tordevia.huludao.bean.getSupportMoneysBean;
import com.tordevia.huludao.dao.BusesDao;
import com.tordevia.huludao.dao.CitiesDao;
import com.tordevia.huludao.dao.NoticesDao;
import com.tordevia.huludao.dao.UserInfoDao;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.network.HttpUtil;
import com.tordevia.huludao.table.Buses;
import com.tordevia.huludao.util.AppDes;
import com.tordevia.huludao.util.ConnectionDetector;
import com.tordevia.huludao.util.DoubleClickUtil;
import com.tordevia.huludao.util.GsonUtil;
import com.tordevia.huludao.util.IntentUtil;
import com.tordevia.huludao.util.MyJSONParser;
import com.tordevia.huludao.util.RsaUtil;
import com.tordevia.huludao.util.SharedPre;
import com.tordevia.huludao.util.ToastUtilNew;
import com.umeng.analytics.MobclickAgent;
import com.sybedex.mylibrary.dialog.DownloadVersionDialog;
import com.sybedex.mylibrary.slider.SliderLayout;
import com.sybedex.mylibrary.slider.animations.DescriptionAnimation;
import com.sybedex.mylibrary.slider.transformers.DefaultTransformer;
import com.sybedex.mylibrary.slider.tricks.ViewPagerEx;
import com.sybedex.mylibrary.slider.types.BaseSliderView;
import com.sybedex.mylibrary.slider.types.DefaultSliderView;
import com.sybedex.mylibrary.utils.WfFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Home activity; it listens for banner slide clicks and page changes, keeps NFC foreground
 * dispatch on while resumed, and owns the Handlers through which every worker thread reports back
 * to the UI thread.
 */
@SuppressLint("NewApi")
public class MainActivity extends BasePageActivity implements
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {
    /**
     * Connectivity-change action that initView registers MyBroadcastReceiver for; the receiver is
     * unregistered in onDestroy.
     */
    private static final String BROADCAST_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Set in onCreate; null means the device has no NFC, which the grid click handler and initView
     * test before warning the user.
     */
    private NfcAdapter adapter = null;
    private Tag tag = null;
    public static String type;
    /**
     * Sent as the IMEI field of every request built in this class, including the encrypted
     * PRIPARAM string in getPublicKey.
     */
    public static String IMEI = "";
    /**
     * Server RSA public key as text with newlines stripped; getPublicKey sets it and getTKey reads
     * it, so getTKey must not run before a successful getPublicKey.
     */
    public static String pubKey = "";
    /**
     * Work key; while it still holds this initial literal, getTKey sends the "!!02" request form,
     * and after the first successful exchange it holds the key decrypted from the server reply.
     */
    public static String transKey = "TRANS_KEY_PLACEHOLDER";
    /**
     * Current city number; citiesHandler sets it to the first city returned, and getNotice,
     * getSupportMoney, the unread badge and the bus lookup all do nothing useful while it is
     * empty.
     */
    public static String cityNo = "";
    public static String scityCode = "";
    public static String temId = "0";
    /**
     * Sent as USERID by getUserInfo and used as the key when its row is replaced in UserInfoDao.
     */
    public static String userId = "0";
    /**
     * Reset to this class every time the activity resumes.
     */
    public static Class<?> nowClass = MainActivity.class;
    /**
     * Recharge amounts that getSupportMoney rebuilds from a comma-separated server list; static so
     * other screens can read them.
     */
    public static List<String> moneylist = new ArrayList<String>();
    /**
     * Gates the debug printing and logging done throughout this class; it does not change control
     * flow.
     */
    public static boolean isPrint = true;
    /**
     * Set once a public key has been received; the connectivity receiver reads it to decide
     * whether getPublicKey still has to run.
     */
    public static boolean isGetPubkey = false;
    /**
     * Set on every grid tap, whichever tile was tapped.
     */
    public static boolean isClickCity = false;
    /**
     * When set and the work key is already present, onResume clears it and runs checkVersion
     * again.
     */
    public static boolean isback = false;
    /**
     * Assigned in onCreate before initView; the Handlers, worker threads and DAO calls all use it.
     */
    private static Context context;
    private PackageManager pm;
    /**
     * Folder for downloaded update packages; initView empties it on every start and handler_check
     * saves an update there as "<version>.apk".
     */
    private static String apkSaveUrl = Environment.getExternalStorageDirectory().toString() + "/quanguoAPK/";
    /**
     * Passed with techList to enableForegroundDispatch in onResume.
     */
    private static IntentFilter[] tagFilter;
    private static String[][] techList;
    /**
     * Built in initView; it reopens this same activity with SINGLE_TOP, so a tag seen while the
     * activity is in front is delivered to onNewIntent.
     */
    private PendingIntent pendingIntent;
    private String apkPath;
    /**
     * SAK byte of the last tag read in onNewIntent.
     */
    private int sak;
    private String apkVersion;
    public static String orderNoForChipRechargePage;
    public static String cardNoForChipRechargePage;
    public static String inputMoneyReForChipRechargePage;
    public static BigInteger cerPubkey;
    private String protocolUrl = "";
    /**
     * Flags named isGetX that start true mean the task is still pending; each is cleared on its
     * 9000 reply so later triggers skip it. isGetTKey and isGetCerKey instead start false and are
     * set once their step succeeds.
     */
    private boolean isGetTKey = false;
    private boolean isGetCerKey = false;
    /**
     * Cleared when getNotice succeeds; while it is true, each cities reply starts getNotice again.
     */
    private boolean isGetNotice = true;
    /**
     * Checked by busesHandler; when set, the next bus reply also launches the bus app for the
     * current city, and the flag is cleared so one request launches once.
     */
    private boolean isOnClickBus = false;
    private boolean isGetCities = true;
    private boolean isGetBus = true;
    private boolean isGetVersion = true;
    private boolean isGetSupportMoney = true;
    private boolean isGetImage = true;
    private boolean isGetUserInfo = true;
    /**
     * Set when the network is lost; only after that does a later connectivity broadcast resume the
     * startup chain.
     */
    private boolean isdead = false;
    /**
     * MUSTUP value from checkVersion: "1" opens the download dialog, "0" only shows a toast.
     */
    private String isForceUpdate = "0";
    /**
     * Attempt counters, each incremented at the start of its request; the Handlers retry only
     * while the count is below 5, so each step gets at most five tries.
     */
    private int getCertificateNum = 0;
    private int getPubKeyNum = 0;
    private int getTkeyNum = 0;
    private int getImgNum = 0;
    /**
     * Filled on getImage's worker thread and read on the main thread when handler receives 1098.
     */
    private List<ImageDetailBean> imageList = new ArrayList<>();
    private GridView gv;
    private SliderLayout bannerSlider;
    private PackageInfo pinfo;
    /**
     * X.509 public key parsed from the downloaded certificate; its modulus goes into the static
     * cerPubkey.
     */
    private RSAPublicKey certificateContent;
    /**
     * 网络监听广播
     */
    private BroadcastReceiver mBroadcastReceiver;
    public static String ssTimes = "";
    public static String cardMoney = "";
    public static String cardSerial = "";
    public static String cardType = "";
    public static String cardNo = "";
    public static String poundage = "0";
    /**
     * Menu grid adapter; onResume and noticeHandler push the unread notice count into it.
     */
    private GridViewAdapter gvAdapter;
    private ImageButton change_pw, no_login;

    /**
     * Builds the grid, resets session state, warns about missing network or NFC, registers the
     * connectivity receiver and starts the key chain with getCertificateKey. It needs context and
     * adapter set first, which onCreate does before calling it.
     */
    public void initView() {

        // iconIds and titles are parallel arrays; entry i of each becomes one map with "image" and
        // "title" keys, giving six tiles.
        int[] iconIds = {R.drawable.chongzhi, R.drawable.mydingdan, R.drawable.jiaoyijilu, R.drawable.gonggao, R.drawable.zhinan, R.drawable.shezhi};
        String[] titles = {getString(R.string.recharge), getString(R.string.transaction_record), getString(R.string.main_record), getString(R.string.notices), getString(R.string.help), getString(R.string.setting)};
        List<Map<String, Object>> listitem = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", iconIds[i]);
            map.put("title", titles[i]);
            listitem.add(map);
        }
        gv = (GridView) findViewById(R.id.gv);
        gvAdapter = new GridViewAdapter(context, listitem);
        gv.setAdapter(gvAdapter);
        // Taps are routed by comparing the tile's title with string resources, not by position, so
        // reordering the arrays keeps each action tied to its title; titles must be distinct.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isClickCity = true;
                String title = (String) listitem.get(position).get("title");
                if (title.equals(getString(R.string.recharge))) {
                    // When not logged in, the login screen gets the name of the screen to continue
                    // to afterwards.
                    if (!SharedPre.getInstance(context).getLogin()) {
                        IntentUtil.startToLogin(context, "SelectCardOrFillActivity");
                    } else {
                        // Without NFC the reminder dialog is shown, and the card-selection screen
                        // is still started right after it.
                        if (adapter == null) {
                            new AlertDialog.Builder(context).setTitle(getString(R.string.remind)).setMessage(getString(R.string.no_nfc_recharge_function)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                        }
                        IntentUtil.startToSelectCardOrFillActivity(context);
                    }
                }
                // The card-record tile needs NFC and opens nothing but the dialog when adapter is
                // null.
                if (title.equals(getString(R.string.main_record))) {
                    if (adapter == null) {
                        new AlertDialog.Builder(context).setTitle(getString(R.string.remind)).setMessage(getString(R.string.phone_no_nfc)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    } else {
                        IntentUtil.startToCardRecordsActivity(context);
                    }
                }
                if (title.equals(getString(R.string.transaction_record))) {
                    if (!SharedPre.getInstance(context).getLogin()) {
                        IntentUtil.startToLogin(context, "Main");
                    } else {
                        IntentUtil.startToTransactionRecords(context, "Main", "");
                    }
                }
                if (title.equals(getString(R.string.notices))) {
                    IntentUtil.startToNoticeActivity(context);
                }

                if (title.equals(getString(R.string.setting))) {
                    IntentUtil.startToSetup(context);
                }
                if (title.equals(getString(R.string.help))) {
                    IntentUtil.startToHelp(context);
                }
            }
        });
        // Each start marks the app open, wipes old update packages and sets login and intent flags
        // to false, so the user starts logged out.
        SharedPre.getInstance(context).setIsOpen(true);
        // 清除SD卡APK目录下所有数据
        WfFileUtil.deleteAll(new File(apkSaveUrl));
        SharedPre.getInstance(context).setLogin(false);
        SharedPre.getInstance(context).setIsIntent(false);
        try {
            // Installed package info; checkVersion reads it again before the version comparison in
            // handler_check uses it.
            pinfo = getPackageManager().getPackageInfo("com.tordevia.huludao", PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // 检查网络
        if (!ConnectionDetector.isConnection(context)) {
            new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.network_no))
                    .setMessage(getString(R.string.is_start_network))
                    .setPositiveButton(getString(R.string.setting), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(i);
                        }
                    })
                    .setNegativeButton(getString(R.string.good), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create().show();
        }
        // 动态注册广播接收器
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);
        registerReceiver(mBroadcastReceiver, intentFilter);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Startup reminder for devices without NFC; a device with NFC turned off gets a toast
        // instead.
        if (adapter == null) {
            new AlertDialog.Builder(context).setTitle(getString(R.string.remind)).setMessage(getString(R.string.no_nfc_recharge_function)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
        if (adapter != null && !adapter.isEnabled()) {
            ToastUtilNew.show(context, getString(R.string.set_start_nfc));
        }
        // Request code 0 with a SINGLE_TOP intent back to this class, so tag intents reuse this
        // instance through onNewIntent.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        // The launch intent goes through onNewIntent so a tag that started the app gets the same
        // SAK check; any exception here is ignored.
        try {
            Intent intent = getIntent();
            onNewIntent(intent);
        } catch (Exception e) {

        }
        // Entry point of the key chain; each later step starts from the success branch of the one
        // before.
        getCertificateKey();
        change_pw = (ImageButton) findViewById(R.id.to_change_pd);
        change_pw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password change requires login; otherwise a toast is shown.
                if (!SharedPre.getInstance(context).getLogin()) {
                    ToastUtilNew.show(context, getString(R.string.no_login));
                } else {
                    IntentUtil.startToChangePassword(context);
                }

            }
        });
        no_login = (ImageButton) findViewById(R.id.no_login);
        no_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startToLogin(context, "Main");
            }
        });

        // Bound here because initBanner, called right after initView in onCreate, adds slides to
        // it.
        bannerSlider = (SliderLayout) findViewById(R.id.slider);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        context = this;
        /*------------------------------NFC----------------------------------*/
        adapter = NfcAdapter.getDefaultAdapter(this);
        // 获得PackageManager对象
        pm = MainActivity.this.getPackageManager();
        initView();
        initBanner();
    }

    /**
     * 首页轮播图片
     */
    private void initBanner() {
        // Three initial slides share one drawable; a HashMap gives no insertion order, and handler
        // replaces them all when the image list arrives.
        HashMap<String, Integer> file_maps = new HashMap<String, Integer>();
        file_maps.put("Hannibal", R.drawable.banner2);
        file_maps.put("Big Bang Theory", R.drawable.banner2);
        file_maps.put("House of Cards", R.drawable.banner2);
        for (String name : file_maps.keySet()) {
            DefaultSliderView textSliderView = new DefaultSliderView(this);
            textSliderView
                    .description(name)
                    .image(file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);
            // Each slide carries its description under "extra" in its bundle.
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("extra", name);
            bannerSlider.addSlider(textSliderView);
        }

        bannerSlider.setCustomAnimation(new DescriptionAnimation());
        // Sets the slider's duration value to 5000; onResume and onSliderClick start the auto
        // cycle and onStop stops it.
        bannerSlider.setDuration(5000);
        bannerSlider.addOnPageChangeListener(this);
        bannerSlider.setPagerTransformer(true, new DefaultTransformer());
    }

    /**
     * 获取服务协议URL
     */
    private void getProtocolUrl() {
        JSONObject params = new JSONObject();
        try {
            //增加IMEI字段
            params.put("IMEI", IMEI);
            params.put("CALLTIME", System.currentTimeMillis());
            // SIGN is an MD5 over the parameter string Client.getSignParm builds from the listed
            // keys; newlines are removed from the digest.
            params.put("SIGN", AppDes.MD5(Client.getSignParm(params, new String[]{"IMEI", "CALLTIME"})).replaceAll("\n", ""));

            // Every backslash is removed from the JSON text, which undoes the "\/" escaping
            // JSONObject applies to slashes.
            String result = Client.sendData("1006", params.toString().replace("\\", ""));
            GetProtocolUrlBean getProtocolUrlBean = MyJSONParser.parse_GetProtocolUrl(result);
            String RETCODE = getProtocolUrlBean.getRETCODE();
            String RETMSG = getProtocolUrlBean.getRETMSG();
            // 9000 is success, 9997 restarts the request through the handler, and any other code
            // shows RETMSG as a toast.
            if (RETCODE.equals("9000")) {
                protocolUrl = getProtocolUrlBean.getXYURL();
                SharedPre.getInstance(context).setProtocolUrl(protocolUrl);
                protocolUrlHandler.sendEmptyMessage(9000);
            } else if ("9997".equals(RETCODE)) {
                protocolUrlHandler.sendEmptyMessage(9997);
            } else {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = RETMSG;
                protocolUrlHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            if (isPrint)
                System.out.println(e);
        }
    }

    /**
     * Receives the certificate result: 999 marks the certificate as loaded and starts
     * getPublicKey, and 1000 retries the download until getCertificateNum reaches 5. For example,
     * after the fifth failed download the counter is 5 and a toast is shown instead.
     */
    Handler getCertificatePubkeyHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 999) {
                isGetCerKey = true;
                new Thread() {
                    public void run() {
                        getPublicKey();
                    }
                }.start();
            } else if (msg.what == 1000) {
                isGetCerKey = false;
                if (getCertificateNum < 5) {
                    // getCertificateKey is called from a worker thread here, and it starts its own
                    // download thread again.
                    new Thread() {
                        public void run() {
                            getCertificateKey();
                        }
                    }.start();
                } else {
                    ToastUtilNew.show(context, getString(R.string.certification_load_fail));
                }
            }
        }
    };

    /**
     * Turns getProtocolUrl results into UI actions; 9997 starts the request again with no counter,
     * so each 9997 reply leads to one more try.
     */
    Handler protocolUrlHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 9000) {
                showService();
            } else if (msg.what == 0) {
                ToastUtilNew.show(context, msg.obj.toString());
            } else if (msg.what == 9997) {
                new Thread() {
                    public void run() {
                        getProtocolUrl();
                    }
                }.start();
            }
        }
    };

    /**
     * Shows the agreement dialog only while the first-login flag is set. It is reached only
     * through getProtocolUrl's success, which getTKey starts only when no URL is stored yet.
     */
    private void showService() {
        if (SharedPre.getInstance(context).getFirstLogin()) {
            final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
            dialog.show();
            // Outside touches don't close it, and the key listener below eats the back key, so the
            // user must press accept or decline.
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.service_alertdialog);
            WebView webView = (WebView) window.findViewById(R.id.dio_service);
            // Pages with SSL errors are not loaded because the error handler cancels them.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }
            });
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDisplayZoomControls(false);
            settings.setAllowFileAccess(true);
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);
            settings.setLoadWithOverviewMode(true);
            // An empty URL falls back to the agreement page bundled in the app's assets.
            if (!"".equals(protocolUrl)) {
                settings.setUseWideViewPort(true);
                webView.loadUrl(protocolUrl);
            } else {
                webView.loadUrl("file:///android_asset/service.html");
            }
            Button service_yes = (Button) window.findViewById(R.id.service_yes);
            service_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fast double taps are ignored by both buttons.
                    if (DoubleClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    dialog.dismiss();
                    // Accepting clears the first-login flag so the dialog doesn't show again.
                    SharedPre.getInstance(context).setFirstLogin(false);
                }
            });
            Button service_no = (Button) window.findViewById(R.id.service_no);
            service_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DoubleClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    // Declining clears the stored URL and exits the process, so the next start
                    // fetches the URL and shows the dialog again.
                    SharedPre.getInstance(context).setProtocolUrl("");
                    System.exit(0);
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back is consumed with a reminder toast; other keys keep default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ToastUtilNew.show(context, getString(R.string.accept_clause));
                        return true;
                    } else {
                        return false; //默认返回 false
                    }

                }
            });
        }
    }

    /**
     * ****************获取服务器时间********************
     */
    public static String getServerTime() {
        String SERVERTIME = "";
        try {
            long time = System.currentTimeMillis();
            JSONObject params = new JSONObject();
            params.put("IMEI", IMEI);
            params.put("CALLTIME", String.valueOf(time));
            String result = Client.sendData("1002",
                    params.toString().replace("\\", ""));
            SERVERTIME = MyJSONParser.parse_GetServerTime(result).getSERVERTIME();
        } catch (Exception e) {
            if (isPrint)
                System.out.println(e);
        }
        return SERVERTIME;
    }

    /**
     * ****************获取密钥********************
     */

    public void getPublicKey() {
        try {
            getPubKeyNum++;
            String SERVERTIME = getServerTime();
            // A missing server time is reported as 9001, the same retry path used for exceptions.
            if ("".equals(SERVERTIME)) {
                handler.sendEmptyMessage(9001);
                return;
            }
            String PRIPARAM = "DA|" + IMEI + "|" + SERVERTIME + "|"
                    + "1000|00000000000|CE";
            String data = null;
            if (!"".equals(PRIPARAM)) {
                // Encrypts with the same literal transKey starts with, not the current value of
                // transKey.
                data = AppDes.TripDESencrypt1(
                        "TRANS_KEY_PLACEHOLDER", PRIPARAM);
            }
            JSONObject params = new JSONObject();

            params.put("IMEI", IMEI);
            params.put("PRIPARAM", data);
            params.put("CALLTIME", System.currentTimeMillis());
            GetPubkeyBean getPubkeyBean = MyJSONParser
                    .parse_GetPubkey(Client.sendData("1000", params.toString()
                            .replace("\\", "")));
            // The key is read before the result code is checked and is used only on 9000.
            String pubkey = getPubkeyBean.getPUBKEY();
            if ("9000".equals(getPubkeyBean.getRETCODE())) {
                isGetPubkey = true;
                pubKey = pubkey.replaceAll("\n", "");
                new Thread() {
                    public void run() {
                        getTKey();
                    }
                }.start();
            } else {
                handler.sendEmptyMessage(9100);
            }
        } catch (Exception e) {
            if (isPrint)
                System.out.println(e);
            handler.sendEmptyMessage(9001);
        }

    }

    /**
     * ****************获取工作密钥********************
     */
    public void getTKey() {
        getTkeyNum++;
        try {
            String newStr = "";
            if (transKey.equals("TRANS_KEY_PLACEHOLDER"))
                newStr = "!!02" + transKey + "@@";
            else
                newStr = "!!04" + transKey + "@@";
            RSAPublicKey publicKey = RsaUtil.getPublicKey(pubKey);
            String retStr = RsaUtil.encrypt(publicKey, newStr).replaceAll("\n",
                    "");
            JSONObject params = new JSONObject();
            params.put("IMEI", IMEI);
            params.put("PRIPARAM", retStr);
            params.put("CALLTIME", System.currentTimeMillis());
            GetTKeyBean getTKeyBean = MyJSONParser.parse_GetTKey(Client.sendData("1001", params.toString().replace("\\", "")));
            String tkey = getTKeyBean.getTKEY();
            if (!"9000".equals(getTKeyBean.getRETCODE())) {
                handler.sendEmptyMessage(1001);
            } else {
                // The TKEY reply is decrypted with the same public key, and its first two and last
                // two characters are dropped; for example "!!AB12CD@@" (length 10) gives
                // substring(2, 8) = "AB12CD".
                String outputStr = RsaUtil.decryptByPublic(publicKey, tkey);
                transKey = outputStr.substring(2, outputStr.length() - 2);
                // From here the dependent requests start in parallel threads, each only if its
                // pending flag is still set.
                isGetTKey = true;
                if (isGetVersion)
                    new Thread() {
                        @Override
                        public void run() {
                            checkVersion();
                        }
                    }.start();
                // The agreement URL is fetched only when none is stored, so after one success it
                // is not requested again at later starts.
                if (SharedPre.getInstance(context).getProtocolUrl().equals("")) {
                    new Thread() {
                        public void run() {
                            getProtocolUrl();
                        }
                    }.start();
                }
                if (isGetCities)
                    new Thread() {
                        @Override
                        public void run() {
                            getSupportChargeCity();
                        }
                    }.start();
                if (isGetBus)
                    new Thread() {
                        @Override
                        public void run() {
                            getBus();
                        }
                    }.start();
                if (isGetImage)
                    new Thread() {
                        @Override
                        public void run() {
                            getImage();
                        }
                    }.start();
            }
        } catch (Exception e) {
            if (isPrint)
                System.out.println(e);
            handler.sendEmptyMessage(1001);
        }
    }

    /**
     * Main-thread handler for the key chain, images, user info and amounts. 9100 and 9001 retry
     * getPublicKey, 1001 retries getTKey, 9997 retries getImage, each while its counter is below
     * 5. 0 shows the server message, and any code with no branch of its own falls to the
     * picture-failure toast.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Rebuilds the banner from imageList, keyed by CONTENTURL or by the index when that is
            // null. Images sharing a CONTENTURL overwrite one another, so two images with the same
            // URL give one slide.
            if (msg.what == 1098) {
                bannerSlider.removeAllSliders();
                HashMap<String, String> file_maps = new HashMap<String, String>();
                for (int i = 0; i < imageList.size(); i++) {
                    String key = imageList.get(i).getCONTENTURL();
                    if (key == null) {
                        key = i + "";
                    }
                    file_maps.put(key, imageList.get(i).getIMGURL());
                }
                for (String name : file_maps.keySet()) {
                    DefaultSliderView textSliderView = new DefaultSliderView(MainActivity.this);
                    textSliderView.description(name)
                            .image(file_maps.get(name))
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(MainActivity.this);
                    //add your extra information
                    textSliderView.bundle(new Bundle());
                    textSliderView.getBundle()
                            .putString("extra", name);
                    bannerSlider.addSlider(textSliderView);
                }
            } else if (msg.what == 9100) {
                if (getPubKeyNum < 5) {
                    new Thread() {
                        public void run() {
                            getPublicKey();
                        }
                    }.start();
                } else {
                    ToastUtilNew.show(context, getString(R.string.private_param_error));
                }
            } else if (msg.what == 9994) {
                ToastUtilNew.show(context, getString(R.string.check_phone_time));
            } else if (msg.what == 1600) {
                ToastUtilNew.show(context, getString(R.string.get_time_fail));
            } else if (msg.what == 1000) {
                ToastUtilNew.show(context, getString(R.string.network_connect_fail));
            } else if (msg.what == 1008) {
                ToastUtilNew.show(context, getString(R.string.connection_timeout));
            } else if (msg.what == 9001) {
                if (getPubKeyNum < 5) {
                    new Thread() {
                        public void run() {
                            getPublicKey();
                        }
                    }.start();
                } else {
                    ToastUtilNew.show(context, getString(R.string.private_param_error));
                }
            } else if (msg.what == 1001) {
                if (getTkeyNum < 5) {
                    new Thread() {
                        public void run() {
                            getTKey();
                        }
                    }.start();
                } else {
                    ToastUtilNew.show(context, getString(R.string.get_secret_key_fail));
                }
            } else if (msg.what == 0) {
                ToastUtilNew.show(context, msg.obj.toString());
            } else if (msg.what == 9997) {
                // Image retries stop silently after five attempts.
                if (isGetImage) {
                    if (getImgNum < 5) {
                        new Thread() {
                            public void run() {
                                getImage();
                            }
                        }.start();
                    }
                }
            } else {
                ToastUtilNew.show(context, getString(R.string.get_picture_fail));
            }
        }

        ;
    };


    @Override
    protected void onStop() {
        // Stops the banner auto cycle while hidden; onResume starts it again.
        bannerSlider.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // A tap on any slide only restarts auto cycling.
        bannerSlider.startAutoCycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isback 置位且已获取工作密钥时，重新检查版本信息
        if (isback && isGetTKey) {
            isback = false;
            new Thread() {
                @Override
                public void run() {
                    checkVersion();
                }
            }.start();
        }
        MobclickAgent.onResume(this);
        bannerSlider.startAutoCycle();
        nowClass = MainActivity.class;
        try {
            // Any exception here, including the one a null adapter on a device without NFC causes,
            // is caught and only printed.
            adapter.enableForegroundDispatch(this, pendingIntent, tagFilter, techList);
        } catch (Exception e) {
            if (isPrint)
                System.out.println(getString(R.string.no_nfc));
        }
        if (SharedPre.getInstance(context).getLogin()) {
            no_login.setVisibility(View.GONE);
            change_pw.setVisibility(View.VISIBLE);
            // User info is requested on each resume while logged in until one 9000 reply clears
            // isGetUserInfo.
            if (isGetUserInfo)
                new Thread() {
                    public void run() {
                        getUserInfo();
                    }
                }.start();
        } else {
            change_pw.setVisibility(View.GONE);
            no_login.setVisibility(View.VISIBLE);
        }
        // Without a city the badge is reset to zero instead of reading the notices table.
        if (cityNo != null && !cityNo.equals("")) {
            int unReadNum = NoticesDao.getInstance(context).unReadNum(cityNo);
            gvAdapter.setUnReadNoticeNum(unReadNum);
            gvAdapter.notifyDataSetChanged();
        } else {
            gvAdapter.setUnReadNoticeNum(0);
            gvAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initView.
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * ****************获取公告********************
     */
    public void getNotice() {
        try {
            if (cityNo == null || cityNo.equals(""))
                return;
            JSONObject params = new JSONObject();
            params.put("NUMBER", "-1");
            params.put("IMEI", IMEI);
            params.put("CITYNO", cityNo);
            params.put("CALLTIME", System.currentTimeMillis());
            params.put(
                    "SIGN",
                    AppDes.MD5(Client.getSignParm(params, new String[]{"NUMBER",
                            "IMEI", "CITYNO", "CALLTIME"})).replaceAll("\n", ""));
            String result = Client.sendData("1020",
                    params.toString().replace("\\", ""));
            NoticeBean noticeBean = MyJSONParser.parse_Notice(result);

            String retcode = noticeBean.getRETCODE();
            String count = noticeBean.getCOUNT();
            if ("9000".equals(retcode)) {
                isGetNotice = false;
                if ("0".equals(count)) {
                    noticeHandler.sendEmptyMessage(1020);
                } else {
                    List<NoticeBean.NOTICE> notices = noticeBean.getNOTICE();
                    Message msg = new Message();
                    msg.obj = notices;
                    msg.what = 100;
                    noticeHandler.sendMessage(msg);
                }
            } else if ("9997".equals(retcode)) {
                noticeHandler.sendEmptyMessage(9997);
            }
        } catch (Exception e) {
            if (isPrint)
                System.out.println(e);
        }
    }

    /**
     * Syncs notices into NoticesDao on the main thread. For code 100 it calls updateAllNoticeFlag
     * for the city, then inserts each unknown UUID or calls updateFlag on known ones, removes
     * overdue rows and recounts unread ones. Code 1020 sets the badge to zero.
     */
    Handler noticeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 100) {
                ArrayList<NoticeBean.NOTICE> ns = (ArrayList<NoticeBean.NOTICE>) msg.obj;
                int size = ns.size();
                if (ns != null && size != 0) {
                    NoticesDao.getInstance(context).updateAllNoticeFlag(cityNo);
                    for (int i = 0; i < size; i++) {
                        NoticeBean.NOTICE notice = ns.get(i);
                        if (!NoticesDao.getInstance(context).isNoticeExists(notice.getUUID())) {
                            NoticesDao.getInstance(context).saveData(notice, cityNo);
                        } else {
                            NoticesDao.getInstance(context).updateFlag(notice.getUUID());
                        }
                    }

                }

                // Cleanup and recount run for each code-100 message, even one with an empty list.
                NoticesDao.getInstance(context).removeAllOverdue();
                int unReadNoticeNum = NoticesDao.getInstance(context).unReadNum(cityNo);
                gvAdapter.setUnReadNoticeNum(unReadNoticeNum);
                gvAdapter.notifyDataSetChanged();
            } else if (msg.what == 9997) {
                new Thread() {
                    public void run() {
                        getNotice();
                    }
                }.start();
            } else if (msg.what == 1020) {
                gvAdapter.setUnReadNoticeNum(0);
                gvAdapter.notifyDataSetChanged();
            }
        }

        ;
    };

    /**
     * Runs on a worker thread and requests supported recharge cities (1012, ISIOS "0"). A 9000
     * reply clears isGetCities and hands the list to citiesHandler, 9997 asks it to retry, and
     * other codes show RETMSG.
     */
    private void getSupportChargeCity() {
        try {
            JSONObject params = new JSONObject();
            params.put("IMEI", IMEI);
            params.put("ISIOS", "0");
            params.put("CALLTIME", System.currentTimeMillis());
            params.put(
                    "SIGN",
                    AppDes.MD5(Client.getSignParm(params, new String[]{"IMEI", "ISIOS", "CALLTIME"})));

            String result = Client.sendData("1012", params.toString().replace("\\", ""));
            GetSupportRechargeCityBean getSupportCityBean = MyJSONParser.parse_getSupportRechargeCity(result);
            String retcode = getSupportCityBean.getRETCODE();
            String retmsg = getSupportCityBean.getRETMSG();

            if ("9000".equals(retcode)) {
                isGetCities = false;

                List<GetSupportRechargeCityBean.CITIES> getSupportCityBeans = getSupportCityBean.getCITIES();
                Message msg = new Message();
                msg.obj = getSupportCityBeans;
                msg.what = 9000;
                citiesHandler.sendMessage(msg);
            } else if ("9997".equals(retcode)) {
                citiesHandler.sendEmptyMessage(9997);
            } else {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = retmsg;
                citiesHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            if (isPrint)
                System.out.println(e);
        }
    }

    /**
     * Replaces the cities table with a non-empty reply, then selects the first city and starts
     * getNotice and getSupportMoney if still pending. An empty list leaves the table and cityNo
     * unchanged.
     */
    Handler citiesHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 9000) {
                ArrayList<GetSupportRechargeCityBean.CITIES> getSupportCityBeans = (ArrayList<GetSupportRechargeCityBean.CITIES>) msg.obj;
                int size = getSupportCityBeans.size();
                if (getSupportCityBeans != null && size != 0) {
                    CitiesDao.getInstance(context).removeAllCities();
                    for (int i = 0; i < size; i++) {
                        GetSupportRechargeCityBean.CITIES getSupportCityBean = getSupportCityBeans.get(i);
                        CitiesDao.getInstance(context).saveData(getSupportCityBean);
                        // cityNo follows each saved city during the loop, but the line after the
                        // loop resets it; for cities A, B, C it ends as C in the loop and then
                        // becomes A.
                        cityNo = getSupportCityBean.getCITYNO();
                        if (isPrint)
                            Log.d("0000", "城市代码：" + getSupportCityBean.getCITYNO() + "===另一个城市代码：" + getSupportCityBean.getSCITYCODE() + "---城市名称：" + getSupportCityBean.getCNAME());

                    }
                    cityNo = getSupportCityBeans.get(0).getCITYNO();
                    scityCode = getSupportCityBeans.get(0).getSCITYCODE();
                    if (isGetNotice)
                        new Thread() {
                            public void run() {
                                getNotice();
                            }
                        }.start();
                    if (isGetSupportMoney)
                        new Thread() {
                            public void run() {
                                getSupportMoney();
                            }
                        }.start();

                }

            } else if (msg.what == 0) {
                ToastUtilNew.show(context, msg.obj.toString());
            } else if (msg.what == 9997) {
                // 9997 retries only while the cities are still pending, with no attempt limit.
                if (isGetCities)
                    new Thread() {
                        public void run() {
                            getSupportChargeCity();
                        }
                    }.start();
            }
        }

        ;
    };

    /**
     * Runs on a worker thread and requests the bus app list (1009), parsed with Gson. 9000 clears
     * isGetBus and hands the list to busesHandler, 9997 retries, and other codes show RETMSG.
     */
    private void getBus() {
        try {
            JSONObject params = new JSONObject();
            params.put("IMEI", IMEI);
            params.put("ISIOS", "0");
            params.put("CALLTIME", System.currentTimeMillis());
            params.put(
                    "SIGN",
                    AppDes.MD5(Client.getSignParm(params, new String[]{"IMEI", "ISIOS", "CALLTIME"})));


            String result = Client.sendData("1009", params.toString().replace("\\", ""));
            GetBusBean getBusBean = GsonUtil.jsonToBean(result, GetBusBean.class);
            String retcode = getBusBean.getRETCODE();
            String retmsg = getBusBean.getRETMSG();

            if ("9000".equals(retcode)) {
                isGetBus = false;

                List<GetBusBean.CITYS> busCities = getBusBean.getCITYS();
                Message msg = new Message();
                msg.obj = busCities;
                msg.what = 9000;
                busesHandler.sendMessage(msg);
            } else if ("9997".equals(retcode)) {
                busesHandler.sendEmptyMessage(9997);
            } else {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = retmsg;
                busesHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            if (isPrint)
                System.out.println(e);
        }
    }

    /**
     * Replaces the buses table with a non-empty reply. Only when isOnClickBus is set does it go on
     * to find buses for cityNo and launch the first one through goToBus, showing a toast if there
     * is no city or no bus.
     */
    Handler busesHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 9000) {
                ArrayList<GetBusBean.CITYS> busCities = (ArrayList<GetBusBean.CITYS>) msg.obj;
                int size = busCities.size();
                if (busCities != null && size != 0) {
                    BusesDao.getInstance(context).removeAllBuses();
                    for (int i = 0; i < size; i++) {
                        GetBusBean.CITYS busCity = busCities.get(i);
                        BusesDao.getInstance(context).saveData(busCity);
                        if (isPrint)
                            Log.e("0000", "url：" + busCity.getANDRIONURL() + "===package：" + busCity.getANDRIONPACKAGE() + ">>>sscode：" + busCity.getSSCITYCODE());
                    }

                }
                if (!isOnClickBus) {
                    return;
                } else {
                    isOnClickBus = false;
                    if (cityNo == null || cityNo.equals("")) {
                        ToastUtilNew.show(context, getString(R.string.nonsupport_next_bus));
                    } else {
                        List<Buses> buses = BusesDao.getInstance(context).findAllBusesByCityNo(cityNo);
                        int busesSize;
                        if (buses != null) {
                            busesSize = buses.size();
                        } else {
                            busesSize = 0;
                        }
                        if (busesSize == 0) {
                            ToastUtilNew.show(context, getString(R.string.nonsupport_next_bus));
                        } else {
                            goToBus(buses);
                        }
                    }
                }
            } else if (msg.what == 0) {
                ToastUtilNew.show(context, msg.obj.toString());
            } else if (msg.what == 9997) {
                // As with cities, 9997 retries with no limit while isGetBus is set.
                if (isGetBus)
                    new Thread() {
                        public void run() {
                            getBus();
                        }
                    }.start();
            }
        }

        ;
    };

    /**
     * Runs on a worker thread and fetches the profile for userId (1017). A 9000 reply replaces the
     * user's row in UserInfoDao and clears isGetUserInfo, 9997 does nothing, and other codes go to
     * handler as a message toast.
     */
    private void getUserInfo() {
        try {
            JSONObject params = new JSONObject();
            params.put("IMEI", IMEI);
            params.put("USERID", userId);
            params.put("CALLTIME", System.currentTimeMillis());
            params.put(
                    "SIGN",
                    AppDes.MD5(Client.getSignParm(params, new String[]{"IMEI",
                            "USERID", "CALLTIME"})));
            String result = Client.sendData("1017",
                    params.toString().replace("\\", ""));
            QueryUserInfoBean queryUserInfoBean = MyJSONParser.parse_QueryUserInfo(result);

            String retcode = queryUserInfoBean.getRETCODE();
            String retmsg = queryUserInfoBean.getRETMSG();
            if ("9000".equals(retcode)) {
                isGetUserInfo = false;
                String NNAME = queryUserInfoBean.getNNAME();
                String NSEX = queryUserInfoBean.getNSEX();
                String BIRDAY = queryUserInfoBean.getBIRDAY();
                String NAME = queryUserInfoBean.getNAME();
                String ADDRESS = queryUserInfoBean.getADDRESS();
                String YCODE = queryUserInfoBean.getYCODE();
                UserInfoDao.getInstance(context).removeUserInfoByUserId(userId);
                UserInfoDao.getInstance(context).saveData(userId, NNAME, NSEX, BIRDAY, NAME, ADDRESS, YCODE);
            } else if ("9997".equals(retcode)) {

            } else {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = retmsg;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            if (isPrint) {
                System.out.println(e);
            }
        }
    }

    /**
     * Runs on a worker thread and requests banner images (1098), counting one attempt per call. On
     * 9000 with a non-empty count it replaces imageList and posts 1098. A non-9000 reply keeps the
     * task pending and posts 9997 so handler retries below five attempts. Exceptions end the
     * attempt without a retry.
     */
    private void getImage() {
        try {
            getImgNum++;
            JSONObject params = new JSONObject();
            params.put("IMEI", IMEI);
            params.put("CALLTIME", System.currentTimeMillis());
            params.put("SIGN", AppDes.MD5(Client.getSignParm(params, new String[]{"IMEI", "CALLTIME"})).replaceAll("\n", ""));

            String data = Client.sendData("1098", params.toString().replace("\\", ""));
            ImagesDownload imagesDownload = GsonUtil.jsonToBean(data, ImagesDownload.class);
            if ("9000".equals(imagesDownload.getRETCODE())) {
                isGetImage = false;

                String IMGCONT = imagesDownload.getIMGCOUNT();

                // An empty IMGCOUNT ends the request with isGetImage already cleared, so the
                // current slides stay and no retry follows.
                if ("".equals(IMGCONT)) {
                    return;
                }
                imageList.clear();
                imageList.addAll(imagesDownload.getIMG());
                handler.sendEmptyMessage(1098);
            } else {
                isGetImage = true;
                handler.sendEmptyMessage(9997);
            }

        } catch (Exception e) {
            if (isPrint)
                System.out.println(e);
        }
    }

    /**
     * 网络监听广播
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectionDetector.isConnection(context)) {
                ToastUtilNew.show(context, getString(R.string.network_connection));
                if (isdead)
                    new Thread() {
                        public void run() {
                            // The chain resumes at the first step not yet done (certificate, then
                            // public key, then work key); each step starts the next on success, so
                            // one call here is enough.
                            if (!isGetCerKey) {
                                getCertificateKey();
                            } else if (!isGetPubkey) {
                                getPublicKey();
                            } else if (!isGetTKey) {
                                getTKey();
                            }
                            // The version check runs directly here only when the work key is
                            // already present; otherwise getTKey starts it.
                            if (isGetTKey && isGetVersion) {
                                checkVersion();
                            }
                        }
                    }.start();
            } else {
                isdead = true;
                ToastUtilNew.show(context, getString(R.string.network_dis_connection));
            }
        }

    }

    /**
     * Uses the app's external cache folder when storage is mounted or not removable, otherwise the
     * internal cache folder.
     */
    public static File getDiskCacheDir(Context context) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            NfcA inNfcA = NfcA.get(tag);
            sak = inNfcA.getSak();
            if (sak == 8) {
                new AlertDialog.Builder(context).setTitle(getString(R.string.remind)).setMessage(getString(R.string.nonsupport_swiping)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        } else {
            return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPause(this);
        if (adapter != null)
            adapter.disableForegroundDispatch(this);
    }


    /**
     * The first back press (repeat count 0) opens the exit dialog instead of leaving; held-key
     * repeats go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            exitApp();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming clears the login flag and ends the process; cancel just closes the dialog.
     */
    private void exitApp() {
        String msg = getString(R.string.is_exit_application);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.remind))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPre.getInstance(context).setLogin(false);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }

    /**
     * 检查版本信息
     */
    private void checkVersion() {
        try {
            pinfo = MainActivity.this.getPackageManager().getPackageInfo(
                    "com.tordevia.huludao",
                    PackageManager.GET_CONFIGURATIONS);
            JSONObject params = new JSONObject();
            params.put("APKVERSION", String.valueOf(pinfo.versionName));
            params.put("SETTLEDAT", System.currentTimeMillis());
            params.put("IMEI", IMEI);
            params.put("CALLTIME", System.currentTimeMillis());
            params.put(
                    "SIGN",
                    AppDes.MD5(Client.getSignParm(params, new String[]{"IMEI", "APKVERSION", "SETTLEDAT", "CALLTIME"})));
            String result = Client.sendData("1099", params.toString().replace("\\", ""));

            ApkVersionVerifyBean apkVersionVerifyBean = GsonUtil.jsonToBean(result, ApkVersionVerifyBean.class);
            String retcode = apkVersionVerifyBean.getRETCODE();
            if ("9000".equals(retcode)) {
                isGetVersion = false;

            } else if ("9001".equals(retcode)) {
                isGetVersion = false;
                apkVersion = apkVersionVerifyBean.getAPKVERSION();
                apkPath = apkVersionVerifyBean.getAPKPATH();
                isForceUpdate = apkVersionVerifyBean.getMUSTUP();
                handler_check.sendEmptyMessage(9001);
            } else if ("9999".equals(retcode)) {
                handler_check.sendEmptyMessage(9999);
            }
        } catch (Exception e) {
            if (isPrint)
                System.out.println(e);
            handler_check.sendEmptyMessage(1008);
        }

    }

    /**
     * Acts on checkVersion results. A forced update opens the download dialog and a voluntary one
     * shows a toast, both only when the offered version string differs from versionName. A
     * differing older string also counts, since this is a plain string compare, not an ordering.
     * 1008 and any other code show the timeout toast.
     */
    Handler handler_check = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 9001) {
                Log.e("是否是强制更新", isForceUpdate);
                if (isForceUpdate.equals("1")) {
                    if (!apkVersion.equals(pinfo.versionName)) {
                        DownloadVersionDialog downloadDialog = new DownloadVersionDialog();
                        // The package is saved as apkSaveUrl plus version plus ".apk"; for version
                        // "2.1" the file is "2.1.apk" in that folder.
                        downloadDialog.show(MainActivity.this, apkPath, apkSaveUrl + apkVersion + ".apk", apkVersion);
                    }
                } else if (isForceUpdate.equals("0")) {
                    if (!apkVersion.equals(pinfo.versionName)) {
                        ToastUtilNew.show(context, getString(R.string.new_version));
                    }
                }

            } else if (msg.what == 9999) {
                ToastUtilNew.show(context, getString(R.string.unknown_error));
            } else {
                ToastUtilNew.show(context, getString(R.string.connection_timeout));
            }
        }

        ;
    };

    /**
     * Downloads the server certificate on a new thread when online and counts one attempt. On
     * "yes" it parses the cached tcpscard.cer, keeps its RSA modulus in cerPubkey and posts 999;
     * any other result or a parse failure posts 1000 for a retry. Offline it only shows a toast,
     * and the connectivity receiver later restarts it.
     */
    public void getCertificateKey() {
        if (ConnectionDetector.isConnection(context)) {
            new Thread() {
                public void run() {
                    getCertificateNum++;
                    // 返回 "yes" 表示证书下载完成
                    String downResult = HttpUtil.downloadCertificate(context);
                    if ("yes".equals(downResult)) {
                        try {
                            // A certificate whose key is not RSA fails this cast, is caught below
                            // and reported as 1000.
                            certificateContent = (RSAPublicKey) getPublicKey(HttpUtil.getDiskCacheDir(context) + "/download/tcpscard.cer");
                            cerPubkey = certificateContent.getModulus();
                            getCertificatePubkeyHandler.sendEmptyMessage(999);
                            if (isPrint)
                                System.out.println("证书内容 ==== " + cerPubkey);
                        } catch (Exception e) {
                            if (isPrint) {
                                e.printStackTrace();
                            }
                            getCertificatePubkeyHandler.sendEmptyMessage(1000);
                        }
                    } else {
                        getCertificatePubkeyHandler.sendEmptyMessage(1000);
                    }


                }
            }.start();
        } else {
            ToastUtilNew.show(context, getString(R.string.no_network), Toast.LENGTH_LONG);
        }

    }

    /**
     * Get the certificate public key
     *
     * @param fileName X.509 certificate file pathname
     * @return Public key
     */
    public PublicKey getPublicKey(String fileName) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        FileInputStream in = new FileInputStream(fileName);
        try {
            X509Certificate c = (X509Certificate) cf.generateCertificate(in);
            if (isPrint)
                System.out.println(c);
            return c.getPublicKey();
        } finally {
            in.close();
        }
    }

    /**
     * 获取充值金额
     */
    private void getSupportMoney() {
        try {
            if (cityNo == null || cityNo.equals(""))
                return;
            JSONObject params = new JSONObject();
            params.put("IMEI", IMEI);
            params.put("CITYNO", cityNo);
            params.put("CALLTIME", System.currentTimeMillis());
            params.put(
                    "SIGN",
                    AppDes.MD5(Client.getSignParm(params, new String[]{"IMEI",
                            "CITYNO", "CALLTIME"})));
            String result = Client.sendData("1025",
                    params.toString().replace("\\", ""));
            getSupportMoneysBean getSupportMoneyBean = MyJSONParser.parse_getSupportMoneys(result);
            String retcode = getSupportMoneyBean.getRETCODE();
            String retmsg = getSupportMoneyBean.getRETMSG();
            if ("9000".equals(retcode)) {
                isGetSupportMoney = false;
                String limitinfo = getSupportMoneyBean.getLIMITINFO();
                // LIMITINFO "20,50,100" gives three entries; an empty LIMITINFO gives one empty
                // entry, since split on "" returns a one-element array.
                String[] money = limitinfo.split(",");
                int length = money.length;
                moneylist.clear();
                for (int i = 0; i < length; i++) {
                    moneylist.add(money[i]);
                }
            } else if ("9997".equals(retcode)) {

            } else {
                moneylist.clear();
                Message msg = new Message();
                msg.what = 0;
                msg.obj = retmsg;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            if (isPrint) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(1008);
        }
    }

    /**
     * Uses only the first bus entry: with no package name it returns silently, and with no
     * SSCITYCODE it shows a toast. Otherwise it launches the installed app, or opens ANDRIONURL,
     * passing the city code as the "CityCode" extra in both cases.
     */
    private void goToBus(List<Buses> busesList){

        String packageName = busesList.get(0).getANDRIONPACKAGE();
        if (packageName == null || packageName.equals("")) {
            return;
        }
        String sscitycode = busesList.get(0).getSSCITYCODE();
        if (sscitycode == null || sscitycode.equals("")) {
            ToastUtilNew.show(context, getString(R.string.nonsupport_next_bus));
            return;
        }

        boolean isInstallBus = false;
        // A non-null launch intent from PackageManager is taken to mean the package is installed.
        Intent it = pm.getLaunchIntentForPackage(packageName);
        if (it != null) {
            isInstallBus = true;
        }
        if (isInstallBus) {// 已安装
            it.putExtra("CityCode", sscitycode);
            startActivity(it);
        } else {// 未安装
            // A missing URL or no activity able to open it throws here, and the exception becomes
            // a jump-failure toast.
            try {
                Uri uri = Uri.parse(busesList.get(0).getANDRIONURL());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra("CityCode", sscitycode);
                startActivity(intent);
            } catch (Exception e1) {
                ToastUtilNew.show(context,
                        getString(R.string.skip_fail));
            }
        }

    }

    /**
     * Page-change callbacks are required by ViewPagerEx.OnPageChangeListener and left empty.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Adapter for the menu grid; getItem returns the position, and only the notices tile shows the
     * unread badge.
     */
    class GridViewAdapter extends BaseAdapter {

        private Context mcontext;
        List<Map<String, Object>> listitem;
        private int unReadNoticeNum;

        public GridViewAdapter(Context context, List<Map<String, Object>> listitem) {
            this.mcontext = context;
            this.listitem = listitem;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return listitem == null ? 0 : listitem.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setUnReadNoticeNum(int num) {
            unReadNoticeNum = num;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused as they are, so getView must set the image, text and badge
            // visibility on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.maingv_item, null);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.mimage);
            TextView tv = (TextView) convertView.findViewById(R.id.mtv);
            TextView tv_notice_num = (TextView) convertView.findViewById(R.id.tv_notice_num);

            Map<String, Object> map = listitem.get(position);
            iv.setImageResource((Integer) map.get("image"));
            tv.setText(map.get("title") + "");
            // The notices tile is found by its title text, the same way the click handler routes
            // taps; the badge shows only for counts above zero.
            if (map.get("title").equals(getString(R.string.notices))) {
                if (unReadNoticeNum > 0) {
                    tv_notice_num.setVisibility(View.VISIBLE);
                    tv_notice_num.setText(String.valueOf(unReadNoticeNum));
                } else {
                    tv_notice_num.setVisibility(View.GONE);
                }
            } else {
                tv_notice_num.setVisibility(View.GONE);
            }


            return convertView;
        }

    }


}
