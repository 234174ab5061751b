/*
 * Phone brand with the list of its models; checked is the only field with a setter, so selection
 * state can be changed in place.
 */
package com.pellevo.masterworker.bean;

import java.util.List;

public class Brand {

    String id;
    String name;
    boolean checked;
    List<MobileModel> models;

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<MobileModel> getModels() {
        return models;
    }
}
