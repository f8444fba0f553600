package com.renvozo.skin.patient.presenttation.discover;

/**
 * A hot skin question of the discover page; each one gets a tab of goods.
 */
public class DiscoverQuestionBean {
    private String skinQuesNo;
    private String skinQuesName;

    public String getSkinQuesNo() {
        return skinQuesNo;
    }

    public String getSkinQuesName() {
        return skinQuesName;
    }
}
