/*
 * Tracks which upload beans are pending, uploading or being canceled, using three maps in which
 * each bean is stored as both key and value, so a lookup returns the stored instance equal to the
 * argument. getUploadBeanState reads the maps in a fixed order, so a bean held in several maps
 * reports only one state. A cancel moves the bean out of pending into canceling but leaves its
 * uploading entry. removeBeanByState then clears the maps that belong to the state passed in.
 * Methods ending in IgnoreState touch a single map and never adjust the others.
 */
package com.renvozo.mtuploader;

import com.renvozo.mtuploader.bean.MtUploadBean;
import com.renvozo.mtuploader.util.Logger;

import java.util.HashMap;

/**
 * 用于管理 {@link MtUploadBean} 的上传状态
 */
class UploadBeanStateManager {
    private static final String TAG = "UploadBeanStateManager";

    static final int STATE_NONE = 0;
    static final int STATE_UPLOADING = 1;
    static final int STATE_PENDING_UPLOAD = 2;
    static final int STATE_UPLOAD_CANCELING = 3;

    private final HashMap<MtUploadBean, MtUploadBean> mUploadingMap = new HashMap<>();
    private final HashMap<MtUploadBean, MtUploadBean> mPendingUploadMap = new HashMap<>();
    private final HashMap<MtUploadBean, MtUploadBean> mUploadCancelingMap = new HashMap<>();

    /**
     * The order of the checks is pending, then canceling, then uploading. Example: a bean added
     * with onlyAddToUploadingIgnoreState and then passed to addCancelUploadBean sits in both the
     * uploading and canceling maps and reports STATE_UPLOAD_CANCELING.
     */
    int getUploadBeanState(MtUploadBean uploadBean) {
        if (mPendingUploadMap.containsKey(uploadBean)) {
            return STATE_PENDING_UPLOAD;
        } else if (mUploadCancelingMap.containsKey(uploadBean)) {
            return STATE_UPLOAD_CANCELING;
        } else if (mUploadingMap.containsKey(uploadBean)) {
            return STATE_UPLOADING;
        } else {
            return STATE_NONE;
        }
    }

    /**
     * Removing the pending entry first is needed because pending is checked first in
     * getUploadBeanState and would otherwise hide the canceling state. The uploading entry stays
     * until removeBeanByState is called with STATE_UPLOAD_CANCELING or STATE_PENDING_UPLOAD.
     */
    void addCancelUploadBean(MtUploadBean uploadBean) {
        Logger.d(TAG, "addCancelUploadBean " + uploadBean.getId());
        mPendingUploadMap.remove(uploadBean);
        mUploadCancelingMap.put(uploadBean, uploadBean);
    }

    boolean isInPendingUploadState(MtUploadBean bean) {
        return mPendingUploadMap.containsKey(bean);
    }

    void onlyAddPendingUploadIgnoreState(MtUploadBean bean) {
        mPendingUploadMap.put(bean, bean);
    }

    void onlyAddToUploadingIgnoreState(MtUploadBean bean) {
        mUploadingMap.put(bean, bean);
    }

    /**
     * Returns the field itself, not a copy, so changes the caller makes to the map change this
     * manager's state.
     */
    HashMap<MtUploadBean, MtUploadBean> getPendingUploadsIgnoreState() {
        return mPendingUploadMap;
    }

    HashMap<MtUploadBean, MtUploadBean> getUploadingBeansIgnoreState() {
        return mUploadingMap;
    }

    boolean isInUploadCancelingIgnoreState(MtUploadBean bean) {
        return mUploadCancelingMap.containsKey(bean);
    }

    MtUploadBean getInUploadingIgnoreState(MtUploadBean bean) {
        return mUploadingMap.get(bean);
    }

    MtUploadBean removePendingUploadIgnoreState(MtUploadBean bean) {
        Logger.d(TAG, "removePendingUploadIgnoreState PendingUpload count " + mPendingUploadMap.size());
        return mPendingUploadMap.remove(bean);
    }

    /**
     * Each state clears a widening set of maps: STATE_UPLOADING clears uploading only,
     * STATE_UPLOAD_CANCELING clears uploading and canceling, and STATE_PENDING_UPLOAD clears all
     * three. The result is the entry taken from the map matching the state. It is null for
     * STATE_NONE, for any other number, or when the bean was absent from that map.
     */
    MtUploadBean removeBeanByState(MtUploadBean bean, int state) {
        Logger.d(TAG, "removeBeanByState mUploading: " + mUploadingMap.size() + " mUploadCanceling: " + mUploadCancelingMap.size() + " mPendingUpload: " + mPendingUploadMap.size());
        MtUploadBean removeBean = null;
        switch (state) {
            case STATE_NONE:
                break;
            case STATE_UPLOADING:
                removeBean = mUploadingMap.remove(bean);
                break;
            case STATE_UPLOAD_CANCELING:
                mUploadingMap.remove(bean);
                removeBean = mUploadCancelingMap.remove(bean);
                break;
            case STATE_PENDING_UPLOAD:
                mUploadCancelingMap.remove(bean);
                mUploadingMap.remove(bean);
                removeBean = mPendingUploadMap.remove(bean);
                break;
        }
        return removeBean;
    }

    void clearAll() {
        mUploadingMap.clear();
        mUploadCancelingMap.clear();
        mPendingUploadMap.clear();
    }
}
