/*
 * Sends a message type and a JSON payload to a Hessian remote service at URL and returns its reply
 * string. sendData first installs process-wide HTTPS defaults through SslUtils, then builds a
 * proxy with the two timeout fields and appends an MD5 tag to the JSON. getSignParm separately
 * builds a sorted name=value string ending with MainActivity.transKey. Every failure is only
 * printed, so if proxy creation or the call fails, sendData returns an empty string.
 */
package com.tordevia.huludao.network;

import android.util.Log;

import com.caucho.hessian.client.HessianProxyFactory;
import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.util.AppDes;

import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class Client {

	/**
	 * The huludao.url system property can override this, and SslUtils reads the same field to find
	 * the host its hostname verifier accepts.
	 */
	public static String URL = System.getProperty("huludao.url", "https://203.0.113.10:8082/hldonline/web/appService");
	public static int timeOut  = 5000;
	public static int readTimeOut = 8000;
	
	 public static String sendData(String msgtype,String json){
		 
		  try {
			  SslUtils.noIgnoreSsl();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		 // 设置hessian的超时时间。
		  HessianProxyFactory proxyFactory = new HessianProxyFactory();
		  proxyFactory.setConnectTimeout(timeOut);
		  proxyFactory.setReadTimeout(readTimeOut);
		  IAppService  iAppService = null; 
		  try {
			   iAppService = (IAppService) proxyFactory.create(IAppService.class, URL);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		 String receive = "";
		try {
			// The hash is taken over the URL-encoded JSON, but the raw JSON is sent. For example,
			// {"a":1} is sent as {"a":1}<MD5>hash</MD5>.
			String paramStr =json+ "<MD5>"
					+ AppDes.MD5(URLEncoder.encode(json, "UTF-8")) + "</MD5>";
			Log.e("0000", msgtype + "===send===");
			receive = iAppService.executeService(msgtype, paramStr);
			Log.e("0000", msgtype + "===返回值===");
		 } catch (Exception e) {
			e.printStackTrace();
		}
		return receive;
	 }

	public static String getSignParm(JSONObject json, String[] fixedSignParmName) throws JSONException {
		// The caller's array is sorted in place. Names {"b","a"} therefore give "a=..&b=.."
		// followed by transKey.
		Arrays.sort(fixedSignParmName);
		StringBuffer buffer=new StringBuffer();
		int len=fixedSignParmName.length;
		for (int i = 0; i < len; i++) {
			String name=fixedSignParmName[i];
			// json.get throws JSONException when a name is missing, and this method passes it on
			// to the caller.
			String value=json.get(name).toString();
			if(value != null && !"".equals(value.trim())){
				if(i==len-1){
					buffer.append(name+"="+value);
				}else{
					buffer.append(name+"="+value+"&");	
				}
			}
		}
		int blen=buffer.length();
		if(blen>0){
			// If the last name's value is blank, the entry before it keeps its trailing "&", so
			// that "&" is removed here.
			if(buffer.substring(blen-1).equals("&")){
				buffer=buffer.delete(blen-1, blen);
			}
		}
		buffer.append(MainActivity.transKey);
		return buffer.toString().replaceAll("\n", "");
	}
	
}
