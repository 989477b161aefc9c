/*
 * Per-row predicate that JdbcTemplate.query checks after mapping; records it rejects are left out.
 */
package cz.talretro.util.jdbc;

public interface RecordFilter<T> {

    boolean accept(T record);

    class Defaults {

        public static <T> RecordFilter<T> acceptAll() {
            return new RecordFilter<T>() {

                @Override
                public boolean accept(T record) {
                    return true;
                }
            };
        }
    }
}
