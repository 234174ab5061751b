/*
 * Holds one message entry: an int type, a SystemMsg payload and an unread count. All three are set
 * together by the only constructor, and setters can change them later. Because that constructor
 * takes arguments, the class has no no-argument constructor, so every instance must be built with
 * all three values.
 */
package com.pellevo.masterworker.bean;

public class Message {
    public Message(int type, SystemMsg msg, int unReadCount) {
        this.type = type;
        this.msg = msg;
        this.unReadCount = unReadCount;
    }


    /**
     * type : 101
     * msg : {"id":15,"title":"ffff","content":"fasfasf","status":1,"pubClass":1}
     * unReadCount : 0
     */

    int type;
    SystemMsg msg;
    int unReadCount;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SystemMsg getMsg() {
        return msg;
    }

    public void setMsg(SystemMsg msg) {
        this.msg = msg;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }


}
