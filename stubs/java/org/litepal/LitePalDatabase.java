// Internal part of the LitePal stand-in: one SQLite file, a table per model class, rows mapped by reflection.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class LitePalDatabase extends SQLiteOpenHelper {
    private static final String ID = "id";
    private static LitePalDatabase instance;

    private final Context context;
    private final Set<String> createdTables = new HashSet<>();

    private LitePalDatabase(Context context) {
        // The file name and version are fixed, and onUpgrade does nothing. LitePal takes both from
        // litepal.xml and changes its tables when that version rises.
        super(context, "litepal.db", null, 1);
        this.context = context;
    }

    /** The database of the current application (a new application instance, e.g. per test, gets a new helper). */
    public static synchronized LitePalDatabase get() {
        Context context = LitePalApplication.getContext();
        if (instance == null || instance.context != context) {
            instance = new LitePalDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tables are created on first use of each model class
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized boolean save(Object model) {
        String table = table(model.getClass());
        ContentValues values = new ContentValues();
        Field idField = null;
        try {
            for (Field field : columns(model.getClass())) {
                if (field.getName().equals(ID)) {
                    idField = field;
                } else {
                    put(values, field.getName(), field.get(model));
                }
            }
            long id = idField == null ? 0 : ((Number) idField.get(model)).longValue();
            SQLiteDatabase db = getWritableDatabase();
            if (id > 0) {
                if (db.update(table, values, ID + " = ?", new String[]{String.valueOf(id)}) > 0) {
                    return true;
                }
                values.put(ID, id);
            }
            long rowId = db.insert(table, null, values);
            if (rowId == -1) {
                return false;
            }
            if (idField != null) {
                if (idField.getType() == int.class) {
                    idField.setInt(model, (int) rowId);
                } else {
                    idField.setLong(model, rowId);
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Rows matching conditions (WHERE clause + arguments), ordered by id; limit may be null. */
    public synchronized <T> List<T> query(Class<T> modelClass, String[] conditions, String limit) {
        String table = table(modelClass);
        List<Field> fields = columns(modelClass);
        List<T> result = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(table, null, where(conditions), args(conditions),
                null, null, ID, limit);
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (Field field : fields) {
                    int col = cursor.getColumnIndex(field.getName());
                    if (col >= 0 && !cursor.isNull(col)) {
                        read(cursor, col, field, model);
                    }
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    public synchronized int delete(Class<?> modelClass, String[] conditions) {
        return getWritableDatabase().delete(table(modelClass), where(conditions), args(conditions));
    }

    public synchronized int update(Class<?> modelClass, ContentValues values, String[] conditions) {
        return getWritableDatabase().update(table(modelClass), values, where(conditions), args(conditions));
    }

    /** Table name of a model class; creates the table on first use. */
    private String table(Class<?> modelClass) {
        // Tables come from the class's fields on first use and are never altered afterwards, so a
        // field added to an existing table gets no column. LitePal builds its tables from the
        // mapping list in litepal.xml.
        String name = modelClass.getSimpleName();
        if (!createdTables.contains(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name)
                    .append("\" (\"" + ID + "\" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass)) {
                if (!field.getName().equals(ID)) {
                    sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
                }
            }
            getWritableDatabase().execSQL(sql.append(")").toString());
            createdTables.add(name);
        }
        return name;
    }

    /** Stored fields: non-static, non-transient, of a supported type, up the class hierarchy. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Only long, int, boolean, double and String fields map to columns; columns silently skips
     * fields of any other type, whereas LitePal also stores types such as float, short and Date.
     */
    private static String sqlType(Class<?> type) {
        if (type == long.class || type == int.class || type == boolean.class) {
            return "INTEGER";
        } else if (type == double.class) {
            return "REAL";
        } else if (type == String.class) {
            return "TEXT";
        }
        return null;
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else {
            values.put(key, value.toString());
        }
    }

    private static void read(Cursor cursor, int col, Field field, Object model) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == long.class) {
            field.setLong(model, cursor.getLong(col));
        } else if (type == int.class) {
            field.setInt(model, cursor.getInt(col));
        } else if (type == boolean.class) {
            field.setBoolean(model, cursor.getInt(col) != 0);
        } else if (type == double.class) {
            field.setDouble(model, cursor.getDouble(col));
        } else {
            field.set(model, cursor.getString(col));
        }
    }

    private static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length <= 1 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
