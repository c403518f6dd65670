/*
 * Signs a user in with a phone number, an SMS verification code and a password handed over by the
 * calling screen. Tapping the get-code button starts a countdown and sends a code request on a new
 * thread. Tapping the check button validates the inputs, shows a wait dialog and runs the login
 * request on another thread. Both requests are signed JSON sent through Client.sendData, and their
 * outcomes come back as message codes to two handlers that show toasts on the main thread. A
 * verified login stores the user and terminal ids, caches state in SharedPre and finishes with
 * result code 100.
 */
package com.tordevia.huludao.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.bean.GetSMSCodeBean;
import com.tordevia.huludao.bean.LoginBean;
import com.tordevia.huludao.dialog.LoadingDialog;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.util.AppDes;
import com.tordevia.huludao.util.InputValidator;
import com.tordevia.huludao.util.Dom4jUtil;
import com.tordevia.huludao.util.MyJSONParser;
import com.tordevia.huludao.util.RsaUtil;
import com.tordevia.huludao.util.SharedPre;
import com.tordevia.huludao.util.ToastUtilNew;
import com.sybedex.mylibrary.widget.TimeCount;

import org.json.JSONObject;

public class LoginCodeActivity extends BasePageActivity{
    private RelativeLayout title;
    private EditText re_phoneNumber;
    private Button getCode, checkCode;
    private TimeCount time;
    private EditText re_code;
    Context context;
    private Dom4jUtil util_req = null;    //请求
    /**
     * Phone number, first taken from the intent extra and then overwritten with the typed number
     * once the check button passes validation, so toLogin sends the edited value.
     */
    private String userName ;
    /**
     * Password from the intent extra; it is never typed on this screen and is only used
     * RSA-encrypted in toLogin.
     */
    private String passWord;
    private LoadingDialog dialog;

    @SuppressLint("HandlerLeak")
    Handler handlerCode = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if (msg.what == 0) {
                ToastUtilNew.show(context, msg.obj.toString());
            }else if (msg.what == 9102) {
                ToastUtilNew.show(context, getString(R.string.code_send_fail));
            }else if(msg.what == 9994){
                ToastUtilNew.show(context, getString(R.string.check_phone_time));
            }else if (msg.what == 1000) {
                ToastUtilNew.show(context, getString(R.string.network_connect_fail));
            }else if(msg.what == 1008){
                ToastUtilNew.show(context, getString(R.string.connection_timeout));
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handlerLogin = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if (dialog != null)
                dialog.dismiss();
            if (msg.what == 9000) {//成功
                // Result code 100 with an empty intent tells the caller the login succeeded; the
                // session data was already stored in toLogin before 9000 was posted.
                Intent intent = new Intent();
                setResult(100,intent);
                finish();
            }else if (msg.what == 9001) {
                ToastUtilNew.show(context, getString(R.string.login_retry));
            }else if (msg.what == 9120) {
                ToastUtilNew.show(context, getString(R.string.user_or_pwd_error));
            }else if (msg.what == 9121) {
                ToastUtilNew.show(context, getString(R.string.user_or_pwd_error));
            }else if (msg.what == 9131) {
                ToastUtilNew.show(context, getString(R.string.get_code_fail));
            }else if (msg.what == 9132) {
                ToastUtilNew.show(context, getString(R.string.verification_code_error));
            }else if(msg.what == 9994){
                ToastUtilNew.show(context, getString(R.string.check_phone_time));
            }else if (msg.what == 1000) {
                ToastUtilNew.show(context, getString(R.string.network_connect_fail));
            }else if (msg.what == 1002) {// 验证码为空
                ToastUtilNew.show(context, getString(R.string.input_verification_code));
            }else if(msg.what == 1008){
                ToastUtilNew.show(context, getString(R.string.connection_timeout));
            }else if (msg.what == 0) {
                // What 0 carries the server's RETMSG as obj and is used for every return code
                // other than 9000.
                ToastUtilNew.show(context, msg.obj.toString());
            }else if(msg.what == 5555){
                ToastUtilNew.show(context, getString(R.string.sign_error));
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_code);
        context= this;

        // 等待弹框，不可取消
        dialog = new LoadingDialog(this, getString(R.string.please_wait));
        dialog.setCancelable(false);

        title = (RelativeLayout) findViewById(R.id.title);
        re_phoneNumber = (EditText) findViewById(R.id.re_phoneNumber);

        getCode = (Button) findViewById(R.id.bt_getcode);
        checkCode = (Button) findViewById(R.id.bt_checkcode);
        // Created with 60000 and 1000 and bound to the get-code button; it is started on each tap
        // of that button.
        time = new TimeCount(60000, 1000, getCode);
        re_code = (EditText) findViewById(R.id.re_code);
        // Both extras are read once here; passWord is kept only from the intent, while userName
        // can later be replaced by the typed number.
        userName  = getIntent().getStringExtra("userName");//手机号
        passWord  = getIntent().getStringExtra("passWord");//密码

        // Pre-fills the phone field only when the extra differs from the empty string.
        if(!"".equals(userName)){
            re_phoneNumber.setText(userName);
        }

        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0){
                // The countdown starts before the request and regardless of its outcome, and
                // getCode runs on a fresh thread whose results return only through handlerCode.
                time.start();
                new Thread() {
                    @Override
                    public void run() {
                        getCode();
                    }
                }.start();
            }
        });
        checkCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0){
                // Checks run in order: phone format first, then an empty code; login starts only
                // when both pass.
                if(!InputValidator.isMobileNO(re_phoneNumber.getText().toString())){
                    ToastUtilNew.show(context, getString(R.string.input_correct_phone_number));
                }
                else if(re_code.getText().toString().equals("")){
                    ToastUtilNew.show(context, getString(R.string.input_verification_code));
                }
                else {
                    // Captures the number as typed now, so toLogin signs and sends this value
                    // rather than the intent extra.
                    userName = re_phoneNumber.getText().toString();
                    if (dialog != null) {
                        dialog.show();
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            toLogin();
                        }
                    }.start();
                }
            }
        });
    }

    /**
     * get verification codes
     */
    private void getCode() {
        try {
            // Builds the request with a fixed USEFLAG of "0" and the current time in milliseconds,
            // then signs it with an MD5 digest of the four listed fields as assembled by
            // Client.getSignParm, with newlines stripped from the digest.
            JSONObject json_req = new JSONObject();
            json_req.put("IMEI", MainActivity.IMEI);
            json_req.put("TELNUM",re_phoneNumber.getText().toString());
            json_req.put("USEFLAG", "0");
            json_req.put("CALLTIME", System.currentTimeMillis());
            String req_SignEncrypt = AppDes.MD5(Client.getSignParm(json_req, new String[]{"IMEI","TELNUM","USEFLAG","CALLTIME"})).replaceAll("\n", "");
            json_req.put("SIGN", req_SignEncrypt);

            // 发送报文
            String inputStr = json_req.toString().replace("\\","");
            // Every backslash is removed from the serialised JSON before sending, so an escaped
            // slash such as \/ goes out as /.
            String resStr = Client.sendData("1005", inputStr);

            GetSMSCodeBean bean = MyJSONParser.parse_GetSMSCode(resStr);
            String retcode = bean.getRETCODE();
            String retmsg = bean.getRETMSG();
            // Only a RETCODE other than "9000" produces a toast, showing the server's RETMSG;
            // success posts nothing, and the running countdown is the only feedback.
            if(!"9000".equals(retcode)){
                Message msg = new Message();
                msg.what = 0;
                msg.obj = retmsg;
                handlerCode.sendMessage(msg);
            }
        } catch (Exception e) {
            if (MainActivity.isPrint) {
                System.out.println(e);
            }
            // Any exception, including a parse or JSON failure, is reported as 1008 and shown as
            // the timeout message.
            handlerCode.sendEmptyMessage(1008);
        }
    }
    /**
     * Runs on a worker thread. When MainActivity.pubKey equals "0000", no request is made and 9994
     * is posted. Otherwise it encrypts the password, signs and sends the login request, and
     * verifies the response signature before storing anything.
     */
    public void toLogin(){
        if(MainActivity.pubKey.equals("0000")){
            handlerLogin.sendEmptyMessage(9994);
        }
        else{
            try {
                String msgCheck = re_code.getText().toString();

                // Repeats the empty-code check done in the click listener; it posts 1002 and
                // returns without sending a request.
                if("".equals(msgCheck)){
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    handlerLogin.sendEmptyMessage(1002);
                    return;
                }
                // The password is RSA-encrypted with the key text in MainActivity.pubKey, then
                // CRLF and LF line breaks are removed so the encoded value sits on one line inside
                // the JSON.
                String userPass = RsaUtil.encrypt(RsaUtil.getPublicKey(MainActivity.pubKey),passWord);
                userPass = userPass.replaceAll("\r\n", "");
                userPass = userPass.replaceAll("\n", "");

                // Sent as manufacturer and model joined by "/", e.g. "A/B".
                String phoneModel = Build.MANUFACTURER + "/"+Build.MODEL;

                JSONObject json_req = new JSONObject();
                json_req.put("USERNAME", userName);
                json_req.put("USERPASS", userPass);
                json_req.put("MSGCHECK", msgCheck);
                json_req.put("IMEI", MainActivity.IMEI);
                json_req.put("PHONEMODEL", phoneModel);
                json_req.put("CALLTIME", System.currentTimeMillis());
                // The signature is an MD5 over the six fields named here, assembled by
                // Client.getSignParm just as in getCode.
                String req_SignEncrypt = AppDes.MD5(Client.getSignParm(json_req, new String[]{"USERNAME","USERPASS","PHONEMODEL","IMEI","CALLTIME","MSGCHECK"}));
                json_req.put("SIGN", req_SignEncrypt);

                // 发送报文
                String inputStr = json_req.toString().replace("\\","");
                String resStr = Client.sendData("1011", inputStr);

                LoginBean bean = MyJSONParser.parse_Login(resStr);
                String retcode = bean.getRETCODE();
                String retmsg = bean.getRETMSG();
                // On "9000" the response's own SIGN is checked by recomputing the MD5 over USERID,
                // TEMINALID and TESTOVERFLAG and comparing without regard to case; nothing is
                // stored unless they match, and a mismatch posts 5555.
                if("9000".equals(retcode)){
                    String sign = bean.getSIGN();
                    String userId = bean.getUSERID();
                    String temId = bean.getTEMINALID();
                    String testoverflag = bean.getTESTOVERFLAG();

                    JSONObject json_respSign = new JSONObject();
                    json_respSign.put("USERID", userId);
                    json_respSign.put("TEMINALID", temId);
                    json_respSign.put("TESTOVERFLAG", testoverflag);

                    String req_resSign = AppDes.MD5(Client.getSignParm(json_respSign, new String[]{"USERID","TEMINALID","TESTOVERFLAG"}));

                    if (sign.equalsIgnoreCase(req_resSign)) {
                        //将返回的测试状态缓存
                        MainActivity.userId = userId;
                        MainActivity.temId = temId;
                        SharedPre.getInstance(context).setAKeyTestState(testoverflag);
                        SharedPre.getInstance(context).setLoginPhone(userName);

                        handlerLogin.sendEmptyMessage(9000);
                    } else {
                        handlerLogin.sendEmptyMessage(5555);
                    }
                }
                else{
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = retmsg;
                    handlerLogin.sendMessage(msg);
                }
            } catch (Exception e) {
                if (MainActivity.isPrint) {
                    System.out.println(e);
                }
                // Any exception during encryption, sending or parsing ends as 1008, which also
                // dismisses the dialog.
                handlerLogin.sendEmptyMessage(1008);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The theme applies only when SharedPre reports a change: colour 0, 1 or 2 picks the title
        // background, and any other value leaves the layout's own.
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
}
