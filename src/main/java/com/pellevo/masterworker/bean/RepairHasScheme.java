/*
 * Priced link between a repair and one scheme. The price belongs to this link, while the scheme's
 * name lives in the nested Scheme. checked holds the selection state.
 */
package com.pellevo.masterworker.bean;

public class RepairHasScheme {

    String id;
    double price;
    boolean checked;
    Scheme scheme;

    public String getId() {
        return id;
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

    public Scheme getScheme() {
        return scheme;
    }

    /**
     * Scheme identity; only its name is readable, and ChooseQuestionDetailDialog reads it for each
     * radio button label.
     */
    public static class Scheme {
        String id;
        String name;

        public String getName() {
            return name;
        }
    }
}
