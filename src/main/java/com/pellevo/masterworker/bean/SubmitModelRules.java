/*
 * Write-only payload that pairs an id with a list of Rule entries.
 */
package com.pellevo.masterworker.bean;

import java.util.List;

public class SubmitModelRules {

    String id;
    List<Rule> details;

    public void setId(String id) {
        this.id = id;
    }

    public void setDetails(List<Rule> details) {
        this.details = details;
    }
}
