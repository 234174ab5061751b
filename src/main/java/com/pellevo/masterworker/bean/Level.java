/*
 * Member level with the point range it covers. name, minPoint and maxPoint are readable, while id
 * and engineerLevel have no getters.
 */
package com.pellevo.masterworker.bean;

public class Level {

    /**
     * id : 1
     * name : 青铜会员
     * engineerLevel : 1
     * minPoint : 0
     * maxPoint : 100
     */

    String id;
    String name;
    int engineerLevel;
    int minPoint;
    int maxPoint;

    public String getName() {
        return name;
    }

    public int getMinPoint() {
        return minPoint;
    }

    public int getMaxPoint() {
        return maxPoint;
    }
}
