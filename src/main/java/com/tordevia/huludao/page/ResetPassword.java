/*
 * Lets a user set a new password after the forget-password steps and sends it to the server.
 * Typing in the first field recolours six TextViews as a strength meter based on length. Tapping
 * commit runs local checks in order: trimmed length 8 to 16, two InputValidator checks, then a
 * match with the confirmation. Only when all pass does it show a non-cancelable loading dialog and
 * call findPwdTwo on a new thread. findPwdTwo reads static fields of MainActivity and
 * ForgetPassword, so those screens must have filled them first, and it reports back to handler
 * with Message codes.
 */
package com.tordevia.huludao.page;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.tordevia.huludao.bean.ForgetPasswordSecondBean;
import com.tordevia.huludao.dialog.LoadingDialog;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.util.AppDes;
import com.tordevia.huludao.util.InputValidator;
import com.tordevia.huludao.util.IntentUtil;
import com.tordevia.huludao.util.MyJSONParser;
import com.tordevia.huludao.util.RsaUtil;
import com.tordevia.huludao.util.SharedPre;
import com.tordevia.huludao.util.ToastUtilNew;

import org.json.JSONObject;

import java.security.PublicKey;

public class ResetPassword extends BasePageActivity {
    private EditText password;
    private EditText confirmPwd;
    private Button commit;
    private Context context;
    private RelativeLayout title;
    private LoadingDialog dialog;
    /**
     * Holds the last text passed to onTextChanged; only its length is used.
     */
    private CharSequence temp;
    private TextView weak;
    private TextView middle;
    private TextView strong;
    private TextView weak1;
    private TextView middle1;
    private TextView strong1;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, even a code with no branch below, dismisses the loading dialog first,
            // so the spinner is cleared whatever the outcome.
            if (dialog != null) {
                dialog.dismiss();
            }
            // Sent only after the server returns RETCODE "9000"; the screen closes and the login
            // page opens with the tag "ResetPassword".
            if (msg.what == 9000) {
                finish();
                IntentUtil.startToLogin(context, "ResetPassword");
            } else if (msg.what == 0) {
                ToastUtilNew.show(context,
                        msg.obj.toString());
            } else if (msg.what == 9001) {
                ToastUtilNew.show(context, getString(R.string.code_error));
            } else if (msg.what == 9004) {
                ToastUtilNew.show(context,
                        getString(R.string.no_exist_user));
            } else if (msg.what == 9005) {
                ToastUtilNew.show(context,
                        getString(R.string.get_public_key_fail));
            } else if (msg.what == 9006) {
                ToastUtilNew.show(context,
                        getString(R.string.pwd_format_error));
            } else if (msg.what == 9007) {
                ToastUtilNew.show(context,
                        getString(R.string.pwd_require));
            } else if (msg.what == 9994) {
                ToastUtilNew.show(context,
                        getString(R.string.check_phone_time));
            } else if (msg.what == 1000) {
                ToastUtilNew.show(context,
                        getString(R.string.network_connect_fail));
            } else if (msg.what == 1002) {
                ToastUtilNew.show(context,
                        getString(R.string.login_et_pwd_hint));
            } else if (msg.what == 1008) {
                ToastUtilNew.show(context,
                        getString(R.string.connection_timeout));
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_pwd);
        context = this;
        title = (RelativeLayout) findViewById(R.id.title);
        password = (EditText) findViewById(R.id.re_password);
        confirmPwd = (EditText) findViewById(R.id.confirm_password);
        // Not cancelable, so the user cannot hide it while the request runs; only handleMessage
        // dismisses it.
        dialog = new LoadingDialog(context, getString(R.string.please_wait));
        dialog.setCancelable(false);
        // Must run before the watcher is attached, because onTextChanged writes to all six meter
        // views.
        initTextView();
        commit = (Button) findViewById(R.id.commit);
        password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only the length is logged, never the password itself
                Log.i("onTextChanged", String.valueOf(s.length()));
                temp = s;
                int length = temp.length();
                //改变部分密码显示背景颜色
                if (length <= 8) {
                    weak.setBackgroundColor(getResources().getColor(R.color.pass_red));
                    weak1.setBackgroundColor(getResources().getColor(R.color.pass_red));
                    middle.setBackgroundColor(getResources().getColor(R.color.pass_white));
                    middle1.setBackgroundColor(getResources().getColor(R.color.pass_white));
                    strong.setBackgroundColor(getResources().getColor(R.color.pass_white));
                    strong1.setBackgroundColor(getResources().getColor(R.color.pass_white));
                } else if (length >= 14) {
                    strong.setBackgroundColor(getResources().getColor(R.color.pass_green));
                    strong1.setBackgroundColor(getResources().getColor(R.color.pass_green));
                    middle1.setBackgroundColor(getResources().getColor(R.color.pass_white));
                    weak1.setBackgroundColor(getResources().getColor(R.color.pass_white));
                } else {
                    middle.setBackgroundColor(getResources().getColor(R.color.pass_orange));
                    middle1.setBackgroundColor(getResources().getColor(R.color.pass_orange));
                    strong.setBackgroundColor(getResources().getColor(R.color.pass_white));
                    strong1.setBackgroundColor(getResources().getColor(R.color.pass_white));
                    weak1.setBackgroundColor(getResources().getColor(R.color.pass_white));
                }
                // An empty field overrides the red set by the first branch, so all six views end
                // up white.
                if (length == 0) {
                    weak.setBackgroundColor(getResources().getColor(R.color.pass_white));
                    weak1.setBackgroundColor(getResources().getColor(R.color.pass_white));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Log.i("beforeTextChanged", String.valueOf(s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("afterTextChanged", String.valueOf(s.length()));
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String strPwd = password.getText().toString();
                String strConfirmPwd = confirmPwd.getText().toString();

                //限制密码格式
                if (strPwd.trim().length() < 8 || strPwd.trim().length() > 16) {
                    ToastUtilNew.show(context,
                            getString(R.string.pwd_length));
                } else {
                    if (!InputValidator.isPasswordOK(strPwd)) {
                        ToastUtilNew.show(context,
                                getString(R.string.pwd_require1));
                    } else {
                        if (!InputValidator.checkPass(strPwd)) {
                            ToastUtilNew.show(context,
                                    getString(R.string.pwd_require2));
                        } else {
                            if (!strPwd.equals(strConfirmPwd)) {
                                ToastUtilNew.show(context,
                                        getString(R.string.pwd_no_unlike));
                                // On a mismatch both fields are cleared, so the user must type
                                // both again.
                                password.setText("");
                                confirmPwd.setText("");
                            } else {
                                if (dialog != null) {
                                    dialog.show();
                                }
                                // The request runs off the main thread because Android forbids
                                // network calls there; the result comes back through handler.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        findPwdTwo();
                                    }
                                }.start();
                            }
                        }
                    }
                }
            }
        });
    }

    //修改密码格式所需资源
    public void initTextView() {
        weak = (TextView) findViewById(R.id.weak);
        weak1 = (TextView) findViewById(R.id.weak1);
        middle = (TextView) findViewById(R.id.middle);
        middle1 = (TextView) findViewById(R.id.middle1);
        strong = (TextView) findViewById(R.id.strong);
        strong1 = (TextView) findViewById(R.id.strong1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title colour is applied only when the SharedPre change flag is set; values 0, 1 and
        // 2 pick a colour, and any other value keeps the layout's own background.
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
                default:
                    break;

            }
        }
    }


    /**
     * Builds the encrypted, signed reset request and posts it as command "1015"; each branch below
     * ends by posting one code to handler, which is what dismisses the loading dialog.
     */
    public void findPwdTwo() {

        if (MainActivity.pubKey.equals("0000")) {
            handler.sendEmptyMessage(9994);
        } else {
            try {
                String strNewPwd = password.getText().toString();
                if ("".equals(strNewPwd)) {
                    handler.sendEmptyMessage(1002);
                    return;
                }
                // The password is wrapped in "!!" and "@@" before RSA encryption, so "abc12345"
                // becomes "!!abc12345@@".
                strNewPwd = "!!" + strNewPwd + "@@";
                PublicKey publicKey = RsaUtil.getPublicKey(MainActivity.pubKey);
                strNewPwd = RsaUtil.encrypt(publicKey, strNewPwd);
                //去除换行符回车
                strNewPwd = strNewPwd.replaceAll("\r\n", "");
                strNewPwd = strNewPwd.replaceAll("\n", "");
                // The pipe-joined command string is 3DES-encrypted with MainActivity.transKey
                // below and sent as COMMAC.
                String strCmd = "DA" + "|" + MainActivity.IMEI + "|"
                        + ForgetPassword.randomNum + "|1015" + "|" + "FFFFF"
                        + "|CE";
                JSONObject obj = new JSONObject();
                obj.put("IMEI", MainActivity.IMEI);
                obj.put("USERINFO", ForgetPassword.phoneNumber);
                obj.put("NEWPASS", strNewPwd);
                strCmd = AppDes.TripDESencrypt1(MainActivity.transKey, strCmd);
                obj.put("COMMAC", strCmd);
                // CALLTIME is added before signing, so the timestamp is among the signed fields.
                obj.put("CALLTIME", System.currentTimeMillis());
                //获取签名
                String[] params = {"IMEI", "USERINFO", "NEWPASS", "COMMAC", "CALLTIME"};
                String strSign = Client.getSignParm(obj, params);
                String strSignMD5 = AppDes.MD5(strSign);
                obj.put("SIGN", strSignMD5);
                //向服务端发送请求并解析返回数据
                String strResult = Client.sendData("1015", obj.toString().replace("\\", ""));
                ForgetPasswordSecondBean forgetPaswordSecondBean = MyJSONParser.parse_ForgetPasswordSecond(strResult);
                // 获得返回的code码
                String RETCODE = forgetPaswordSecondBean.getRETCODE();
                String RETMSG = forgetPaswordSecondBean.getRETMSG();
                if ("9000".equals(RETCODE)) {
                    // On success the reset phone number is stored as the login phone before
                    // handler opens the login page.
                    SharedPre.getInstance(context)
                            .setLoginPhone(ForgetPassword.phoneNumber);
                    handler.sendEmptyMessage(9000);
                } else {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = RETMSG;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                // The exception is printed only when MainActivity.isPrint is set; either way the
                // user sees code 1008.
                if (MainActivity.isPrint)
                    System.out.println(e);
                handler.sendEmptyMessage(1008);
            }

        }


    }


}
