/*
 * One entry of AdBean.dataList; Gson fills the title, link and description by field name from the
 * answer JSON.
 */
package com.galrera.framework.bean;

public class AdMaterialBean {

    private String title;
    private String link;
    private String materialDesc;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getMaterialDesc() {
        return materialDesc;
    }
}
