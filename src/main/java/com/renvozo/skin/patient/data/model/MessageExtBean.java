/*
 * Bundles the optional cards that can go with a chat message: consultation, diagnosis, tips,
 * doctor and restart cards, each in its own field with a getter and setter. It also defines the
 * nested TipsCardBean, which holds a type code, a rich text and a text. A card that was never set
 * reads back as null, and nothing here stops more than one card from being set at once.
 */
package com.renvozo.skin.patient.data.model;

public class MessageExtBean {
    // 医生前提卡片
    // 接诊卡片
    // 诊断卡片
    // tips卡片
    private ConsulationCardBean consulationCard;
    private DiagnosisCardBean diagnosisCard;
    private TipsCardBean tipsCard;
    private DoctorCardBean doctorCard;
    private ReStartCardBean reStartCard;

    public ReStartCardBean getReStartCard() {
        return reStartCard;
    }

    public void setReStartCard(ReStartCardBean reStartCard) {
        this.reStartCard = reStartCard;
    }

    public DoctorCardBean getDoctorCard() {
        return doctorCard;
    }

    public void setDoctorCard(DoctorCardBean doctorCard) {
        this.doctorCard = doctorCard;
    }

    public ConsulationCardBean getConsulationCard() {
        return consulationCard;
    }

    public void setConsulationCard(ConsulationCardBean consulationCard) {
        this.consulationCard = consulationCard;
    }

    public DiagnosisCardBean getDiagnosisCard() {
        return diagnosisCard;
    }

    public void setDiagnosisCard(DiagnosisCardBean diagnosisCard) {
        this.diagnosisCard = diagnosisCard;
    }

    public TipsCardBean getTipsCard() {
        return tipsCard;
    }

    public void setTipsCard(TipsCardBean tipsCard) {
        this.tipsCard = tipsCard;
    }

    /**
     * In the sample, richText carries the message while text holds the word richtext, so the two
     * fields are not interchangeable. type is a raw int with the sample value 1.
     */
    public static class TipsCardBean {
        /**
         * type : 1
         * richText : 联系方式将影响客服回访和下单，请务必修改并提交正确信息
         * text : richtext
         */
        private int type;
        private String richText;
        private String text;

        public String getRichText() {
            return richText;
        }

        public void setRichText(String richText) {
            this.richText = richText;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
