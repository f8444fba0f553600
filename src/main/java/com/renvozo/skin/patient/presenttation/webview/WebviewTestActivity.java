/*
 * Builds a vertical layout in code with a text field and an Open button. A tap trims the typed
 * address, ignores it if it is blank, and otherwise opens the web page screen through AppRouter
 * with a bean made by StringUtils.getWebViewBean. There is no presenter.
 */
package com.renvozo.skin.patient.presenttation.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.base.BaseActivity;
import com.renvozo.skin.patient.base.IPresenter;
import com.renvozo.skin.patient.utils.StringUtils;

/**
 * Web view test screen: opens the address typed in the web page screen.
 */
public class WebviewTestActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, WebviewTestActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        final EditText url = new EditText(this);
        // The hint is only a placeholder and is never added to the typed text.
        url.setHint("https://");
        Button open = new Button(this);
        open.setText("Open");
        open.setOnClickListener(v -> {
            // Trimming first means input made only of spaces counts as empty and opens nothing.
            String address = url.getText().toString().trim();
            if (!TextUtils.isEmpty(address)) {
                // In the lambda, this refers to the activity, which AppRouter uses as the context.
                AppRouter.toWebViewActivity(this, StringUtils.getWebViewBean(address));
            }
        });
        layout.addView(url);
        layout.addView(open);
        setContentView(layout);
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }
}
