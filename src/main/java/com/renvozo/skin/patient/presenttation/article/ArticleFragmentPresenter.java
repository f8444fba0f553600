/*
 * Drives the article list screen: the base list presenter calls doLoadData for the first page and
 * doLoadMoreData for later ones, and both fetch queryArticleNew on the io scheduler and map it to
 * a list that is never null. A first-page load also refreshes the home page content and, for a
 * logged-in user, the unread message total, which is summed and posted on RxBus as a
 * MessageNumEvent. start listens on RxBus so that a NoticeUpRedNumEvent recounts messages and a
 * User with an access token reloads the home page. Every subscription goes through addDisposable,
 * and most result callbacks first check isViewAttached, because results can arrive after the view
 * is gone.
 */
package com.renvozo.skin.patient.presenttation.article;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.patient.base.BaseListContract;
import com.renvozo.skin.patient.base.BaseListPresenter;
import com.renvozo.skin.patient.data.UserManager;
import com.renvozo.skin.patient.data.event.MessageNumEvent;
import com.renvozo.skin.patient.data.event.NoticeUpRedNumEvent;
import com.renvozo.skin.patient.data.model.ArticleBean;
import com.renvozo.skin.patient.data.model.ArticleResponseBean;
import com.renvozo.skin.patient.data.model.BannerBeanPush;
import com.renvozo.skin.patient.data.model.HomeCaseBean;
import com.renvozo.skin.patient.data.model.HomePageBean;
import com.renvozo.skin.patient.data.model.ResponseData;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.data.model.db.MessageItemBean;
import com.renvozo.skin.patient.data.net.DataManager;
import com.renvozo.skin.patient.exception.AppException;
import com.renvozo.skin.patient.presenttation.home.HomeView;
import com.renvozo.skin.patient.rx.RxBus;
import com.renvozo.skin.patient.utils.SDLogUtil;
import com.renvozo.skin.patient.utils.ScreenUtil;
import com.renvozo.skin.patient.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ArticleFragmentPresenter extends BaseListPresenter<HomeView, ArticleBean>
        implements BaseListContract.Presenter<HomeView> {

    /**
     * Set in createAdapter, so the presenter keeps a typed reference to the adapter it built.
     */
    ArticleAdapter adapter;

    @Override
    public void start() {
        super.start();

        // Each NoticeUpRedNumEvent re-queries the message items for the receiver id it carries,
        // which ends in a fresh MessageNumEvent post.
        addDisposable(RxBus.getInstance().toObservable(NoticeUpRedNumEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NoticeUpRedNumEvent>() {
                    @Override
                    public void accept(NoticeUpRedNumEvent event) throws Exception {
                        if (isViewAttached()) {
                            getMessages(event.getReceiverId());
                        }
                    }
                }));

        // A User posted on the bus with a non-empty access token triggers a home page reload; a
        // user without a token is ignored.
        addDisposable(RxBus.getInstance().toObservable(User.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) throws Exception {
                        if (isViewAttached() && !TextUtils.isEmpty(user.getAccessToken())) {
                            SDLogUtil.i("RxBus-------------------------------------------");
                            homePage();
                        }
                    }
                }));
    }

    @Override
    protected Observable<List<ArticleBean>> doLoadData(final boolean isRefresh, final int pageSize, int page) {
        // Each first-page load fires two side requests before it returns the article chain:
        // homePage always, and getMessages only when logged in. They are subscribed separately, so
        // they neither delay nor fail the returned observable.
        SDLogUtil.i("doLoadData-------------------------------------------");
        homePage();
        if (UserManager.getInstance().isLogin()){
            User user = UserManager.getInstance().getUser();
            if (user!=null)
                getMessages(Long.parseLong(user.getImUserNo()));
        }
        // The mapping runs on the io scheduler, and the list reaches the subscriber in loadData on
        // the main thread.
        return DataManager.getInstance().queryArticleNew(pageSize, page)
                .map(new Function<ArticleResponseBean, List<ArticleBean>>() {
                    @Override
                    public List<ArticleBean> apply(ArticleResponseBean apiRestModel) throws Exception {
                        return getLists(apiRestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the response's own list, or a new empty list when the response or its list is null,
     * so callers never see null; onLoadDataSucceed treats an empty list as no data.
     */
    public List<ArticleBean> getLists(ArticleResponseBean apiRestModel){
        List<ArticleBean> response = new ArrayList<>();
        if (apiRestModel!=null && apiRestModel.getList()!=null){
            response = apiRestModel.getList();
        }
        if (response == null) {
            response = new ArrayList<>();//合法性校验
        }
        return response;
    }

    /**
     * Later pages skip the home page and message requests and only fetch the next article page,
     * mapped through getLists in the same way.
     */
    @Override
    protected Observable<List<ArticleBean>> doLoadMoreData(int pageSize, int page) {
        return DataManager.getInstance().queryArticleNew(pageSize, page)
                .map(new Function<ArticleResponseBean, List<ArticleBean>>() {
                    @Override
                    public List<ArticleBean> apply(ArticleResponseBean apiRestModel) throws Exception {
                        return getLists(apiRestModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected void onLoadDataSucceed(boolean isRefresh, List<ArticleBean> data) {
        // The base class handles the list first; the found-data status is then VISIBLE only for a
        // non-empty page, so null or no articles hide it.
        super.onLoadDataSucceed(isRefresh, data);
        if (null != data && data.size() > 0) {
            getView().findDataStatus(View.VISIBLE);
        } else {
            getView().findDataStatus(View.GONE);
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter(List<ArticleBean> data) {
        // Half the screen width after 16dp is taken off, in pixels; for example, on a 1080px
        // screen where 16dp is 48px, width is (1080 - 48) / 2 = 516. This reads the view's
        // context, so a view must be attached when the adapter is created.
        int width = (ScreenUtil.getScreenWidth(getView().provideContext()) - ScreenUtil.dip2px(getView().provideContext(),16)) / 2;
        adapter = new ArticleAdapter(data,width);
        return adapter;
    }

    /**
     * Fetches the home page content and hands it to setHomeContent; on an error, AppException
     * turns the throwable into the text of a toast.
     */
    public void homePage() {
        addDisposable(DataManager.getInstance().homePage()
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                                getView().cancelDialog();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HomePageBean>() {
                    @Override
                    public void accept(HomePageBean homePageBean) throws Exception {
                        if (isViewAttached()) {
                            getView().setHomeContent(homePageBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                        }
                    }
                }));
    }

    /**
     * Adds up the count of every message item for the receiver and posts the total; for example,
     * counts 2, 0 and 3 post MessageNumEvent(5). A null or empty list posts nothing, so listeners
     * keep the total they had before.
     */
    public void getMessages(long receiverId){
        addDisposable(DataManager.getInstance().getMessageItems(receiverId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MessageItemBean>>() {
                    @Override
                    public void accept(List<MessageItemBean> messageItemBeans) throws Exception {
                        if (isViewAttached()) {
                            if (messageItemBeans!=null && messageItemBeans.size()>0){
                                int count = 0;
                                for (MessageItemBean messageItemBean:messageItemBeans) {
                                    count += messageItemBean.getCount();
                                }
                                RxBus.getInstance().post(new MessageNumEvent(count));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        isViewAttached();
                    }
                }));
    }

    @Override
    public void otherLoad(int requestNum) {
        // Requests the popup banner for requestNum and passes it to showAdv while the view is
        // attached.
        this.addDisposable(DataManager.getInstance().getPopupWindow(requestNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BannerBeanPush>() {
                    @Override
                    public void accept(BannerBeanPush bean) throws Exception {
                        if (ArticleFragmentPresenter.this.isViewAttached()) {
                            getView().showAdv(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ArticleFragmentPresenter.this.isViewAttached();
                    }
                }));
    }

    /**
     * Sends the like status for the case's contNo; on success, addLikeOk gets the same case and
     * position only when getOk is true, while the thank-you toast shows for any non-null response.
     */
    public void addLike(HomeCaseBean homeCaseBean, int likeStatus, int position){
        addDisposable(DataManager.getInstance().addLike(homeCaseBean.getContNo(), likeStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseData>() {
                    @Override
                    public void accept(ResponseData responseData) throws Exception {
                        if (isViewAttached()&&responseData!=null) {
                            if (responseData.getOk()){
                                getView().addLikeOk(homeCaseBean,position);
                            }
                            ToastUtil.showToast("感谢您的加推助力!");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                            getView().addLikeOk(homeCaseBean,position);
                            ToastUtil.showToast("感谢您的加推助力!");
                        }
                    }
                }));
    }

    @Override
    public void loadData(final boolean isRefresh) {
        // Every load starts again from page 1, so a refresh drops the paging position; doLoadData
        // also starts the home page and message side requests at this point.
        this.mPage = 1;  //第一页起始页数
        Observable<List<ArticleBean>> observable = this.doLoadData(isRefresh, this.mPageSize, this.mPage);
        if(observable == null) {
            return;
        } else {
            if(this.isViewAttached()) {
                // The loading state is shown before subscribing, and the result or error then goes
                // to onLoadDataSucceed or onLoadDataError with the same isRefresh flag.
                this.getView().showLoading(isRefresh);
            }

            this.addDisposable(observable
                    .subscribe(new Consumer<List<ArticleBean>>() {
                        @Override
                        public void accept(List<ArticleBean> datas) throws Exception {
                            onLoadDataSucceed(isRefresh, datas);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            onLoadDataError(isRefresh, throwable);
                        }
                    }));
        }
    }

}
