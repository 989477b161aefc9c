/*
 * Work returning T that may throw E; an outermost call rolls back, then rethrows E.
 */
package cz.talretro.util.jdbc;

public interface TxCallbackWithResultE<T, E extends Exception> {

    T run(JdbcTemplate jdbc) throws E;
}
