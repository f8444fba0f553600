/*
 * Shows a single padded TextView, built in code, holding the debug_screen_note string; there is no
 * layout file and no presenter.
 */
package com.renvozo.skin.patient.presenttation.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.base.BaseActivity;
import com.renvozo.skin.patient.base.IPresenter;

/**
 * Debug screen of AppRouter.toAutoActivity; it has nothing to show and says so.
 */
public class AutoActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, AutoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // 16 dp in pixels, truncated by the int cast, e.g. density 1.5 gives 24 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(R.string.debug_screen_note);
        setContentView(text);
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }
}
