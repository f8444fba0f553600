package com.renvozo.skin.patient.data.model;

/**
 * A changed agreement named in the config's upgradeContent: its title and page.
 */
public class UpdatePolicyBean {
    private String title;
    private String url;

    public UpdatePolicyBean(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
