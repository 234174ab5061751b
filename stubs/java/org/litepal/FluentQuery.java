// Stand-in for LitePal's FluentQuery: the result of LitePal.where(...).
package org.litepal;

import java.util.List;

/**
 * Keeps only the WHERE conditions; LitePal's select, order, limit and offset calls are not offered
 * here.
 */
public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePalDatabase.get().query(modelClass, conditions, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = LitePalDatabase.get().query(modelClass, conditions, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findLast(Class<T> modelClass) {
        List<T> list = find(modelClass);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
