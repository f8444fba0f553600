/*
 * Builds a full-width PopupWindow of a given height from a layout resource and returns it without
 * showing it. When the popup is dismissed, its listener sets the activity window's alpha back to 1
 * and clears the shown flag, which undoes any dimming a caller applied before showing it.
 */
package com.renvozo.skin.patient.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

public class MyPopTools {
    private PopupWindow mPopWin;//popUpWindow提示窗口
    private boolean isPopShow;
    private String isBottom;

    public MyPopTools(String isBottom) {
        this.isBottom = isBottom;
    }

    public MyPopTools() {

    }


    /**
     * 获得pop提示框
     * @param resourcesID   布局资源ID
     * @param activity      当前的Activity
     * @param popHeight     Pop的高度
     * @return 返回pop提示框
     */
    public PopupWindow getPopWindow(int resourcesID, final FragmentActivity activity, int popHeight){

        LayoutInflater layoutInflater = LayoutInflater.from(activity);//获取layoutInflater
        View popJurisdiction = layoutInflater.inflate(resourcesID,null);
        //初始化PopupWindow
        mPopWin = new PopupWindow(activity);
        mPopWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopWin.setHeight(popHeight);
        mPopWin.setBackgroundDrawable(new BitmapDrawable());
        //给popupwindow块赋一个内容
        View popupWindowView = View.inflate(activity, resourcesID, null);
        //加载弹出框的布局
        mPopWin.setContentView(popupWindowView);//设置显示的View
        // The flag turns true when the window is built, not when it is shown; showing it is left
        // to the caller.
        isPopShow =true;

        mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //关闭popupwindow的时候，显示透明度设为1f
                    WindowManager.LayoutParams lp=activity.getWindow().getAttributes();
                    lp.alpha=1f;
                    activity.getWindow().setAttributes(lp);
                    isPopShow =false;
                }
            });
       return mPopWin;
    }
}
