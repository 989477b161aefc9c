/*
 * Unchecked wrapper for JDBC failures that appends the failing SQL to the message when it is
 * known; TxManager passes null SQL for commit, rollback and close errors.
 */
package cz.talretro.util.jdbc;

import java.sql.SQLException;

public final class JdbcException extends RuntimeException {

    private final String sql;

    public JdbcException(String message, String sql, Exception cause) {
        super(message, cause);
        this.sql = sql;
    }

    @Override
    public String getMessage() {
        if (sql == null) {
            return super.getMessage();
        }

        return super.getMessage() + " for SQL '" + sql + "'";
    }

    /**
     * Returns the cause only when it is an SQLException, otherwise this wrapper.
     */
    public Exception preferSQLException() {
        return getCause() instanceof SQLException ? (Exception) getCause() : this;
    }
}
