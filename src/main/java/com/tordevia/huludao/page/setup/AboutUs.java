/*
 * Shows the app's version name on an about screen and tints the title bar from the saved theme
 * color on each resume. It also offers a signed request for two organization names, whose outcome
 * comes back through a main-thread handler. getComName does blocking network work and reports only
 * by posting a message code: 9000 on success, 0 with the server's message for any other return
 * code, or 1008 on any exception. The handler dismisses the loading dialog before acting on any of
 * these. ToDBC is a standalone helper that maps full-width characters to their ASCII forms.
 */
package com.tordevia.huludao.page.setup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.bean.AboutUsBean;
import com.tordevia.huludao.dialog.LoadingDialog;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.util.AppDes;
import com.tordevia.huludao.util.GsonUtil;
import com.tordevia.huludao.util.SharedPre;
import com.tordevia.huludao.util.ToastUtilNew;

import org.json.JSONObject;

public class AboutUs extends BasePageActivity{
	private PackageInfo pinfo;
	private TextView tv_version;
	private LoadingDialog dialog;
	private Context context;
	private RelativeLayout title;
	private String chengjian;
	private String zhujian;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(dialog != null){
				dialog.dismiss();
			}
			if (msg.what == 9000) {
				// 成功时无需提示
			} else if (msg.what == 0) {
				ToastUtilNew.show(context, msg.obj.toString());
			} else if (msg.what == 1008) {
				ToastUtilNew.show(context, getString(R.string.connection_timeout));
			}
    	};
    };
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.set_aboutus);
    	this.context = this;
    	title = (RelativeLayout) findViewById(R.id.title);
    	tv_version = (TextView) findViewById(R.id.tv_version);
    	dialog = new LoadingDialog(context, getString(R.string.data_loading));
    	dialog.setCancelable(false);
    	try {
    		//返回app的版本信息
			pinfo = getPackageManager().getPackageInfo("com.tordevia.huludao", PackageManager.GET_CONFIGURATIONS);
			tv_version.setText(getString(R.string.version)+pinfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
    protected void onResume() {
    	super.onResume();
    	// The color is applied only after a theme change was recorded; color values other than 0,
    	// 1 and 2 leave the background as it is.
    	if(SharedPre.getInstance(context).getChange()){
			switch(SharedPre.getInstance(context).getColor()){
			case 0:title.setBackgroundResource(R.color.defaultcolor);break;
			case 1:title.setBackgroundResource(R.color.green);break;
			case 2:title.setBackgroundResource(R.color.red);break;
			}
		}
    }
	
	public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i< c.length; i++) {
            // 12288 is the ideographic space U+3000, which becomes an ordinary space.
            if (c[i] == 12288) {
              c[i] = (char) 32; 
              continue;
            }if (c[i]> 65280&& c[i]< 65375)
               c[i] = (char) (c[i] - 65248);
            }
        return new String(c);
     }
	
	//请求关于我们信息（城建、住建）
	public void getComName(){
		try {
			JSONObject json = new JSONObject();
			json.put("IMEI", MainActivity.IMEI);
			json.put("CITYNO", MainActivity.cityNo);
			json.put("CALLTIME", System.currentTimeMillis());
			// The signature is the MD5 of a string Client builds from the named fields, so every
			// one of them, CALLTIME included, must be put before this line.
			json.put("SIGN", AppDes.MD5(Client.getSignParm(json, new String[]{"IMEI","CITYNO","CALLTIME"})));
			// Every backslash is removed from the serialized JSON before it is sent under service
			// code 3007; the reply is parsed into AboutUsBean.
			AboutUsBean bean = GsonUtil.jsonToBean(Client.sendData("3007", json.toString().replace("\\", "")),AboutUsBean.class);
			String RETCODE=bean.getRETCODE();
			String RETMSG=bean.getRETMSG();
			if("9000".equals(RETCODE)){
				// Saved before 9000 is posted, so code reacting to that message finds them set.
				chengjian=bean.getCHENGJIAN();
				zhujian=bean.getZHUJIAN();
				handler.sendEmptyMessage(9000);
			} else {
				Message message = new Message();
				message.what = 0;
				message.obj = RETMSG;
				handler.sendMessage(message);
			}
			
		} catch (Exception e) {
			if(MainActivity.isPrint){
				System.out.println(e);
			}
			// Any exception, from building the JSON through reading the reply, ends as 1008, the
			// connection-timeout toast.
			handler.sendEmptyMessage(1008);
		}
	}
	
	
}
