package com.wellano.qrcodefour.Entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.util.Date;
import org.greenrobot.greendao.annotation.Generated;

@Entity
public class QrcodeRecord {

    @Id(autoincrement = true)
    private Long id;
    private String content;
    private Long type;
    private Date createDate;
    private Date update;
    private String templImg;
    private String title;
    private String remark;
    private String requestNo;
    private String param1;
    private String param2;
    @Generated(hash = 802189409)
    public QrcodeRecord(Long id, String content, Long type, Date createDate, Date update,
            String templImg, String title, String remark, String requestNo, String param1,
            String param2) {
        this.id = id;
        this.content = content;
        this.type = type;
        this.createDate = createDate;
        this.update = update;
        this.templImg = templImg;
        this.title = title;
        this.remark = remark;
        this.requestNo = requestNo;
        this.param1 = param1;
        this.param2 = param2;
    }
    @Generated(hash = 421794870)
    public QrcodeRecord() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getContent() {
        return this.content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public Long getType() {
        return this.type;
    }
    public void setType(Long type) {
        this.type = type;
    }
    public Date getCreateDate() {
        return this.createDate;
    }
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
    public Date getUpdate() {
        return this.update;
    }
    public void setUpdate(Date update) {
        this.update = update;
    }
    public String getTemplImg() {
        return this.templImg;
    }
    public void setTemplImg(String templImg) {
        this.templImg = templImg;
    }
    public String getTitle() {
        return this.title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getRemark() {
        return this.remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getRequestNo() {
        return this.requestNo;
    }
    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }
    public String getParam1() {
        return this.param1;
    }
    public void setParam1(String param1) {
        this.param1 = param1;
    }
    public String getParam2() {
        return this.param2;
    }
    public void setParam2(String param2) {
        this.param2 = param2;
    }
}
