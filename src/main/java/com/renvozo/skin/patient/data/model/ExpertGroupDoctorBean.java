/*
 * Holds one entry of the quick-ask expert list named in the class note. Each field (a doctor
 * number, name, large image, abstract, job title, counts and a tag image URL) has a plain getter
 * and setter with no checks.
 */
package com.renvozo.skin.patient.data.model;

/**
 * 秒问专家实体
 */
public class ExpertGroupDoctorBean {
    /**
     * This is a string doctor number, unlike the long id in DoctorBean, so the two cannot be
     * compared without a conversion.
     */
    private String doctorNo;
    private String doctorName;
    private String bigImageUrl;
    private String doctorAbstract;
    private String jobTitle;
    private int diagnosisCounter;
    /**
     * praiseCounter and avgResponseTime are Strings here while diagnosisCounter is an int. Any
     * arithmetic on the two strings needs parsing first, whereas DoctorBean keeps both as ints.
     */
    private String praiseCounter;
    private String avgResponseTime;
    private String tagUrl;

    public String getTagUrl() {
        return tagUrl;
    }

    public void setTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
    }

    public String getDoctorNo() {
        return doctorNo;
    }

    public void setDoctorNo(String doctorNo) {
        this.doctorNo = doctorNo;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getDoctorAbstract() {
        return doctorAbstract;
    }

    public void setDoctorAbstract(String doctorAbstract) {
        this.doctorAbstract = doctorAbstract;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public int getDiagnosisCounter() {
        return diagnosisCounter;
    }

    public void setDiagnosisCounter(int diagnosisCounter) {
        this.diagnosisCounter = diagnosisCounter;
    }

    public String getPraiseCounter() {
        return praiseCounter;
    }

    public void setPraiseCounter(String praiseCounter) {
        this.praiseCounter = praiseCounter;
    }

    public String getAvgResponseTime() {
        return avgResponseTime;
    }

    public void setAvgResponseTime(String avgResponseTime) {
        this.avgResponseTime = avgResponseTime;
    }
}
