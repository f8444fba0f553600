/*
 * Banner record from the server: the image, the jump command, its slot and order, an active time
 * window, an optional popup image and a display duration. It implements Parcelable so a banner can
 * travel in an Intent or Bundle. writeToParcel writes all 21 fields in a fixed order, and both the
 * Parcel constructor (used by CREATOR) and readFromParcel read them back in that same order. Any
 * field that is added, removed or reordered needs matching edits in all three places, or later
 * values land in the wrong fields.
 */
package com.renvozo.skin.patient.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description ：启动页获取的banner数据
 */
public class BannerBeanApi implements Parcelable {

    private long id;//序号id ,
    private String bannerNo;//Banner编号,
    private String bannerName;// Banner名称,
    private String imageUrl;// Banner图片,
    /**
     * Kept as a String, so the type codes are compared as the text "1", "2" or "3", not as ints.
     */
    private String bannerType;// Banner类型,1=启动页,2=首页,3=二级页面,
    private String cmd;// 跳转内容(typeKey=url、action、open),
    private int position;//配置位置，如固定位置为1，2，3，4，5等数字支持动态改动,
    private String orderBy;// 排序,
    /**
     * Primitive int, so an unset value reads as 0, which the code table treats as not expired.
     */
    private int isExpired;// 过期状态,0=正常,1=过期,
    private long startTime;// 开始时间,
    private long endTime;// 结束时间,
    private String forChannel;// 渠道,
    /**
     * Also a String flag, so its values are the text "1" and "0".
     */
    private String hasMiniWindow;// 是否有弹窗图片1=有 0=没有",
    private String miniImageUrl;//弹窗read_more图片地址,
    private String activityNo;// 营销活动编号,
    /**
     * Deletion is marked by the text "-1", unlike the 0/1 int coding of isExpired.
     */
    private String isDelete;// 删除状态,0=正常,-1=删除,
    private long createTime;// 创建时间,
    private long updateTime;// 更新时间,
    private String param;//页面打开参数，主要针对发现页面,
    /**
     * Boxed so that a missing display time stays null instead of becoming 0. It is the only
     * nullable number here, which is why it is parcelled with writeValue.
     */
    private Integer duringTime;//banner 显示时间
    private int isShow;//是否显示规则(2=展现行为/1=点击行为/0=即时推送/3=退出即推送)


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBannerNo() {
        return bannerNo;
    }

    public void setBannerNo(String bannerNo) {
        this.bannerNo = bannerNo;
    }

    public String getBannerName() {
        return bannerName;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBannerType() {
        return bannerType;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public int getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(int isExpired) {
        this.isExpired = isExpired;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getForChannel() {
        return forChannel;
    }

    public void setForChannel(String forChannel) {
        this.forChannel = forChannel;
    }

    public String getHasMiniWindow() {
        return hasMiniWindow;
    }

    public void setHasMiniWindow(String hasMiniWindow) {
        this.hasMiniWindow = hasMiniWindow;
    }

    public String getMiniImageUrl() {
        return miniImageUrl;
    }

    public void setMiniImageUrl(String miniImageUrl) {
        this.miniImageUrl = miniImageUrl;
    }

    public String getActivityNo() {
        return activityNo;
    }

    public void setActivityNo(String activityNo) {
        this.activityNo = activityNo;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }


    /**
     * May return null; unboxing the result straight into an int throws NullPointerException in
     * that case.
     */
    public Integer getDuringTime() {
        return duringTime;
    }

    public void setDuringTime(Integer duringTime) {
        this.duringTime = duringTime;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }



    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.bannerNo);
        dest.writeString(this.bannerName);
        dest.writeString(this.imageUrl);
        dest.writeString(this.bannerType);
        dest.writeString(this.cmd);
        dest.writeInt(this.position);
        dest.writeString(this.orderBy);
        dest.writeInt(this.isExpired);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.forChannel);
        dest.writeString(this.hasMiniWindow);
        dest.writeString(this.miniImageUrl);
        dest.writeString(this.activityNo);
        dest.writeString(this.isDelete);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeString(this.param);
        // writeValue writes a type tag ahead of the value, so a null Integer survives the round
        // trip. The read side must use readValue to match.
        dest.writeValue(this.duringTime);
        dest.writeInt(this.isShow);
    }

    /**
     * Refills an existing instance in place, in the same field order as writeToParcel. It
     * duplicates the Parcel constructor, so the two must be kept in step.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.bannerNo = source.readString();
        this.bannerName = source.readString();
        this.imageUrl = source.readString();
        this.bannerType = source.readString();
        this.cmd = source.readString();
        this.position = source.readInt();
        this.orderBy = source.readString();
        this.isExpired = source.readInt();
        this.startTime = source.readLong();
        this.endTime = source.readLong();
        this.forChannel = source.readString();
        this.hasMiniWindow = source.readString();
        this.miniImageUrl = source.readString();
        this.activityNo = source.readString();
        this.isDelete = source.readString();
        this.createTime = source.readLong();
        this.updateTime = source.readLong();
        this.param = source.readString();
        // readValue returns the boxed value or null; the cast keeps null as null, and Integer's
        // class loader is passed for the lookup.
        this.duringTime = (Integer) source.readValue(Integer.class.getClassLoader());
        this.isShow = source.readInt();
    }

    /**
     * Leaves every field at its default: 0 for the primitives and null for the strings and for
     * duringTime.
     */
    public BannerBeanApi() {
    }

    /**
     * Used by CREATOR; reads the fields in exactly the order writeToParcel wrote them.
     */
    protected BannerBeanApi(Parcel in) {
        this.id = in.readLong();
        this.bannerNo = in.readString();
        this.bannerName = in.readString();
        this.imageUrl = in.readString();
        this.bannerType = in.readString();
        this.cmd = in.readString();
        this.position = in.readInt();
        this.orderBy = in.readString();
        this.isExpired = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.forChannel = in.readString();
        this.hasMiniWindow = in.readString();
        this.miniImageUrl = in.readString();
        this.activityNo = in.readString();
        this.isDelete = in.readString();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.param = in.readString();
        this.duringTime = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isShow = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild a banner, or an array of them, when unparcelling, for
     * example from an Intent extra.
     */
    public static final Parcelable.Creator<BannerBeanApi> CREATOR = new Parcelable.Creator<BannerBeanApi>() {
        @Override
        public BannerBeanApi createFromParcel(Parcel source) {
            return new BannerBeanApi(source);
        }

        @Override
        public BannerBeanApi[] newArray(int size) {
            return new BannerBeanApi[size];
        }
    };
}
