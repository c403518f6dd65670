/*
 * Adds NFC foreground dispatch to the back-button base activity. onStart gets the default NFC
 * adapter and a single-top PendingIntent for the running subclass. onResume, which Android calls
 * after onStart, passes both to enableForegroundDispatch so that scanned tags reach this page's
 * onNewIntent.
 */
package com.tordevia.huludao.base;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.view.View;

public class BasePageActivity extends BasePageBackActivity {

    private NfcAdapter adapter;
    private PendingIntent pendingIntent;
    private static IntentFilter[] tagFilter;
    private static String[][] techList;
    public Context context;

    @Override
    public void onBack(View view) {
        finish();
    }


    @Override
    protected void onResume() {
        context = this;
        try {
            // If this fails, for example on a device with no NFC adapter, the error is ignored so
            // the page still resumes.
            adapter.enableForegroundDispatch(this, pendingIntent, tagFilter, techList);
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
    }

    @Override
    protected void onStart() {
        adapter = NfcAdapter.getDefaultAdapter(this);
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        try {
            // Sends the launch intent through the same tag handling that later scans use.
            onNewIntent(getIntent());
        } catch (Exception e) {
        }
        super.onStart();
    }
}
