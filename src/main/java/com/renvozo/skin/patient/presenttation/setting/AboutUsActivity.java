/*
 * Shows a fixed about screen: the layout, a toolbar with title and back arrow, and the version
 * name from ApplicationUtils formatted into the about_version string. No presenter is created.
 */
package com.renvozo.skin.patient.presenttation.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.base.ApplicationUtils;
import com.renvozo.skin.patient.base.BaseActivity;
import com.renvozo.skin.patient.base.IPresenter;
import com.renvozo.skin.patient.ui.helper.ToolbarHelper;

/**
 * About us: the app's logo, name and version.
 */
public class AboutUsActivity extends BaseActivity<IPresenter> {

    public static Intent newIntent(Context context) {
        return new Intent(context, AboutUsActivity.class);
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        new ToolbarHelper(this).title(getString(R.string.about_title)).canBack(true).build();
        // This lookup needs setContentView to have run first, otherwise the view is not found.
        TextView tvVersion = findViewById(R.id.tv_version);
        // about_version is a format string whose argument is the version name.
        tvVersion.setText(getString(R.string.about_version, ApplicationUtils.getVersionName(this)));
    }
}
