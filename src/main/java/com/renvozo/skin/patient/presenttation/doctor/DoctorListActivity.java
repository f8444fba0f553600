/*
 * Shows a searchable, paged doctor list. onCreate wires the search box, pull to refresh and
 * end-of-list scrolling to load, which asks the presenter for one page; the presenter answers with
 * showDoctors or showLoadError. The fields pageNum, hasMore and loading are shared by these
 * callbacks: load sets loading, both answers clear it, and only showDoctors moves pageNum and
 * hasMore forward.
 */
package com.renvozo.skin.patient.presenttation.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvozo.skin.patient.AppRouter;
import com.renvozo.skin.patient.R;
import com.renvozo.skin.patient.base.BaseActivity;
import com.renvozo.skin.patient.data.model.DoctorBean;
import com.renvozo.skin.patient.ui.helper.OnLoadMoreScrollListener;
import com.renvozo.skin.patient.ui.helper.ToolbarHelper;
import com.renvozo.skin.patient.utils.C;
import com.renvozo.skin.patient.utils.StringUtils;
import com.renvozo.skin.patient.utils.ToastUtil;

import java.util.List;

/**
 * Doctor list (command p/doctor/find): the doctors from v1/findDoctor/doctorList, searched by name,
 * 20 a page; a tap opens the doctor's page.
 */
public class DoctorListActivity extends BaseActivity<DoctorListContract.Presenter> implements DoctorListContract.View {
    EditText etSearch;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView tvEmpty;
    DoctorListAdapter adapter;

    /**
     * The name of the last submitted search; refreshes and later pages reuse it, so paging stays
     * within one search.
     */
    private String doctorName = "";
    /**
     * The last page shown, not the last one requested; a failed request leaves it unchanged, so
     * the next scroll to the end asks for the same page again.
     */
    private int pageNum = 1;
    private boolean hasMore;
    private boolean loading;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, DoctorListActivity.class);
        // started from the push notification and the push receiver too
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public DoctorListContract.Presenter createPresenter() {
        return new DoctorListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list);
        new ToolbarHelper(this).title(getString(R.string.doctor_list_title)).canBack(true).build();
        etSearch = findViewById(R.id.et_search);
        refreshLayout = findViewById(R.id.sr_refresh);
        recyclerView = findViewById(R.id.recycler_view);
        tvEmpty = findViewById(R.id.tv_empty);

        adapter = new DoctorListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((clickedAdapter, view, position) -> {
            DoctorBean doctor = adapter.getItem(position);
            if (doctor != null) {
                AppRouter.toWebViewActivity(this, StringUtils.getWebViewBean(doctor.getName(), C.DOCTOR_DETAILS + doctor.getId()));
            }
        });
        recyclerView.addOnScrollListener(new OnLoadMoreScrollListener() {
            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                // Without the loading check, one fling past the end could request the same page
                // several times; without hasMore it would keep asking after a short page. hasMore
                // starts false, so nothing is requested before page 1 arrives.
                if (hasMore && !loading) {
                    load(pageNum + 1);
                }
            }
        });
        refreshLayout.setColorSchemeResources(R.color.basics_bright);
        refreshLayout.setOnRefreshListener(() -> load(1));
        etSearch.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            // The event can be null, so it is checked before its key code is read; returning true
            // consumes the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                doctorName = v.getText().toString().trim();
                load(1);
                return true;
            }
            return false;
        });
        load(1);
    }

    private void load(int page) {
        loading = true;
        // The spinner shows for page 1 only; later pages load without it.
        refreshLayout.setRefreshing(page == 1);
        getPresenter().loadDoctors(doctorName, page);
    }

    @Override
    public void showDoctors(List<DoctorBean> doctors, int page, boolean more) {
        loading = false;
        refreshLayout.setRefreshing(false);
        pageNum = page;
        hasMore = more;
        // Page 1 replaces the rows and other pages append: page 1 with 20 doctors, then page 2
        // with 7, leaves 27 rows and hasMore false.
        if (page == 1) {
            adapter.setNewData(doctors);
        } else {
            adapter.addData(doctors);
        }
        tvEmpty.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoadError(String message) {
        loading = false;
        refreshLayout.setRefreshing(false);
        ToastUtil.showToast(message);
    }
}
