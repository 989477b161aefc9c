package cz.talretro.util.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Thin helper over one connection; it never closes or commits the connection, which stays with the
 * caller, typically TxManager.
 */
public final class JdbcTemplate {

    public final Connection connection;

    public JdbcTemplate(Connection connection) {
        this.connection = connection;
    }

    // query

    /**
     * Calls {@link #query(String, RowMapper, RecordFilter, Parameter...)} with {@link RecordFilter.Defaults#acceptAll()} as the record filter.
     *
     * @see #query(String, RowMapper, RecordFilter, Parameter...)
     */
    public <T> List<T> query(String sql, RowMapper<T> rowMapper, Parameter... params) throws JdbcException {
        return query(sql, rowMapper, RecordFilter.Defaults.<T>acceptAll(), params);
    }

    /**
     * Runs the provided SQL with parameters and runs the {@code rowMapper} on each row returned by the SQL query provided that the row passes
     * through the {@code recordFilter}.
     *
     * @throws JdbcException if an exception occurs during the execution of the query or the row mapping.
     * @return a {@link List} of all mapped rows of the query. If a row in the underlying ResultSet does not pass through the {@code recordFilter}, it
     * is not included in the list.
     */
    public <T> List<T> query(String sql, RowMapper<T> rowMapper, RecordFilter<T> recordFilter, Parameter... params) throws JdbcException {
        // Only the first SQLException is kept; failures while closing are recorded only when
        // nothing failed earlier, so the root cause is the one reported.
        SQLException exception = null;
        List<T> result = new ArrayList<T>();

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = prepareStatement(sql, params);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Every row is mapped before filtering, so the filter sees mapped objects and the
                // mapper runs even for rows that are later dropped.
                T record = rowMapper.mapRow(rs);
                if (recordFilter.accept(record)) {
                    result.add(record);
                }
            }
        } catch (SQLException e) {
            exception = e;
        } finally {
            // Result set is closed before the statement; each close has its own try so one failure
            // does not skip the other.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    if (exception == null) {
                        exception = e;
                    }
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    if (exception == null) {
                        exception = e;
                    }
                }
            }
        }
        // The exception is thrown after cleanup so it cannot be hidden by a failing close.
        if (exception != null) {
            throw new JdbcException("Failed to query", sql, exception);
        }
        return result;
    }

    /**
     * Runs the provided SQL with the provided parameters and does not return anything. Please note that the underlying implementation uses
     * {@link RowMappers#VOID_ROW_MAPPER} that returns {@code null} for each row.
     *
     * @throws SQLException if the query fails with an {@link SQLException}.
     */
    public void queryVoid(String sql, Parameter... params) throws SQLException, JdbcException {
        try {
            // Any rows are read only to run the statement; the mapper yields null and the default
            // null is discarded.
            queryForSingle(sql, RowMappers.VOID_ROW_MAPPER, null, params);
        } catch (JdbcException e) {
            /*
             * The SQLException wrapped in the JdbcException is rethrown unwrapped, so that callers catching {@link SQLException} still get it.
             */
            if (e.getCause() instanceof SQLException) {
                // A JdbcException is unchecked, so the cause is unwrapped here for callers that
                // declare SQLException.
                throw (SQLException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Runs a query with provided SQL and parameters and returns single object based on the provided {@link RowMapper}.
     *
     * @param defaultValue the value returned in case the provided ResultSet is empty.
     * @param sql          the SQL to be queried. You should mind the fact that this method will retrieve a single row from the underlying result
     *                     set.
     * @param paramValues  the parameter values for the specified {@code sql}
     * @throws JdbcException if an exception occurs during the execution of the query or the row mapping.
     * @return the mapped single result of the underlying query or {@code defaultValue} in case the query did not return a row.
     */
    public <T> T queryForSingle(String sql, RowMapper<T> rowMapper, T defaultValue, Parameter... paramValues) throws JdbcException {
        SQLException exception = null;
        T result = null;

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = prepareStatement(sql, paramValues);
            rs = stmt.executeQuery();
            // Only the first row is read; any further rows are ignored without error.
            if (!rs.next()) {
                result = defaultValue;
            } else {
                result = rowMapper.mapRow(rs);
            }
        } catch (SQLException e) {
            exception = e;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    if (exception == null) {
                        exception = e;
                    }
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    if (exception == null) {
                        exception = e;
                    }
                }
            }
        }
        if (exception != null) {
            throw new JdbcException("Failed to query single object", sql, exception);
        }
        return result;
    }

    /**
     * For convenience, some common queries are provided.
     */

    /**
     * @see #query(String, RowMapper, Parameter...)
     */
    public <T> List<T> query(String sql, RowMapper<T> rowMapper, List<Parameter> params) throws JdbcException {
        return query(sql, rowMapper, params.toArray(new Parameter[params.size()]));
    }

    /**
     * @see #query(String, RowMapper, RecordFilter, Parameter...)
     */
    public <T> List<T> query(String sql, RowMapper<T> rowMapper, RecordFilter<T> rowFilter, List<Parameter> params) {
        return query(sql, rowMapper, rowFilter, params.toArray(new Parameter[params.size()]));
    }

    /**
     * @see #queryForSingle(String, RowMapper, Object, Parameter...)
     */
    public <T> T queryForSingle(String sql, RowMapper<T> rowMapper, T defaultValue, List<Parameter> params) throws JdbcException {
        return queryForSingle(sql, rowMapper, defaultValue, params.toArray(new Parameter[params.size()]));
    }

    public boolean queryForBoolean(String sql, Parameter... params) throws JdbcException {
        // These defaults also apply when the query returns no row, so an empty result cannot be
        // told apart from a real false, 0 or 0L.
        return queryForSingle(sql, RowMappers.BOOLEAN_ROW_MAPPER, false, params);
    }

    public int queryForInt(String sql, Parameter... params) throws JdbcException {
        return queryForSingle(sql, RowMappers.INTEGER_ROW_MAPPER, 0, params);
    }

    public long queryForLong(String sql, Parameter... params) throws JdbcException {
        return queryForSingle(sql, RowMappers.LONG_ROW_MAPPER, 0L, params);
    }

    public String queryForString(String sql, Parameter... params) throws JdbcException {
        return queryForSingle(sql, RowMappers.STRING_ROW_MAPPER, null, params);
    }

    public byte[] queryForBytes(String sql, Parameter... params) throws JdbcException {
        return queryForSingle(sql, RowMappers.BYTES_ROW_MAPPER, null, params);
    }

    /**
     * Calls {@code executeUpdate} on a {@link PreparedStatement} created from {@code sql}.
     */
    public int update(String sql, Parameter... params) throws JdbcException {
        // -1 is returned only if it is never overwritten, which cannot happen because any failure
        // throws.
        int result = -1;
        SQLException exception = null;

        PreparedStatement stmt = null;
        try {
            stmt = prepareStatement(sql, params);
            result = stmt.executeUpdate();
        } catch (SQLException e) {
            exception = e;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    if (exception == null) {
                        exception = e;
                    }
                }
            }
        }
        if (exception != null) {
            throw new JdbcException("Failed to update", sql, exception);
        }
        return result;
    }

    /** @see #update(String, Parameter...) */
    public int update(String sql, List<Parameter> params) throws JdbcException {
        return update(sql, params.toArray(new Parameter[params.size()]));
    }

    // private

    private PreparedStatement prepareStatement(String sql, Parameter... params) throws SQLException {
        PreparedStatement stmt = connection.prepareStatement(sql);

        try {
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    // JDBC parameter indexes start at 1, so array element i binds to placeholder i +
                    // 1.
                    params[i].apply(stmt, i + 1);
                }
            }
        } catch (SQLException e) {
            stmt.close();
            throw e;
        }

        return stmt;
    }
}
