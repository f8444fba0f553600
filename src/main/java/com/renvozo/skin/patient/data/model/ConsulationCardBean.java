/*
 * Holds a consultation card's title, subtitle and consultation number, plus loosely typed patient
 * info and a nested symptom part. The outer fields have getters and setters, while the nested part
 * exposes getters only.
 */
package com.renvozo.skin.patient.data.model;

/**
 * Consultation card a doctor's message may carry.
 */
public class ConsulationCardBean {
    private String title;
    private String subTitle;
    private String consultationNo;
    /**
     * patientInfo is typed Object, so no structure is fixed here and callers must check its
     * runtime type before casting.
     */
    private Object patientInfo;
    private ConsulationCardBean.SymptomInfo symptomInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getConsultationNo() {
        return consultationNo;
    }

    public void setConsultationNo(String consultationNo) {
        this.consultationNo = consultationNo;
    }

    public Object getPatientInfo() {
        return patientInfo;
    }

    public void setPatientInfo(Object patientInfo) {
        this.patientInfo = patientInfo;
    }

    public ConsulationCardBean.SymptomInfo getSymptomInfo() {
        return symptomInfo;
    }

    public void setSymptomInfo(ConsulationCardBean.SymptomInfo symptomInfo) {
        this.symptomInfo = symptomInfo;
    }

    /**
     * SymptomInfo has no setters and no constructor arguments, so its message and imageUrls stay
     * null unless something assigns the fields directly, such as reflection.
     */
    public static class SymptomInfo {
        private String message;
        private java.util.List<String> imageUrls;

        public String getMessage() {
            return message;
        }

        /**
         * Returns the list held, or null when none was filled in, so check it before iterating.
         */
        public java.util.List<String> getImageUrls() {
            return imageUrls;
        }
    }
}
