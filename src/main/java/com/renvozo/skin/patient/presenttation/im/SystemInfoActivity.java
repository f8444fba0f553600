package com.renvozo.skin.patient.presenttation.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.base.BaseActivity;
import com.renvozo.skin.patient.base.IPresenter;
import com.renvozo.skin.patient.ui.helper.ToolbarHelper;

public class SystemInfoActivity extends BaseActivity {
    SystemInfoFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_info);

        new ToolbarHelper(this)
                .title("系统消息")
                .build();
        // The list and its loading live in the fragment. This activity only hosts it in
        // fl_container. After a recreate with savedInstanceState the fragment manager restores it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (savedInstanceState == null) {
            fragment = SystemInfoFragment.newInstance();
            transaction.add(R.id.fl_container, fragment);
        }
        transaction.commit();
    }
    /**
     * Intent for opening the system message list.
     */
    public  static  Intent  newIntent(Context  context){
        return  new  Intent(context,SystemInfoActivity.class);
    }

    @Override
    public IPresenter createPresenter() {
        // No presenter of its own. The fragment's presenter does the loading.
        return null;
    }
}
