/*
 * Push message kept on the device. Extending LitePalSupport gives it save(), which
 * PushMessageReceiver calls once for each incoming message.
 */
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
    /**
     * Stored as already formatted text; PushMessageReceiver writes it to the minute.
     */
    String createTime;
    /**
     * Defaults to false, so a newly created message counts as unread until setRead(true) is
     * called.
     */
    boolean isRead;

    public SystemMsg() {
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
