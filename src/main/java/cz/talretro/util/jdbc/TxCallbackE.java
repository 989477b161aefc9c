/*
 * Like TxCallback but may throw E, which TxManager rethrows unwrapped to callers.
 */
package cz.talretro.util.jdbc;

public interface TxCallbackE<E extends Exception> {
    void run(JdbcTemplate jdbc) throws E;
}
