/*
 * One row of the video/list answer (RespVideoBean.rows), with title, link and description filled
 * by Gson from JSON.
 */
package com.galrera.framework.bean;

public class VideoInfoBean {

    private String title;
    private String link;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }
}
