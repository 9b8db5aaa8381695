/*
 * Derives a table layout from a bean class by reflection and converts between bean objects and
 * rows. The constructor chooses the fields once, and createTable, toValues and fromCursor all walk
 * that same list, so the schema, the written values and the read values stay in step. Reading
 * matches columns by name, so the order of the fields does not matter.
 */
package com.draledex.game.user;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps a bean's public fields to the columns of its table: one column per field, named as the
 * field. Text and numbers are stored as they are; lists and nested beans as JSON text.
 */
class BeanColumns<T> {

    private static final Gson GSON = new Gson();

    private final Class<T> type;
    private final List<Field> fields = new ArrayList<>();

    BeanColumns(Class<T> type) {
        this.type = type;
        // getFields includes public fields inherited from superclasses and returns them in no
        // fixed order.
        for (Field field : type.getFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !Modifier.isFinal(mod)) {
                fields.add(field);
            }
        }
    }

    /** CREATE TABLE statement; a unique column replaces the row with the same value. */
    String createTable(String table, String uniqueColumn) {
        // Example: a bean with public int id and String name, with uniqueColumn "id", gives CREATE
        // TABLE t (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER UNIQUE ON CONFLICT REPLACE,
        // name TEXT); a null uniqueColumn matches no field.
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table)
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            sql.append(", ").append(field.getName()).append(isNumber(field) ? " INTEGER" : " TEXT");
            if (field.getName().equals(uniqueColumn)) {
                sql.append(" UNIQUE ON CONFLICT REPLACE");
            }
        }
        return sql.append(")").toString();
    }

    ContentValues toValues(T bean) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                Object value = field.get(bean);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Integer) {
                    values.put(name, ((Number) value).intValue());
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else {
                    // Any value that is not null, a String, an Integer or a Long, including a
                    // Boolean or a Double, becomes Gson JSON text; for example, Boolean false is
                    // stored as the text false.
                    values.put(name, GSON.toJson(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    T fromCursor(Cursor cursor) {
        try {
            // Needs a no-argument constructor that reflection can reach; otherwise the reflection
            // error is rethrown wrapped in IllegalStateException.
            T bean = type.newInstance();
            for (Field field : fields) {
                int index = cursor.getColumnIndex(field.getName());
                // A field whose column is not in the cursor keeps the value the constructor gave
                // it.
                if (index < 0) {
                    continue;
                }
                Class<?> ft = field.getType();
                if (ft == int.class || ft == Integer.class) {
                    // A NULL column gives null to an Integer or Long field, but an int or long
                    // field is read with getInt or getLong, which turns NULL into 0 on SQLite
                    // cursors.
                    if (!cursor.isNull(index) || ft == int.class) {
                        field.set(bean, cursor.getInt(index));
                    } else {
                        field.set(bean, null);
                    }
                } else if (ft == long.class || ft == Long.class) {
                    if (!cursor.isNull(index) || ft == long.class) {
                        field.set(bean, cursor.getLong(index));
                    } else {
                        field.set(bean, null);
                    }
                } else if (cursor.isNull(index)) {
                    field.set(bean, null);
                } else if (ft == String.class) {
                    field.set(bean, cursor.getString(index));
                } else {
                    // JSON text is read back with the field's generic type, so a List<T> field
                    // gets T elements rather than Gson's default maps.
                    field.set(bean, GSON.fromJson(cursor.getString(index), field.getGenericType()));
                }
            }
            return bean;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isNumber(Field field) {
        Class<?> ft = field.getType();
        return ft == int.class || ft == Integer.class || ft == long.class || ft == Long.class;
    }
}
