/*
 * Supplies the Connection that TxManager uses for each outermost call, then closes.
 */
package cz.talretro.util.jdbc;

import java.sql.Connection;

public interface ConnectionSource {
    Connection createConnection();
}
