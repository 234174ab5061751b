package com.pellevo.masterworker.bean;

import java.util.List;

/**
 * Fault type with the repair schemes offered under it; checked is the only settable field and
 * holds the selection state.
 */
public class QuestionType {

    String id;
    String name;
    boolean checked;
    List<RepairHasScheme> repairHasSchemes;

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<RepairHasScheme> getRepairHasSchemes() {
        return repairHasSchemes;
    }
}
