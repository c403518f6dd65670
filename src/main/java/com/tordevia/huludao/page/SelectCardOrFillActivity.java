/*
 * Offers two ways to recharge: reading a card over NFC or typing in a card number. onCreate gets
 * the default NFC adapter and calls RechargeAndPaymentUtils.getSupportType, and each click then
 * checks its own static support flag. If a mode is unsupported, tipMessage is shown instead. The
 * NFC option also needs a non-null adapter before it opens the air recharge page.
 */
package com.tordevia.huludao.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.util.IntentUtil;
import com.tordevia.huludao.util.RechargeAndPaymentUtils;

public class SelectCardOrFillActivity extends BasePageActivity {
    /**
     * NfcAdapter.getDefaultAdapter returns null on devices without NFC hardware; the NFC click
     * checks for that.
     */
    private NfcAdapter adapter;

    private LinearLayout ll_nfc;
    private LinearLayout ll_fill;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_select);
        adapter = NfcAdapter.getDefaultAdapter(this);
        context = this;
        initView();
    }

    private void initView() {

        ll_nfc = (LinearLayout) findViewById(R.id.ll_nfc);
        ll_fill = (LinearLayout) findViewById(R.id.ll_fill);
        // Runs before either listener can fire, and the click handlers below then read the static
        // isSupportNfc and isSupportFill flags.
        RechargeAndPaymentUtils.getSupportType(context);

        ll_nfc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断手机是否支持nfc功能
                if(!RechargeAndPaymentUtils.isSupportNfc){
                    RechargeAndPaymentUtils.tipMessage(context);
                    return;
                }

                // With no adapter, a one-button dialog explains this, and its button only
                // dismisses it, so the user stays on this page.
                if (adapter == null) {
                    new AlertDialog.Builder(context)
                            .setTitle(getString(R.string.remind))
                            .setMessage(
                                    getString(R.string.phone_no_nfc))
                            .setPositiveButton(
                                    getString(R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface di,
                                                            int which) {
                                            di.dismiss();

                                        }
                                    }).create().show();
                }else{
                    IntentUtil.startToAirRecharge(context);
                }
            }
        });

        ll_fill.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断是否支持卡号填写充值
                if(!RechargeAndPaymentUtils.isSupportFill){
                    RechargeAndPaymentUtils.tipMessage(context);
                    return;
                }
                IntentUtil.startToAirRechargeCardNoFill(context);
            }
        });
    }

}
