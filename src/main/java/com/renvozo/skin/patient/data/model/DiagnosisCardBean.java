/*
 * Holds a diagnosis card's title, subtitle and consultation number, plus a nested disease part.
 * The outer fields have getters and setters, while the nested part has getters only.
 */
package com.renvozo.skin.patient.data.model;

/**
 * Diagnosis card a doctor's message may carry.
 */
public class DiagnosisCardBean {
    private String title;
    private String subTitle;
    private String consultationNo;
    /**
     * disease stays null until setDisease runs, so check it before reading its title or text.
     */
    private DiagnosisCardBean.Disease disease;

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

    public DiagnosisCardBean.Disease getDisease() {
        return disease;
    }

    public void setDisease(DiagnosisCardBean.Disease disease) {
        this.disease = disease;
    }

    /**
     * Disease has no setters or constructor arguments; its title and text can only be filled by
     * direct field assignment, so otherwise both read null.
     */
    public static class Disease {
        private String title;
        private String text;

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }
}
