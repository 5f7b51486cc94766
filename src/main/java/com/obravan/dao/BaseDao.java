/*
 * Generic data access over one model class through the ORM. Each subclass passes its class once
 * and gets save, filtered query, column maximum and id lookup for that table. Every call goes
 * straight to the ORM, and nothing is cached here.
 */
package com.obravan.dao;

import android.database.Cursor;

import br.com.sarueorm.SarueOrm;
import br.com.sarueorm.Select;

import java.util.List;

/**
 * What every DAO does over its model's table: store, query, newest value and lookup by id.
 */
public class BaseDao<T> {

    /**
     * Picks the ORM table, and in lastResult names the SQL table.
     */
    private final Class<T> type;

    protected BaseDao(Class<T> type) {
        this.type = type;
    }

    /** Inserts the object, or replaces the row that has its id. */
    public void insertOnUpdate(T object) {
        SarueOrm.save(object);
    }

    /** Rows matching the selection (all when null), with its values as parameters. */
    public List<T> query(String selection, String[] selectionArgs, String groupBy, String orderBy, String limit) {
        // "1" holds for every row, so a null selection returns the whole table, and the later
        // clauses are appended to it. For example, orderBy "created_at desc" alone gives "1 ORDER
        // BY created_at desc".
        String clause = selection == null ? "1" : selection;
        if (groupBy != null) {
            clause += " GROUP BY " + groupBy;
        }
        if (orderBy != null) {
            clause += " ORDER BY " + orderBy;
        }
        if (limit != null) {
            clause += " LIMIT " + limit;
        }
        return Select.from(type).where(clause, selectionArgs).list();
    }

    /** The newest value of the column as text, or null when the table is empty. */
    public String lastResult(String column) {
        // The table is named by the class's simple name, for example News. MAX over an empty table
        // still returns one row holding NULL, so moveToFirst succeeds and getString gives null.
        Cursor cursor = SarueOrm.database(type).rawQuery("SELECT MAX(" + column + ") FROM " + type.getSimpleName(), null);
        cursor.moveToFirst();
        String result = cursor.getString(0);
        cursor.close();
        return result;
    }

    /** The row with this id, or null. */
    public T findById(Long id) {
        // id must not be null, since toString() is called on it. Only the first match is returned.
        List<T> list = Select.from(type).where("id = ?", new String[]{id.toString()}).list();
        return list.isEmpty() ? null : list.get(0);
    }
}
