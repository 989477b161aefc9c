/*
 * Shared stateless mappers that each read column 1 of the current row, used by JdbcTemplate's
 * queryForX helpers and queryVoid.
 */
package cz.talretro.util.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class RowMappers {

    private RowMappers() {
    }

    public static final RowMapper<Void> VOID_ROW_MAPPER = new RowMapper<Void>() {

        @Override
        public Void mapRow(ResultSet rs) throws SQLException {
            // Ignores the row; queryVoid only needs the statement run.
            return null;
        }
    };

    public static final RowMapper<Boolean> BOOLEAN_ROW_MAPPER = new RowMapper<Boolean>() {

        @Override
        public Boolean mapRow(ResultSet rs) throws SQLException {
            // getBoolean gives false for SQL NULL, the same as queryForBoolean's default when
            // there is no row.
            return rs.getBoolean(1);
        }
    };

    public static final RowMapper<Integer> INTEGER_ROW_MAPPER = new RowMapper<Integer>() {

        @Override
        public Integer mapRow(ResultSet rs) throws SQLException {
            // getInt gives 0 for SQL NULL, the same as queryForInt's default when there is no row.
            return rs.getInt(1);
        }
    };

    public static final RowMapper<Long> LONG_ROW_MAPPER = new RowMapper<Long>() {

        @Override
        public Long mapRow(ResultSet rs) throws SQLException {
            return rs.getLong(1);
        }
    };

    public static final RowMapper<String> STRING_ROW_MAPPER = new RowMapper<String>() {

        @Override
        public String mapRow(ResultSet rs) throws SQLException {
            // getString gives null for SQL NULL, matching queryForString's default when there is
            // no row.
            return rs.getString(1);
        }
    };

    public static final RowMapper<byte[]> BYTES_ROW_MAPPER = new RowMapper<byte[]>() {

        @Override
        public byte[] mapRow(ResultSet rs) throws SQLException {
            return rs.getBytes(1);
        }
    };
}
