/*
 * Holds the ad/list answer's materials; null when the JSON lacks dataList.
 */
package com.galrera.framework.bean;

import java.util.List;

public class AdBean {

    private List<AdMaterialBean> dataList;

    public List<AdMaterialBean> getDataList() {
        return dataList;
    }
}
