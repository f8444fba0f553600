/*
 * Runs a report screen where the user types text and picks images shown in a three-column grid,
 * then asks the presenter to upload. onCreate binds the views, then builds the toolbar, the grid
 * and its spacing, then wires the listeners. A tap on the adapter's empty slot checks storage and
 * camera permissions and opens the image chooser through toOperate under C.REQUEST_IMAGE_CODE, and
 * onActivityResult hands the chosen Uris back to the adapter. Commit is blocked on blank text or
 * no network. The view callback onUploadSuccessful shows a toast and leaves the screen.
 */
package com.renvozo.skin.patient.presenttation.im;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.matisse.Matisse;
import com.renvozo.library.util.net.NetUtils;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.base.BaseActivity;
import com.renvozo.skin.patient.presenttation.im.adapter.ServerReportAdapter;
import com.renvozo.skin.patient.presenttation.im.itemdecoration.ServerReportItemDecoration;
import com.renvozo.skin.patient.presenttation.im.presenter.ServerReportPresenter;
import com.renvozo.skin.patient.ui.MatisseUtils;
import com.renvozo.skin.patient.ui.helper.ToolbarHelper;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.skin.patient.utils.ScreenUtil;
import com.renvozo.skin.patient.utils.ToastUtil;

import java.util.List;

public class ServerReportActivity extends BaseActivity<ServerReportContract.Presenter> implements ServerReportContract.View, View.OnClickListener {

    @BindView(R.id.edit_text)
    AppCompatEditText mEditText;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_commit)
    TextView mTvCommit;

    private ServerReportAdapter mAdapter;
    /**
     * Count passed to the image chooser, copied from the adapter's empty-slot callback just before
     * the chooser opens; it stays 0 until the first tap.
     */
    private int mPictureSize;

    @Override
    public ServerReportContract.Presenter createPresenter() {
        return new ServerReportPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_report);
        // Must come before initData and initListener, which read the bound fields; without it
        // those fields are null.
        ButterKnife.bind(this);

        initData();
        initListener();
    }

    private void initData() {
        new ToolbarHelper(this)
                .title("举报")
                .canBack(true)
                .build();

        mAdapter = new ServerReportAdapter(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(mAdapter);

        int paddingResource = getResources().getDimensionPixelSize(R.dimen.dp_16);
        int screenWidth = ScreenUtil.getScreenWidth(this) - paddingResource * 2;
        int pictureSize = getResources().getDimensionPixelSize(R.dimen.dp_100);
        // Gap between columns: the width left after 16dp of padding on each side, minus three
        // 100dp pictures, split over the two gaps between three columns. With a 1080px screen,
        // 48px padding and 300px pictures: 1080 - 96 = 984, then 984 - 900 = 84, then 84 / 2 =
        // 42px.
        int space = (screenWidth - pictureSize * 3) / 2;
        mRecyclerView.addItemDecoration(new ServerReportItemDecoration(paddingResource, space, pictureSize));
        mAdapter.notifyDataSetChanged();
    }

    private void initListener() {
        mTvCommit.setOnClickListener(this);
        mAdapter.setOnServerEmptyClickListener(size -> {
            // A size of 0 or less opens nothing and only shows a toast.
            if (size > 0) {
                mPictureSize = size;
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.CAMERA)) {
                    // The same code is matched in toOperate and onActivityResult, where it must
                    // equal the one the chooser answers with, or its result is ignored.
                    toOperate(C.REQUEST_IMAGE_CODE);
                } else {
                    // Asks for both permissions at once, under the same code that toOperate
                    // checks.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, C.REQUEST_IMAGE_CODE);
                }
            } else {
                ToastUtil.showToast("最多上传3张图片");
            }
        });
    }

    @Override
    public void toOperate(int requestCode) {
        // Any other request code does nothing.
        if (requestCode == C.REQUEST_IMAGE_CODE) {
            MatisseUtils.toChooseImage(this, mPictureSize);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser returns something other than RESULT_OK and leaves the adapter's
        // pictures unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == C.REQUEST_IMAGE_CODE) {
                List<Uri> pictureData = Matisse.Companion.obtainResult(data);
                mAdapter.setPictureData(pictureData);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_commit) {
            // trim makes whitespace-only input count as empty, so it is rejected like no text at
            // all.
            String textStr = mEditText.getText().toString().trim();
            if (TextUtils.isEmpty(textStr)) {
                ToastUtil.showToast("请输入举报内容");
                return;
            }

            if (!NetUtils.canNetworking(this)) {
                ToastUtil.showToast("网络异常，请检查网络");
                return;
            }

            // Reached only when the text is non-empty and the network check passes.
            getPresenter().uploadData();
        }
    }

    @Override
    public void onUploadSuccessful() {
        ToastUtil.showToast("已收到您的举报信息，我们将尽快处理并反馈给您，谢谢配合");
        // Leaves the screen after the toast.
        onBackPressed();
    }
}
