/*
 * Rule group for a model with its priced items. open and each item's checked are the only fields
 * with setters, so they hold changeable state while the rest comes from data.
 */
package com.pellevo.masterworker.bean;

import java.util.List;

public class ModelRule {

    String id;
    String title;
    /**
     * Changed through setOpen and independent of the details list.
     */
    boolean open;
    List<ModelRuleItem> details;

    public String getTitle() {
        return title;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public List<ModelRuleItem> getDetails() {
        return details;
    }

    /**
     * One priced option inside a rule group; checked marks it as chosen and is the only field
     * callers can change.
     */
    public static class ModelRuleItem {
        String id;
        String title;
        double price;
        boolean checked;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public double getPrice() {
            return price;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
