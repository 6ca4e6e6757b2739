/*
 * Stand-in for LitePal's org.litepal.crud.DataSupport (the LitePal library is served by no registry here).
 * Only the calls the app makes: save(), where(...).find(Class), findAll, delete, deleteAll and update,
 * over android.database.sqlite in the database LitePal.initialize opened.
 * Each model class is a table named after the class in lower case, with "id" INTEGER PRIMARY KEY
 * AUTOINCREMENT and one column per declared non-static field of a simple type (int, long, boolean,
 * float, double, String). The table is created on first use.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DataSupport {

    private static final String ID = "id";

    /** Tables already checked against the database in sTablesDb. */
    private static final Set<Class<?>> sTables = new HashSet<>();
    private static SQLiteDatabase sTablesDb;

    /**
     * Inserts this object as a new row and sets its id field, or, when its id already names a row,
     * updates that row. Returns false if the insert failed.
     */
    public boolean save() {
        Class<?> modelClass = getClass();
        SQLiteDatabase db = database(modelClass);
        String table = tableName(modelClass);
        ContentValues values = new ContentValues();
        Field idField = null;
        try {
            for (Field field : columns(modelClass)) {
                if (ID.equalsIgnoreCase(field.getName())) {
                    idField = field;
                } else {
                    putValue(values, field.getName(), field.get(this));
                }
            }
            long id = idField == null ? 0 : ((Number) idField.get(this)).longValue();
            if (id > 0 && db.update(table, values, ID + " = ?", new String[]{String.valueOf(id)}) > 0) {
                return true;
            }
            long newId = db.insert(table, null, values);
            if (newId == -1) {
                return false;
            }
            if (idField != null) {
                if (idField.getType() == long.class || idField.getType() == Long.class) {
                    idField.set(this, newId);
                } else {
                    idField.set(this, (int) newId);
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * where(clause, arg1, arg2 ...): the clause goes into the SQL as written, the rest are the values
     * of its "?" placeholders.
     */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(clause(conditions), args(conditions));
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    /** Deletes the row with this id; returns the number of rows removed. */
    public static int delete(Class<?> modelClass, long id) {
        return database(modelClass).delete(tableName(modelClass), ID + " = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes the rows matching the conditions (all rows when none are given); returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(tableName(modelClass), clause(conditions), args(conditions));
    }

    /** Writes the values (column name to value) into the row with this id; returns the rows changed. */
    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return database(modelClass).update(tableName(modelClass), values, ID + " = ?", new String[]{String.valueOf(id)});
    }

    private static <T> List<T> query(Class<T> modelClass, String where, String[] args) {
        SQLiteDatabase db = database(modelClass);
        String sql = "select * from " + tableName(modelClass) + (where == null ? "" : " where " + where);
        List<T> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            List<Field> fields = columns(modelClass);
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    // A NULL column leaves the field at the value the class gives it.
                    if (index != -1 && !cursor.isNull(index)) {
                        readValue(cursor, index, field, model);
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /** The model's column fields: declared non-static, non-transient fields of a simple type, superclasses included. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return type == String.class ? "TEXT" : null;
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            values.put(column, (String) value);
        }
    }

    private static void readValue(Cursor cursor, int index, Field field, Object model) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == int.class || type == Integer.class) {
            field.set(model, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(model, cursor.getLong(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(model, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(model, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(model, cursor.getDouble(index));
        } else {
            field.set(model, cursor.getString(index));
        }
    }

    /** The database, with the model's table created on first use. */
    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (db != sTablesDb) {
            sTables.clear();
            sTablesDb = db;
        }
        if (sTables.add(modelClass)) {
            String table = tableName(modelClass);
            List<Field> fields = columns(modelClass);
            StringBuilder sql = new StringBuilder("create table if not exists " + table
                    + " (" + ID + " integer primary key autoincrement");
            for (Field field : fields) {
                if (!ID.equalsIgnoreCase(field.getName())) {
                    sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    /** The query object where(...) returns; the clause may carry its own "order by" / "limit". */
    public static class ClusterQuery {
        private final String mWhere;
        private final String[] mArgs;

        ClusterQuery(String where, String[] args) {
            mWhere = where;
            mArgs = args;
        }

        /** Runs "select * from table where clause" and returns the rows as model objects (an ArrayList). */
        public <T> List<T> find(Class<T> modelClass) {
            return query(modelClass, mWhere, mArgs);
        }
    }
}
