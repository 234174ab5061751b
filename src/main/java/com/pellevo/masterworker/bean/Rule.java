/*
 * Rule text with its detail, a detail id and a price. rule and ruleDetail can be read and written,
 * while recoverModelRoleDetailId and price are write-only here. SubmitModelRules carries a list of
 * these.
 */
package com.pellevo.masterworker.bean;

public class Rule {

    String rule;
    String ruleDetail;
    String recoverModelRoleDetailId;
    double price;

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getRuleDetail() {
        return ruleDetail;
    }

    public void setRuleDetail(String ruleDetail) {
        this.ruleDetail = ruleDetail;
    }

    public void setRecoverModelRoleDetailId(String recoverModelRoleDetailId) {
        this.recoverModelRoleDetailId = recoverModelRoleDetailId;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
