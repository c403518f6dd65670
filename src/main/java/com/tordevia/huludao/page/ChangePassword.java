/*
 * Lets a signed-in user change their password. As the new password is typed, its length drives a
 * three-band strength meter. The button checks length, format and confirmation, then starts a
 * worker thread. The worker frames the old and new passwords, RSA-encrypts each with the key held
 * in MainActivity, signs the request and sends it through Client. Every outcome goes back to
 * handler as a message code, and handler turns it into a toast or into a success dialog that
 * closes the page. onResume recolours the title bar from the saved theme.
 */
package com.tordevia.huludao.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.bean.ChangePasswordBean;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.util.AppDes;
import com.tordevia.huludao.util.InputValidator;
import com.tordevia.huludao.util.ConnectionDetector;
import com.tordevia.huludao.util.MyJSONParser;
import com.tordevia.huludao.util.RsaUtil;
import com.tordevia.huludao.util.SharedPre;
import com.tordevia.huludao.util.ToastUtilNew;

import java.security.interfaces.RSAPublicKey;

import org.json.JSONObject;

public class ChangePassword extends BasePageActivity{
    /**
     * Set to this activity in onCreate; toasts, the success dialog and SharedPre all use it.
     */
    Context context;
    private EditText old_pw, new_pw, re_new_pw;
    private Button change;
    private RelativeLayout title;
    private TextView weak, middle, strong, weak1, middle1, strong1;
    /**
     * Latest text the watcher has seen; only its length is read.
     */
    private CharSequence temp;

    // 获取控件对象
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pd);
        context = this;
        title = (RelativeLayout) findViewById(R.id.title);
        initTextView();
        old_pw = (EditText) findViewById(R.id.old_pd);
        new_pw = (EditText) findViewById(R.id.new_pd);
        re_new_pw = (EditText) findViewById(R.id.re_new_pd);
        change = (Button) findViewById(R.id.change_pd);

        // Each strength band is a pair of views coloured together (weak/weak1, middle/middle1,
        // strong/strong1), chosen only by character count, not by content.
        new_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (MainActivity.isPrint) {
                    Log.i("onTextChanged", String.valueOf(s.length()));
                }
                temp = s;
                int number = temp.length();
                // Up to 8 characters counts as weak: the weak pair turns red and the other four
                // views turn white. For example, a length of 5 lands here.
                if (number <= 8) {// 1
                    weak.setBackgroundColor(getResources().getColor(R.color.pass_red));
                    weak1.setBackgroundColor(getResources().getColor(R.color.pass_red));
                    middle.setBackgroundColor(getResources().getColor(R.color.pass_white));
                    middle1.setBackgroundColor(getResources().getColor(R.color.pass_white));
                    strong.setBackgroundColor(getResources().getColor(R.color.pass_white));
                    strong1.setBackgroundColor(getResources().getColor(R.color.pass_white));
                } else if (number < 14) {// 2
                    middle.setBackgroundColor(getResources().getColor(R.color.pass_orange));
                    middle1.setBackgroundColor(getResources().getColor(R.color.pass_orange));
                    strong.setBackgroundColor(getResources().getColor(R.color.pass_white));
                    strong1.setBackgroundColor(getResources().getColor(R.color.pass_white));
                    weak1.setBackgroundColor(getResources().getColor(R.color.pass_white));
                } else if (number >= 14) {// 3
                    strong.setBackgroundColor(getResources().getColor(R.color.pass_green));
                    strong1.setBackgroundColor(getResources().getColor(R.color.pass_green));
                    middle1.setBackgroundColor(getResources().getColor(R.color.pass_white));
                    weak1.setBackgroundColor(getResources().getColor(R.color.pass_white));
                }
                // Runs after the first branch, which length 0 also takes, so an emptied field
                // turns the weak pair white again and leaves all six views white.
                if (number == 0) {
                    weak.setBackgroundColor(getResources().getColor(R.color.pass_white));
                    weak1.setBackgroundColor(getResources().getColor(R.color.pass_white));
                }
            }

            // This callback and afterTextChanged only log the length, and only when
            // MainActivity.isPrint is set.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (MainActivity.isPrint) {
                    Log.i("beforeTextChanged", String.valueOf(s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (MainActivity.isPrint) {
                    Log.i("afterTextChanged", String.valueOf(s.length()));
                }
            }
        });

        // 更改密码
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is measured on the trimmed text and must be 8 to 16 inclusive. For
                // example, "  abcdefg  " trims to 7 characters and is rejected. The later checks
                // use the untrimmed text.
                if (new_pw.getText().toString().trim().length() < 8 || new_pw.getText().toString().trim().length() > 16) {
                    ToastUtilNew.show(context, getString(R.string.pwd_length));
                } else {
                    // The two InputValidator checks run in this order, so a password failing both
                    // shows only the pwd_require1 message.
                    if (!InputValidator.isPasswordOK(new_pw.getText().toString())) {
                        ToastUtilNew.show(context, getString(R.string.pwd_require1));
                    } else if (!InputValidator.checkPass(new_pw.getText().toString())) {
                        ToastUtilNew.show(context, getString(R.string.pwd_require2));
                    } else {
                        // The confirmation must match the new password exactly, spaces included.
                        if (!new_pw.getText().toString().equals(re_new_pw.getText().toString())) {
                            ToastUtilNew.show(context, getString(R.string.new_pwd_error));
                        } else {
                            // With no connection the click ends here and no thread is started.
                            if (!ConnectionDetector.isConnection(context)) {
                                ToastUtilNew.show(context, getString(R.string.no_network));
                                return;
                            }
                            // changePw runs on a plain background thread so the request stays off
                            // the UI thread; its only way back to the screen is handler.
                            new Thread() {
                                public void run() {
                                    changePw();
                                }
                            }.start();
                        }
                    }
                }
            }
        });

    }

    /**
     * Must run after setContentView, because findViewById needs the inflated layout. The text
     * watcher uses these six views from the first keystroke.
     */
    public void initTextView() {
        weak = (TextView) findViewById(R.id.weak);
        weak1 = (TextView) findViewById(R.id.weak1);
        middle = (TextView) findViewById(R.id.middle);
        middle1 = (TextView) findViewById(R.id.middle1);
        strong = (TextView) findViewById(R.id.strong);
        strong1 = (TextView) findViewById(R.id.strong1);
    }

    /**
     * 生效修改
     */

    protected void onResume() {
        // The title bar is recoloured only when SharedPre reports a change. Colour index 0, 1 or 2
        // picks default, green or red; any other index leaves the background unchanged.
        super.onResume();
        if (SharedPre.getInstance(context).getChange()) {
            switch (SharedPre.getInstance(context).getColor()) {
                case 0:
                    title.setBackgroundResource(R.color.defaultcolor);
                    break;
                case 1:
                    title.setBackgroundResource(R.color.green);
                    break;
                case 2:
                    title.setBackgroundResource(R.color.red);
                    break;
            }
        }
    }

    /**
     * Runs on the worker thread and posts exactly one message per call: 9994, 1001, 1002, 9000, 0
     * or 1008.
     */
    public void changePw() {
        // When the shared public key holds this sentinel value, no request is built and handler
        // shows the check_phone_time toast.
        if (MainActivity.pubKey.equals("0000")) {
            handler.sendEmptyMessage(9994);
        } else {
            try {
                String oPwd = old_pw.getText().toString();
                String nPwd = new_pw.getText().toString();
                // These are checks on the raw text, so a field holding only spaces passes them.
                if ("".equals(oPwd)) {
                    handler.sendEmptyMessage(1001);
                    return;
                } else if ("".equals(nPwd)) {
                    handler.sendEmptyMessage(1002);
                    return;
                }
                // Each password is wrapped between "!!" and "@@" before encryption; for example,
                // "abc" is encrypted as "!!abc@@".
                String o = "!!" + oPwd + "@@";
                String n = "!!" + nPwd + "@@";
                RSAPublicKey publicKey = RsaUtil.getPublicKey(MainActivity.pubKey);
                String str_oPwd = RsaUtil.encrypt(publicKey, o);
                String str_nPwd = RsaUtil.encrypt(publicKey, n);
                // "\r\n" is removed before "\n"; in the other order, a lone "\r" from each CRLF
                // would stay in the cipher text.
                str_oPwd = str_oPwd.replaceAll("\r\n", "");
                str_oPwd = str_oPwd.replaceAll("\n", "");
                str_nPwd = str_nPwd.replaceAll("\r\n", "");
                str_nPwd = str_nPwd.replaceAll("\n", "");
                JSONObject pubData = new JSONObject();
                pubData.put("IMEI", MainActivity.IMEI);
                pubData.put("USERID", MainActivity.userId);
                pubData.put("OLDPASS", str_oPwd);
                pubData.put("NEWPASS", str_nPwd);
                // CALLTIME is added before signing so that it is covered by SIGN.
                long callTime = System.currentTimeMillis();
                pubData.put("CALLTIME", callTime);
                // The signature is the MD5 of Client.getSignParm over these five keys in this
                // array order. SIGN is put afterwards, so it is not part of its own input.
                String sign = AppDes.MD5(Client.getSignParm(pubData, new String[]{"IMEI", "USERID", "OLDPASS", "NEWPASS", "CALLTIME"}));
                pubData.put("SIGN", sign);
                // Every backslash is stripped from the JSON text, which also undoes org.json
                // writing "/" as "\/" inside the encrypted values.
                String result = Client.sendData("1013", pubData.toString().replace("\\", ""));
                ChangePasswordBean bean = MyJSONParser.parse_ChangePassword(result);
                String retCode = bean.getRETCODE();
                String retMsg = bean.getRETMSG();
                // Only RETCODE "9000" is success; any other code shows the server's RETMSG through
                // message 0.
                if ("9000".equals(retCode)) {
                    handler.sendEmptyMessage(9000);
                } else {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = retMsg;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                if (MainActivity.isPrint) {
                    System.out.println(e);
                }
                handler.sendEmptyMessage(1008);
            }
        }
    }

    /**
     * Created while the activity is constructed, with no Looper argument, so handleMessage runs on
     * the UI thread and may touch views.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 9000) {
                // Success dialog: pressing yes dismisses it and finishes this activity, returning
                // to the previous screen.
                new AlertDialog.Builder(context).setTitle(getString(R.string.remind)).setMessage(getString(R.string.modification_success))
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ChangePassword.this.finish();
                            }
                        }).create().show();
            } else if (msg.what == 0) {
                // msg.obj carries the server's RETMSG from changePw.
                ToastUtilNew.show(context, msg.obj.toString());
            } else if (msg.what == 9150) {
                ToastUtilNew.show(context, getString(R.string.old_pwd_wrong));
            } else if (msg.what == 9151) {
                ToastUtilNew.show(context, getString(R.string.new_old_pwd_different));
            } else if (msg.what == 9115) {
                ToastUtilNew.show(context, getString(R.string.pwd_require));
            } else if (msg.what == 9116) {
                ToastUtilNew.show(context, getString(R.string.pwd_format_error));
            } else if (msg.what == 9994) {
                ToastUtilNew.show(context, getString(R.string.check_phone_time));
            } else if (msg.what == 1000) {
                ToastUtilNew.show(context, getString(R.string.network_connect_fail));
            } else if (msg.what == 1001) {
                ToastUtilNew.show(context, getString(R.string.input_old_pwd));
            } else if (msg.what == 1002) {
                ToastUtilNew.show(context, getString(R.string.change_pd_et_new_hint));
            } else if (msg.what == 1008) {
                ToastUtilNew.show(context, getString(R.string.connection_timeout));
            }
        }
    };
}
