package com.renvozo.skin.patient.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.ui.LoadingDialog;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.skin.patient.utils.IMUtil;
import com.renvozo.skin.patient.utils.ToastUtil;

/**
 * Base tab page: creates and attaches its presenter, and calls onShow(true) the first time the
 * page becomes visible (resumed and not hidden), onShow(false) on later shows.
 */
public abstract class BaseFragment<P extends IPresenter> extends Fragment implements BaseView {
    private P presenter;
    private LoadingDialog loadingDialog;
    private boolean shown;

    public abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onShow(!shown);
            shown = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            onShow(!shown);
            shown = true;
        }
    }

    /** The page became visible; isFirstShow is true only the first time. */
    public void onShow(boolean isFirstShow) {
    }

    /** Reloads the page's data (after a login change). */
    public void reLoadData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void showDialog() {
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    @Override
    public void cancelDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public Context provideContext() {
        return getActivity();
    }

    /** Runs the action a permission was asked for; pages override it. */
    public void toOperate(int code) {
    }

    /** Logs in to IM again when a user is logged in and the socket is down. */
    public void checkSocketStatus() {
        if (UserManager.getInstance().isLogin() && !C.imLoginStatus && getActivity() != null) {
            IMUtil.imLogin(UserManager.getInstance().getUser(), getActivity(), getClass().getSimpleName());
        }
    }

    /** Lets a popup window cover the status bar too. */
    public void fitPopupWindowOverStatusBar(PopupWindow popupWindow, boolean needFullScreen) {
        popupWindow.setClippingEnabled(!needFullScreen);
    }
}
