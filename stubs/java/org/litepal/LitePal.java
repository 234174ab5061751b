// Stand-in for LitePal's LitePal facade: query, delete and update by WHERE clause with ? arguments.
package org.litepal;

import android.content.ContentValues;

public class LitePal {

    /** conditions[0] is a WHERE clause with ? placeholders, the rest its arguments. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalDatabase.get().delete(modelClass, conditions);
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return LitePalDatabase.get().update(modelClass, values, conditions);
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return LitePalDatabase.get().update(modelClass, values, new String[]{"id = ?", String.valueOf(id)});
    }
}
