/*
 * Answer of video/list; its list sits under the key rows, not data, and becomes VideoInfoBean
 * entries.
 */
package com.galrera.framework.bean.resp;

import com.galrera.framework.bean.VideoInfoBean;
import java.util.List;

public class RespVideoBean {

    private String code;
    private String msg;
    private List<VideoInfoBean> rows;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<VideoInfoBean> getRows() {
        return rows;
    }
}
