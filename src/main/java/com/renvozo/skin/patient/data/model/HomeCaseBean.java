/*
 * Holds one case entry for the home page: content and CMS identifiers, a lableDays label, a user
 * picture path, nickName, occupation, age, acneAge, introduction and content text, star data, view
 * and discussion counts, and a list of picture paths. Every field is plain state with a getter and
 * setter that store and return values unchanged. Most fields are Strings, including age and
 * acneAge, and only the three counts are ints. The sample in the class note shows several of the
 * strings empty.
 */
package com.renvozo.skin.patient.data.model;

import java.util.List;

public class HomeCaseBean {
    /**
     * contNo : 000004748711f12875b6a2e559166c7771ea
     * cmsId : 1
     * cmsTag : 1
     * lableDays : 1天前
     * nickName :
     * occupation :
     * age :
     * acneAge :
     * introduction :
     * contContent :
     * cmsPath :
     * starCount : 0
     * browseCount : 75
     * discussCount : 0
     * star :
     */

    private String contNo;
    private String cmsId;
    private String cmsTag;
    /**
     * Holds a ready-made label, as in the sample 1天前, rather than a number of days. It is shown as
     * is and cannot be sorted numerically.
     */
    private String lableDays;
    private String userPicturePath;
    private String nickName;
    private String occupation;
    /**
     * age and acneAge are Strings and may be empty, as in the sample. Code that needs a number
     * must parse them and handle the empty case.
     */
    private String age;
    private String acneAge;
    private String introduction;
    private String contContent;
    private String cmsPath;
    private int starCount;
    private int browseCount;
    private int discussCount;
    /**
     * star is a String kept apart from the int starCount, and setting one does not change the
     * other.
     */
    private String star;
    /**
     * The setter keeps the given list reference, so the list is shared with the caller. A list
     * that was never set reads back as null.
     */
    private List<String> picturePathList;

    public String getContNo() {
        return contNo;
    }

    public void setContNo(String contNo) {
        this.contNo = contNo;
    }

    public String getCmsId() {
        return cmsId;
    }

    public void setCmsId(String cmsId) {
        this.cmsId = cmsId;
    }

    public String getCmsTag() {
        return cmsTag;
    }

    public void setCmsTag(String cmsTag) {
        this.cmsTag = cmsTag;
    }

    public String getLableDays() {
        return lableDays;
    }

    public void setLableDays(String lableDays) {
        this.lableDays = lableDays;
    }

    public String getUserPicturePath() {
        return userPicturePath;
    }

    public void setUserPicturePath(String userPicturePath) {
        this.userPicturePath = userPicturePath;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAcneAge() {
        return acneAge;
    }

    public void setAcneAge(String acneAge) {
        this.acneAge = acneAge;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getContContent() {
        return contContent;
    }

    public void setContContent(String contContent) {
        this.contContent = contContent;
    }

    public String getCmsPath() {
        return cmsPath;
    }

    public void setCmsPath(String cmsPath) {
        this.cmsPath = cmsPath;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(int browseCount) {
        this.browseCount = browseCount;
    }

    public int getDiscussCount() {
        return discussCount;
    }

    public void setDiscussCount(int discussCount) {
        this.discussCount = discussCount;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public List<String> getPicturePathList() {
        return picturePathList;
    }

    public void setPicturePathList(List<String> picturePathList) {
        this.picturePathList = picturePathList;
    }
}
