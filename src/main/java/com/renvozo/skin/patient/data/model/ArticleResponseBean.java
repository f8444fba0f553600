/*
 * Wraps one page as a list of ArticleBean; getList returns null until setList runs.
 */
package com.renvozo.skin.patient.data.model;

/**
 * A page of the home feed.
 */
public class ArticleResponseBean {
    private java.util.List<ArticleBean> list;

    public java.util.List<ArticleBean> getList() {
        return list;
    }

    public void setList(java.util.List<ArticleBean> list) {
        this.list = list;
    }
}
