package com.pellevo.masterworker.bean;

import org.litepal.crud.LitePalSupport;

/**
 * 本地保存的推送消息，type : SYSTEM / REPAIR / RECOVER / ANNOUNCEMENT
 */
public class SystemMsg extends LitePalSupport {

    long id;
    String type;
    String title;
    String content;
    String createTime;
    boolean isRead;

    public SystemMsg() {
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
