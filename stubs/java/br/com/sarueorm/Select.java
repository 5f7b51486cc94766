/*
 * Stand-in for the sarueorm library's query builder: Select.from(Class).where(clause, args).list()
 * runs "SELECT * FROM <table> WHERE <clause>", with the args bound as parameters.
 */
package br.com.sarueorm;

import java.util.List;

public class Select<T> {

    private final Class<T> type;
    private String clause;
    private String[] args;

    private Select(Class<T> type) {
        this.type = type;
    }

    public static <T> Select<T> from(Class<T> type) {
        return new Select<>(type);
    }

    public Select<T> where(String clause, String[] args) {
        this.clause = clause;
        this.args = args;
        return this;
    }

    public List<T> list() {
        try {
            return SarueOrm.read(SarueOrm.database(type).rawQuery(
                    "SELECT * FROM " + type.getSimpleName() + " WHERE " + clause, args), type);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
