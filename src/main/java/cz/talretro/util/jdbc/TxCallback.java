/*
 * Work TxManager runs with the thread's JdbcTemplate; no result, no checked exceptions.
 */
package cz.talretro.util.jdbc;

public interface TxCallback {
    void run(JdbcTemplate jdbc);
}
