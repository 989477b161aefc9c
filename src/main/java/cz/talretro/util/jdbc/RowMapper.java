/*
 * Turns the current ResultSet row into one value; JdbcTemplate moves the cursor.
 */
package cz.talretro.util.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface RowMapper<T> {

    T mapRow(ResultSet rs) throws SQLException;
}
