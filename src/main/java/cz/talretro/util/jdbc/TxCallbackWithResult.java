/*
 * Work whose return value TxManager's doWithConnection passes back to its caller.
 */
package cz.talretro.util.jdbc;

public interface TxCallbackWithResult<T> {

    T run(JdbcTemplate jdbc);
}
