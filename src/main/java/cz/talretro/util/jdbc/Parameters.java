/*
 * Builds Parameter instances. Each one captures its value in a final field and binds it with the
 * matching PreparedStatement setter when JdbcTemplate's prepareStatement calls apply with a
 * 1-based position. Each toString gives a readable form of the value, so a parameter list can be
 * printed next to its SQL.
 */
package cz.talretro.util.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;

import javax.sql.rowset.serial.SerialBlob;

public final class Parameters {

    private Parameters() {
    }

    /**
     * A zero-length array has no elements to change, so this one instance can be shared;
     * prepareStatement's loop then binds nothing.
     */
    public static final Parameter[] NO_PARAMS = new Parameter[0];

    public static Parameter bool(final boolean value) {
        return new Parameter() {

            @Override
            public void apply(PreparedStatement stmt, int parameterIndex) throws SQLException {
                stmt.setBoolean(parameterIndex, value);
            }

            @Override
            public String toString() {
                return Boolean.toString(value);
            }
        };
    }

    public static Parameter integer(final int value) {
        return new Parameter() {

            @Override
            public void apply(PreparedStatement stmt, int parameterIndex) throws SQLException {
                stmt.setInt(parameterIndex, value);
            }

            @Override
            public String toString() {
                return Integer.toString(value);
            }
        };
    }

    public static Parameter longInt(final long value) {
        return new Parameter() {

            @Override
            public void apply(PreparedStatement stmt, int parameterIndex) throws SQLException {
                stmt.setLong(parameterIndex, value);
            }

            @Override
            public String toString() {
                return Long.toString(value);
            }
        };
    }

    public static Parameter string(final String value) {
        return new Parameter() {

            @Override
            public void apply(PreparedStatement stmt, int parameterIndex) throws SQLException {
                // A null value is handed to setString unchanged, and toString shows it as the word
                // null.
                stmt.setString(parameterIndex, value);
            }

            @Override
            public String toString() {
                return value == null ? "null" : value;
            }
        };
    }

    /**
     * This parameter sets the values by calling {@link PreparedStatement#setTimestamp(int, Timestamp)} where the 1st parameter is the unix timestamp in
     * milliseconds.
     */
    public static Parameter timestamp(final long value) {
        return new Parameter() {

            @Override
            public void apply(PreparedStatement stmt, int parameterIndex) throws SQLException {
                // The long is taken as milliseconds since the epoch, so 0 is the epoch instant
                // itself; a new Timestamp is built on each apply, so a reused Parameter never
                // shares one mutable Timestamp between statements.
                stmt.setTimestamp(parameterIndex, new Timestamp(value));
            }

            @Override
            public String toString() {
                // Prints the raw millisecond count, not a formatted date.
                return Long.toString(value);
            }
        };

    }

    /**
     * Calls {@link PreparedStatement#setBytes(int, byte[])}.
     */
    public static Parameter bytes(final byte[] value) {
        return new Parameter() {

            @Override
            public void apply(PreparedStatement stmt, int parameterIndex) throws SQLException {
                // The array is held by reference, so changes the caller makes to it before apply
                // are the values that get bound.
                stmt.setBytes(parameterIndex, value);
            }

            @Override
            public String toString() {
                // Arrays.toString prints each byte as a signed decimal, for example bytes 1 and -1
                // give "[1, -1]"; a null array gives "null".
                return Arrays.toString(value);
            }
        };
    }

    /**
     * Wraps the byte array in a {@link SerialBlob} and calls {@link PreparedStatement#setBlob(int, java.sql.Blob)}.
     */
    public static Parameter serialBlob(final byte[] value) {
        return new Parameter() {

            @Override
            public void apply(PreparedStatement stmt, int parameterIndex) throws SQLException {
                // A new SerialBlob is built on every apply; an SQLException from its constructor
                // reaches prepareStatement, which closes the statement and rethrows.
                stmt.setBlob(parameterIndex, new SerialBlob(value));
            }

            @Override
            public String toString() {
                return Arrays.toString(value);
            }
        };
    }
}
