/*
 * Consultation details looked up by chat id: the doctor's name and avatar, the patient's name,
 * gender and birth year, a symptom summary, status codes, and int flags for the refund, end-time,
 * close and diagnosis buttons. It is a plain holder with no logic and no Parcelable support. The
 * two static nested classes hold the patient part and the symptom part. The flag encodings differ:
 * for isShowRefund and isShowEndDate 0 means show, while for isShowCloseChatBtn and
 * isShowDiagnosisBtn 1 means show.
 */
package com.renvozo.skin.patient.data.model;

import java.util.List;

/**
 * @description :chatId获取的问诊详情
 */
public class ChatConsultInfoBean {


    private String doctorName;
    /**
     * Inverted flag: 0 shows the refund button. Because an int defaults to 0, the unset state also
     * means show.
     */
    private int isShowRefund;//'是否显示退款按钮 0显示 1不显示'
    private String tipMessage;//没有就不展示'提示文案'
    /**
     * consultationId :
     * createType : 0
     * diagnosisStatus : 0
     * consultationPatient : {"name":"ceshiya"}
     * symptomInfo : {"createAt":1554617768000,"pointList":[],"drugAllergyHistory":[]}
     */

    private long consultationId;
    private int createType;
    private String userFigure;
    private int diagnosisStatus;
    /**
     * No unit is given here, while receptTime is documented in seconds. Check the units before
     * comparing or subtracting the two.
     */
    private long endDate;//'本次对话结束时间'
    /**
     * Like isShowRefund, 0 means show, so the unset default shows the end time.
     */
    private int isShowEndDate;//'是否隐藏本次对话结束时间:0 不隐藏，1隐藏
    /**
     * Seconds rather than milliseconds. Multiply by 1000 before using it where millisecond times
     * are expected; 1554617768 seconds becomes 1554617768000 ms.
     */
    private long receptTime;//'患者接入时间（秒时间戳）
    /**
     * Null until set; check it before reading the name, gender or yob.
     */
    private ConsultationPatientBean consultationPatient;
    /**
     * Null until set, in the same way as consultationPatient.
     */
    private SymptomInfoBean symptomInfo;

    /**
     * Only 1 and 2 carry meaning; the int default 0 matches neither.
     */
    private int evaluateStatus;//'评价状态'1未评价 2已评价
    private int msgCloseStatus;//'关闭状态'0未关闭 1关闭
    /**
     * Here 1 means show, the opposite of isShowRefund, so the unset default 0 hides the button.
     */
    private int isShowCloseChatBtn;//'是否显示关闭诊单按钮 0不显示 1显示'
    /**
     * 是否显示开单按钮(0:关闭;1:显示)
     */
    private int isShowDiagnosisBtn;

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public int getIsShowRefund() {
        return isShowRefund;
    }

    public void setIsShowRefund(int isShowRefund) {
        this.isShowRefund = isShowRefund;
    }

    public String getTipMessage() {
        return tipMessage;
    }

    public void setTipMessage(String tipMessage) {
        this.tipMessage = tipMessage;
    }

    public long getConsultationId() {
        return consultationId;
    }

    public void setConsultationId(long consultationId) {
        this.consultationId = consultationId;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public int getIsShowEndDate() {
        return isShowEndDate;
    }

    public void setIsShowEndDate(int isShowEndDate) {
        this.isShowEndDate = isShowEndDate;
    }

    public int getEvaluateStatus() {
        return evaluateStatus;
    }

    public void setEvaluateStatus(int evaluateStatus) {
        this.evaluateStatus = evaluateStatus;
    }

    public int getMsgCloseStatus() {
        return msgCloseStatus;
    }

    public void setMsgCloseStatus(int msgCloseStatus) {
        this.msgCloseStatus = msgCloseStatus;
    }

    public int getDiagnosisStatus() {
        return diagnosisStatus;
    }

    public void setDiagnosisStatus(int diagnosisStatus) {
        this.diagnosisStatus = diagnosisStatus;
    }

    public ConsultationPatientBean getConsultationPatient() {
        return consultationPatient;
    }

    public void setConsultationPatient(ConsultationPatientBean consultationPatient) {
        this.consultationPatient = consultationPatient;
    }

    public SymptomInfoBean getSymptomInfo() {
        return symptomInfo;
    }

    public void setSymptomInfo(SymptomInfoBean symptomInfo) {
        this.symptomInfo = symptomInfo;
    }

    public int getCreateType() {
        return createType;
    }

    public void setCreateType(int createType) {
        this.createType = createType;
    }

    public long getReceptTime() {
        return receptTime;
    }

    public void setReceptTime(long receptTime) {
        this.receptTime = receptTime;
    }

    public String getUserFigure() {
        return userFigure;
    }

    public void setUserFigure(String userFigure) {
        this.userFigure = userFigure;
    }

    public int getIsShowDiagnosisBtn() {
        return isShowDiagnosisBtn;
    }

    public void setIsShowDiagnosisBtn(int isShowDiagnosisBtn) {
        this.isShowDiagnosisBtn = isShowDiagnosisBtn;
    }

    public int getIsShowCloseChatBtn() {
        return isShowCloseChatBtn;
    }

    public void setIsShowCloseChatBtn(int isShowCloseChatBtn) {
        this.isShowCloseChatBtn = isShowCloseChatBtn;
    }

    /**
     * Patient part of the consultation. Gender uses codes 0, 1 and 2, and yob holds a calendar
     * year. Both are ints that default to 0, which for gender coincides with the unknown code.
     */
    public static class ConsultationPatientBean {


        /**
         * name : ceshiya
         * gender (integer, optional): 性别（0未知， 1男， 2女） ,
         * yob (integer, optional): 出生年（公元历年，格式：YYYY）
         */

        private String name;
        private int gender;
        private int yob;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getYob() {
            return yob;
        }

        public void setYob(int yob) {
            this.yob = yob;
        }


    }

    /**
     * Symptom part of the consultation: a creation time, shown in the sample as a 13-digit
     * millisecond value, lists of body points and drug allergies, and a sick-duration label. The
     * lists are null, not empty, until they are set.
     */
    public static class SymptomInfoBean {


        /**
         * createAt : 1554617768000
         * pointList : []
         * drugAllergyHistory : []
         * "sickTimeName": "0-6个月"
         */

        private long createAt;
        /**
         * Returned and stored as the same list reference, with no copy made inside this class.
         */
        private List<String> pointList;
        private List<String> drugAllergyHistory;
        private String sickTimeName;

        public String getSickTimeName() {
            return sickTimeName;
        }

        public void setSickTimeName(String sickTimeName) {
            this.sickTimeName = sickTimeName;
        }

        public long getCreateAt() {
            return createAt;
        }

        public void setCreateAt(long createAt) {
            this.createAt = createAt;
        }

        public List<String> getPointList() {
            return pointList;
        }

        public void setPointList(List<String> pointList) {
            this.pointList = pointList;
        }

        public List<String> getDrugAllergyHistory() {
            return drugAllergyHistory;
        }

        public void setDrugAllergyHistory(List<String> drugAllergyHistory) {
            this.drugAllergyHistory = drugAllergyHistory;
        }
    }
}
