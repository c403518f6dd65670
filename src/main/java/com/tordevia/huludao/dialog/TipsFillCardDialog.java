/*
 * A non-cancelable dialog fragment that inflates the fill-card tips layout and offers two buttons.
 * Both buttons dismiss the dialog, but only btn_get then calls the registered Listener's getIt.
 * Call setListener before the user taps btn_get, or the tap only closes the dialog.
 */
package com.tordevia.huludao.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tordevia.huludao.R;

public class TipsFillCardDialog extends DialogFragment {
	
    private Button btn_get,btn_cancle;
    private View rootView;
    private TextView tv_content;
    Listener listener;
    
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.dialog_fill_card_tips, container);
        // initView must run before initData, because initData attaches click handlers to the
        // buttons that initView looks up; in the other order those buttons would still be null.
        initView();
        initData();
        return rootView;
    }

    @SuppressLint("InlinedApi") 
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,R.style.Mdialog);
    	// 点击外面不会消失
    	setCancelable(false); 
    	
    }

    @SuppressLint("ResourceAsColor")
	private void initView() {
    	  btn_get = (Button) rootView.findViewById(R.id.btn_get);
    	  btn_cancle = (Button) rootView.findViewById(R.id.btn_cancle);
    }

    private void initData() {
    	btn_get.setOnClickListener(new View.OnClickListener() {
  			
  			@Override
  			public void onClick(View arg0) {
  			// The dialog is dismissed before the listener is told, so getIt runs while the dialog
  			// is already closing.
  			dismiss();
  			if (listener != null) {
  				listener.getIt();
  			}
  			}
  		});
      	
	    btn_cancle.setOnClickListener(new View.OnClickListener() {
				
	    	@Override
	    	public void onClick(View arg0) {
	    		dismiss();
	    	}
	    });
      
     
       
    }

   
    public interface Listener{
    	void getIt();
    }
    
    public void setListener(Listener listener){
    	this.listener = listener;
    }
}
