/*
 * Phone model with id, name, icon image and price. It is Serializable, and its iconImg is an
 * ImageBean, which is Serializable as well, so the whole object can be serialized.
 */
package com.pellevo.masterworker.bean;

import java.io.Serializable;

public class MobileModel implements Serializable {

    /**
     * id : 1
     * name : 机型名称
     * iconImg : {"url":"...","fileName":"...","uid":"..."}
     * price : 0.0
     */

    String id;
    String name;
    ImageBean iconImg;
    double price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ImageBean getIconImg() {
        return iconImg;
    }

    public double getPrice() {
        return price;
    }
}
