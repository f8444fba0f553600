/*
 * Builds its only view in code, a padded TextView, with the API server address and whether the
 * network is connected. Both values are read once in onCreate and are not refreshed while the
 * screen stays open.
 */
package com.renvozo.skin.patient.presenttation.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.renvozo.skin.patient.base.BaseActivity;
import com.renvozo.skin.patient.base.IPresenter;
import com.renvozo.skin.patient.data.net.ServerAPI;
import com.renvozo.skin.patient.utils.StringUtils;

/**
 * Network configuration: shows the API server the app talks to and whether the network is up.
 * Reached through AppRouter.toNetworkConfigurationActivity only.
 */
public class NetworkConfigurationActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, NetworkConfigurationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // 16 dp converted to pixels and truncated by the cast, e.g. density 2.0 gives 32 px and
        // 1.5 gives 24 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        // The system property renvozo.server replaces ServerAPI.BASE_URL when it is set; otherwise
        // the constant is shown.
        text.setText(StringUtils.joinString("API server: ", System.getProperty("renvozo.server", ServerAPI.BASE_URL),
                "\nNetwork: ", StringUtils.isNetworkConnected(this) ? "connected" : "not connected"));
        setContentView(text);
        setTitle("Network configuration");
    }

    @Override
    public IPresenter createPresenter() {
        // The screen has no presenter.
        return null;
    }
}
