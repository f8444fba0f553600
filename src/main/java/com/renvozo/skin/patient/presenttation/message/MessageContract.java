/*
 * Defines the two sides of the message screen's presenter pattern. View lists the callbacks a
 * presenter uses to push chat lists, user data, system info, connection changes and consult
 * messages back to the screen. Presenter lists the requests the screen can make. For consult
 * messages, the result reaches the screen as a ConsultMessageRespBean through setConsultMessage.
 */
package com.renvozo.skin.patient.presenttation.message;

import com.renvozo.skin.patient.base.BaseView;
import com.renvozo.skin.patient.base.IPresenter;
import com.renvozo.skin.patient.data.model.SystemInfoBean;
import com.renvozo.skin.patient.data.model.User;
import com.renvozo.skin.patient.data.model.UserStatusBean;
import com.renvozo.skin.patient.data.model.db.MessageItemBean;

import java.util.List;

public interface MessageContract {

    interface View extends BaseView {

        /**
         * 清除数据
         */
        void clearData();

        /**
         * 查询用户聊天信息完成
         *
         * @param list
         */
        void setMessages(List<MessageItemBean> list);

        /**
         * 查询用户离线聊天信息完成
         */
        void setMessages();

        /**
         * 监听消息更新
         */
        void reloadData();

        /**
         * 设置用户信息完成
         *
         * @param user
         */
        void setUser(User user);

        void loadDatas();

        /**
         * 退出
         */
        void loginOut();


        /**
         * 修改聊天列表信息
         *
         * @param item
         */
        void update(MessageItemBean item);

        /**
         * 清除指定小红点（待解决、已解决）
         *
         * @param roomId
         */
        void clearRedNum(String roomId);

        /**
         * 关闭当前单聊
         */
        void closeChat(int roomId);

        /**
         * 设置所有聊天纪录
         */
        void setChatList(List<UserStatusBean> beans);

        //设置系统消息
        void setSystemInfo(SystemInfoBean bean);

        /**
         * Receives the consult list and its total count together in one ConsultMessageRespBean.
         */
        void setConsultMessage(ConsultMessageRespBean data);

    }

    interface Presenter extends IPresenter<MessageContract.View> {

        /**
         * 获取用户离线聊天信息
         */
        void getMessages(long userId);

        /**
         * roomId is an int here and in View.closeChat, but a String in View.clearRedNum.
         */
        void closeChatByDoctor(long id, int roomId);

        /**
         * 根据ID获取医生列表
         */
        void getDoctorListByIds(long[] idsAccountId);

        /**
         * 获取最新系统消息
         */
        void getSystemNewInfo(boolean isRefresh);

        //获取咨询消息
        void getConsultMessage();
    }

}
