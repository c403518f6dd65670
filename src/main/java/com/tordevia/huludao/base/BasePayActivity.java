package com.tordevia.huludao.base;

import android.widget.TextView;

/**
 * Base of the pages that pay for an order.
 */
public abstract class BasePayActivity extends BasePageBackActivity {

    public abstract void updateTextView(TextView textView);
}
