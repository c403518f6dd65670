/*
 * A circular wait dialog using the MyProgressDialog style that ignores touches outside it, and
 * whose wait text can be changed through setMsg.
 */
package com.sybedex.mylibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.sybedex.mylibrary.R;

/**
 * @description 自定义的圆形progressDialog ===>
 */
public class MyProcessDialog extends Dialog {
	private TextView txt_info;
	
	public MyProcessDialog(Context context) {
		super(context, R.style.MyProgressDialog);// 样式
		setContentView(R.layout.progress_dialog);
		setCanceledOnTouchOutside(false);// 点击progressdialog外部空间不消失==>
		txt_info = findViewById(R.id.txt_wait);
	}
	
	/**
	 * 设置progressDialog的message
	 * @param msg
	 */
	public void setMsg(String msg){
		// Stays silent if the layout has no txt_wait view.
		if(null != txt_info)
			txt_info.setText(msg);
	}
}
