/*
 * Binds one value to a PreparedStatement; JdbcTemplate passes 1-based positions.
 */
package cz.talretro.util.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface Parameter {
    void apply(PreparedStatement stmt, int parameterIndex) throws SQLException;
}
