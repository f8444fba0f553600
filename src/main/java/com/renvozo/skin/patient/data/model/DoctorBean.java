/*
 * Holds one doctor's profile as mutable fields with plain getters and setters. The fields cover
 * identity, hospital and department, images, flags, counters, prices and a skill list. No method
 * checks or converts a value: each setter stores its argument as given, and each getter returns
 * the field as stored. Yes/no values such as favorite, allowPicTxt, isExpert and isActivityDoctor
 * are kept as raw ints rather than booleans, so callers compare them against the codes in the
 * field notes. Unset numbers read back as 0 and unset references as null.
 */
package com.renvozo.skin.patient.data.model;

import java.util.List;

public class DoctorBean{

    private long id;//医生id
    private String name;//医生名称
    private String hospital;// 医院
    private String department;//科室
    private String jobTitle;//职称
    private int allowPicTxt;//是否允许图文购买，0表示不允许，1表示允许
    private String figureUrl;//医生头像
    private String bigImageUrl;//问专家大图
    private String recommendUrl;//大图
    private int favorite;//是否收藏，0，1，默认 0
    private int avgResponseTime;//平均响应时间
    /**
     * This class keeps three separate counters: consultationCount here, and diagnosisCounter and
     * consultationCounter below. Nothing links them, so setting one leaves the others unchanged.
     */
    private int consultationCount;//历史接诊量
    private int satisfaction;//满意度
    private int commentCount;//评论数
    /**
     * Because this field is typed as Object, whatever value is set comes back unchanged and
     * untyped. A caller that needs a string must check the runtime type before casting.
     */
    private Object labelUrl;
    private String abstractStr;//简介 abstract 是关键字，所以就换了格式
    private String introduce;//详细介绍
    private int diagnosisCounter;//问诊总次数
    private int praiseCounter;//点赞计数
    private int consultationCounter;//视频会诊计数
    private int level;//医生等级
    private int isExpert;//是否为专家  0 专家  1 非专家
    private int isActivityDoctor;//是否为活动医生 0  否 1 是
    /**
     * Prices are plain ints with no unit conversion here. Nothing ties currentPrice to
     * originalPrice, so a current price above the original is stored as is.
     */
    private int currentPrice;//我的售价
    private String property1;//自定义标签
    private String listButtonTitle;//第一个按钮标题
    private String listButtonTitle2;//第二个按钮标题
    private String albigImageUrl;//列表大图
    private int originalPrice;//原价
    /**
     * The setter keeps the caller's list reference rather than a copy. Later edits to that list,
     * or to the one returned by getSkillList, are seen through this object.
     */
    private List<String> skillList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    /**
     * Returns the stored code unchanged; nothing restricts it to the 0 and 1 listed in the field
     * note.
     */
    public int getAllowPicTxt() {
        return allowPicTxt;
    }

    public void setAllowPicTxt(int allowPicTxt) {
        this.allowPicTxt = allowPicTxt;
    }

    public String getFigureUrl() {
        return figureUrl;
    }

    public void setFigureUrl(String figureUrl) {
        this.figureUrl = figureUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public void setRecommendUrl(String recommendUrl) {
        this.recommendUrl = recommendUrl;
    }

    public int getFavorite() {
        return favorite;
    }

    /**
     * Accepts any int, so values other than 0 and 1 are stored without complaint.
     */
    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getAvgResponseTime() {
        return avgResponseTime;
    }

    public void setAvgResponseTime(int avgResponseTime) {
        this.avgResponseTime = avgResponseTime;
    }

    public int getConsultationCount() {
        return consultationCount;
    }

    public void setConsultationCount(int consultationCount) {
        this.consultationCount = consultationCount;
    }

    public int getSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(int satisfaction) {
        this.satisfaction = satisfaction;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public Object getLabelUrl() {
        return labelUrl;
    }

    public void setLabelUrl(Object labelUrl) {
        this.labelUrl = labelUrl;
    }

    public String getAbstractStr() {
        return abstractStr;
    }

    public void setAbstractStr(String abstractStr) {
        this.abstractStr = abstractStr;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getDiagnosisCounter() {
        return diagnosisCounter;
    }

    public void setDiagnosisCounter(int diagnosisCounter) {
        this.diagnosisCounter = diagnosisCounter;
    }

    public int getPraiseCounter() {
        return praiseCounter;
    }

    public void setPraiseCounter(int praiseCounter) {
        this.praiseCounter = praiseCounter;
    }

    public int getConsultationCounter() {
        return consultationCounter;
    }

    public void setConsultationCounter(int consultationCounter) {
        this.consultationCounter = consultationCounter;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Returns the raw code. Per the field note, 0 marks an expert and 1 a non-expert, so a check
     * written as getIsExpert() == 1 selects non-experts.
     */
    public int getIsExpert() {
        return isExpert;
    }

    public void setIsExpert(int isExpert) {
        this.isExpert = isExpert;
    }

    /**
     * By the field note, 1 marks an activity doctor here, which is the reverse of the code order
     * isExpert uses.
     */
    public int getIsActivityDoctor() {
        return isActivityDoctor;
    }

    public void setIsActivityDoctor(int isActivityDoctor) {
        this.isActivityDoctor = isActivityDoctor;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getProperty1() {
        return property1;
    }

    public void setProperty1(String property1) {
        this.property1 = property1;
    }

    public String getListButtonTitle() {
        return listButtonTitle;
    }

    public void setListButtonTitle(String listButtonTitle) {
        this.listButtonTitle = listButtonTitle;
    }

    public String getListButtonTitle2() {
        return listButtonTitle2;
    }

    public void setListButtonTitle2(String listButtonTitle2) {
        this.listButtonTitle2 = listButtonTitle2;
    }

    public String getAlbigImageUrl() {
        return albigImageUrl;
    }

    public void setAlbigImageUrl(String albigImageUrl) {
        this.albigImageUrl = albigImageUrl;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public List<String> getSkillList() {
        return skillList;
    }

    /**
     * Stores the argument even when it is null, so getSkillList can return null and callers that
     * iterate it must check first.
     */
    public void setSkillList(List<String> skillList) {
        this.skillList = skillList;
    }
}
