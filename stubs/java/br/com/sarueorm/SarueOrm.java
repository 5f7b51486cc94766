/*
 * Stand-in for the sarueorm library (not served by any registry): a small ORM over Android's own
 * SQLite. One table per model class, named after the class, with a column per stored field and
 * "id" as the key. Dates are stored as text "yyyy-MM-dd HH:mm:ss"; lists are not stored.
 */
package br.com.sarueorm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SarueOrm {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static SQLiteDatabase database;
    private static final Set<Class<?>> tables = new HashSet<>();

    public static synchronized void init(Context context) {
        database = context.openOrCreateDatabase("sarueorm.db", Context.MODE_PRIVATE, null);
        tables.clear();
    }

    /** The database, with the table of this class created when it is first used. */
    public static synchronized SQLiteDatabase database(Class<?> type) {
        if (tables.add(type)) {
            StringBuilder columns = new StringBuilder();
            for (Field field : fields(type)) {
                columns.append(columns.length() == 0 ? "" : ", ").append(field.getName());
                columns.append(field.getName().equals("id") ? " INTEGER PRIMARY KEY" : isInteger(field) ? " INTEGER" : " TEXT");
            }
            database.execSQL("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (" + columns + ")");
        }
        return database;
    }

    /** Inserts the object, or replaces the row that has its id. */
    public static void save(Object object) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(object.getClass())) {
                Object value = field.get(object);
                if (value instanceof Date) {
                    value = new SimpleDateFormat(DATE_FORMAT).format((Date) value);
                } else if (value instanceof Boolean) {
                    value = (Boolean) value ? 1 : 0;
                }
                values.put(field.getName(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        database(object.getClass()).insertWithOnConflict(object.getClass().getSimpleName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    static <T> List<T> read(Cursor cursor, Class<T> type) throws Exception {
        List<T> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            T object = type.getDeclaredConstructor().newInstance();
            for (Field field : fields(type)) {
                String value = cursor.getString(cursor.getColumnIndexOrThrow(field.getName()));
                Class<?> kind = field.getType();
                if (value == null) {
                    continue;
                } else if (kind == Date.class) {
                    field.set(object, new SimpleDateFormat(DATE_FORMAT).parse(value));
                } else if (kind == Long.class || kind == long.class) {
                    field.set(object, Long.valueOf(value));
                } else if (kind == Boolean.class || kind == boolean.class) {
                    field.set(object, "1".equals(value));
                } else {
                    field.set(object, value);
                }
            }
            list.add(object);
        }
        cursor.close();
        return list;
    }

    private static boolean isInteger(Field field) {
        Class<?> kind = field.getType();
        return kind == Long.class || kind == long.class || kind == Boolean.class || kind == boolean.class;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Collection.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
