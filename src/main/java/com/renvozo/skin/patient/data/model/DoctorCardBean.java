/*
 * Holds a doctor card's display strings and the doctor number, each through a plain getter and
 * setter with no checks, so each reads null until set.
 */
package com.renvozo.skin.patient.data.model;

/**
 * Doctor card a doctor's message may carry.
 */
public class DoctorCardBean {
    /**
     * titleName and jobTitleName are two separate fields, and neither getter falls back to the
     * other.
     */
    private String titleName;
    private String doctorName;
    private String jobTitleName;
    private String hospitalName;
    private String figureUrl;
    /**
     * doctorNo is kept as a String, so it is never parsed here and may be null.
     */
    private String doctorNo;

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getJobTitleName() {
        return jobTitleName;
    }

    public void setJobTitleName(String jobTitleName) {
        this.jobTitleName = jobTitleName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getFigureUrl() {
        return figureUrl;
    }

    public void setFigureUrl(String figureUrl) {
        this.figureUrl = figureUrl;
    }

    public String getDoctorNo() {
        return doctorNo;
    }

    public void setDoctorNo(String doctorNo) {
        this.doctorNo = doctorNo;
    }
}
