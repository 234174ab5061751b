/*
 * Plain data holder for one engineer record, with a string id, a nickname, an ImageBean
 * attachment, recover and repair counts, and a Level. Each of the six fields has a getter and a
 * setter, and none of them checks or converts its value. The fields are package-private, so code
 * in the same package can also read or write them directly. Until they are set, the two counts are
 * 0 and the object fields are null, so readers of the attachment or level must allow for null.
 */
package com.pellevo.masterworker.bean;

public class Engineer {

    /**
     * id : 5
     * nickname : 师傅1234
     * attachment : {"url":"/client/upload/cbcdf8ed-1c74-4bbb-b56e-18b2f6f7da23.png","fileName":"p360_1560080399799.png","uid":"cbcdf8ed-1c74-4bbb-b56e-18b2f6f7da23"}
     * recoverCount : 0
     * repairCount : 0
     * level : {"id":1,"name":"青铜会员","engineerLevel":1}
     */

    String id;
    String nickname;
    ImageBean attachment;
    int recoverCount;
    int repairCount;
    Level level;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public ImageBean getAttachment() {
        return attachment;
    }

    public void setAttachment(ImageBean attachment) {
        this.attachment = attachment;
    }

    public int getRepairCount() {
        return repairCount;
    }

    public void setRepairCount(int repairCount) {
        this.repairCount = repairCount;
    }

    public int getRecoverCount() {
        return recoverCount;
    }

    public void setRecoverCount(int recoverCount) {
        this.recoverCount = recoverCount;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }
}
