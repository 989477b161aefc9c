package cz.talretro.util.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Obtains a new connection from the {@link ConnectionSource} for each use that is not nested in a running one.
 */
public final class TxManager {

	private static final Logger LOG = Logger.getLogger(TxManager.class);

	/**
	 * Every use gets the same connection, and it is closed after the first outermost call, so the
	 * manager works for a single top-level use only.
	 */
	public static TxManager onetime(final Connection conn) {
		return new TxManager(new ConnectionSource() {

			@Override
			public Connection createConnection() {
				return conn;
			}
		});
	}

	private final ConnectionSource connectionSource;
	/**
	 * Per-thread marker of the running call; nested calls on the same thread reuse its template
	 * instead of opening a new connection.
	 */
	private final ThreadLocal<JdbcTemplate> currentJdbcTemplate;

	public TxManager(ConnectionSource connectionSource) {
		this.connectionSource = connectionSource;
		this.currentJdbcTemplate = new ThreadLocal<JdbcTemplate>();
	}

	/**
	 * Runs callback in a transaction or propagates the current one.
	 */
	private <T> T doWithConnection(TxCallbackWithResult<T> txCallback, boolean autoCommit) {
		// A nested call joins the outer connection with its commit mode; autoCommit is ignored,
		// and a failure only propagates, leaving the outer call to roll back.
		if (currentJdbcTemplate.get() != null) {
			return txCallback.run(currentJdbcTemplate.get());
		}

		T result = null;
		boolean success = false;
		RuntimeException exception = null;

		Connection conn = null;
		try {
			conn = connectionSource.createConnection();
			// When autoCommit is true each statement commits on its own, so nothing is committed
			// or rolled back below.
			conn.setAutoCommit(autoCommit);

			JdbcTemplate jdbcTemplate = new JdbcTemplate(conn);
			currentJdbcTemplate.set(jdbcTemplate);

			// success stays false for any exception, which leads to rollback.
			result = txCallback.run(jdbcTemplate);
			success = true;

		} catch (RuntimeException e) {
			exception = e;
		} catch (SQLException e) { // type conversion
			exception = new JdbcException("Set auto-commit to " + autoCommit, null, e);
		} finally {
			if (conn != null) {
				if (!autoCommit) {
					if (success) {
						try {
							// The first exception wins; commit, rollback or close failures are
							// logged and reported only if nothing failed earlier.
							conn.commit();
						} catch (Exception e) {
							LOG.error("Couldn't commit transaction", e);
							if (exception == null) {
								exception = new JdbcException("Commit", null, e);
							}
						}
					} else {
						try {
							conn.rollback();
						} catch (Exception e) {
							LOG.error("Couldn't rollback transaction", e);
							if (exception == null) {
								exception = new JdbcException("Rollback", null, e);
							}
						}
					}
				}
				try {
					conn.close();
				} catch (Exception e) {
					LOG.error("Couldn't close connection", e);
					if (exception == null) {
						exception = new JdbcException("Close connection", null, e);
					}
				}
			}
			// Cleared even on failure so the thread does not keep a closed connection for later
			// calls.
			currentJdbcTemplate.remove();
		}

		if (exception != null) {
			throw exception;
		}

		return result;
	}

	/**
	 * Runs callback in a transaction or propagates the current one.
	 */
	public <T> T doInTransaction(TxCallbackWithResult<T> txCallback) {
		return doWithConnection(txCallback, false);
	}

	/**
	 * Runs callback in a transaction or propagates the current one.
	 */
	public void doInTransaction(final TxCallback callback) {
		doWithConnection(new TxCallbackWithResult<Void>() {

			@Override
			public Void run(JdbcTemplate jdbc) {
				callback.run(jdbc);
				return null;
			}
		}, false);
	}

	/**
	 * Runs callback in a transaction or propagates the current one.
	 */
	@SuppressWarnings("serial")
	public <E extends Exception> void doInTransaction(final TxCallbackE<E> callback, final Class<E> eClass) throws E {
		try {
			doWithConnection(new TxCallbackWithResult<Void>() {

				@Override
				public Void run(JdbcTemplate jdbc) {
					try {
						callback.run(jdbc);
						return null;
					} catch (Exception e) {
						if (eClass.isInstance(e)) {
							// Checked exceptions of type E are tunnelled through the unchecked
							// callback and unwrapped below; other checked exceptions become a
							// RuntimeException.
							throw new WrappingException(e);
						}
						if (e instanceof RuntimeException) {
							throw (RuntimeException) e;
						}
						throw new RuntimeException(e);
					}
				}
			}, false);

		} catch (WrappingException wrapper) {
			/*
			 * Unchecked cast; only instances of eClass are wrapped.
			 */
			throw (E) wrapper.wrapped;
		}
	}

	/**
	 * Runs callback in a transaction or propagates the current one.
	 */
	@SuppressWarnings("serial")
	public <T, E extends Exception> T doInTransaction(final TxCallbackWithResultE<T, E> callback, final Class<E> eClass) throws E {
		try {
			return doWithConnection(new TxCallbackWithResult<T>() {

				@Override
				public T run(JdbcTemplate jdbc) {
					try {
						return callback.run(jdbc);
					} catch (Exception e) {
						if (eClass.isInstance(e)) {
							throw new WrappingException(e);
						}
						if (e instanceof RuntimeException) {
							throw (RuntimeException) e;
						}
						throw new RuntimeException(e);
					}
				}
			}, false);

		} catch (WrappingException wrapper) {
			/*
			 * Unchecked cast; only instances of eClass are wrapped.
			 */
			throw (E) wrapper.wrapped;
		}
	}

	/**
	 * Runs callback with auto commit = true or propagates the current transaction.
	 */
	public <T> T doWithAutoCommit(TxCallbackWithResult<T> txCallback) {
		return doWithConnection(txCallback, true);
	}

	/**
	 * Runs callback with auto commit = true or propagates the current transaction.
	 */
	public void doWithAutoCommit(final TxCallback callback) {
		doWithConnection(new TxCallbackWithResult<Void>() {

			@Override
			public Void run(JdbcTemplate jdbc) {
				callback.run(jdbc);
				return null;
			}
		}, true);
	}
}
