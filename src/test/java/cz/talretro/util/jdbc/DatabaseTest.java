/*
 * Integration tests of the jdbc helpers against a live PostgreSQL server. Each test gets a freshly
 * named table, created before it and dropped after it in auto-commit mode. TxManager draws
 * connections from a source that counts them, and the count is reset after setup, so tests can
 * check how many connections their transactions opened. Script import from the class path and
 * version parsing in WSRestoreUtil are checked too.
 */
package cz.talretro.util.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cz.talretro.service.WSServerRTException;
import cz.talretro.util.WSDatabaseImportUtil;
import cz.talretro.util.WSRestoreUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * util/jdbc, WSDatabaseImportUtil and WSRestoreUtil against the PostgreSQL server of this machine
 * (-Djdbc.url, -Djdbc.user; by default the database test on 127.0.0.1 as postgres).
 */
public class DatabaseTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets its own table name.
	 */
	private final String table = "jdbc_test_" + System.nanoTime();
	private final AtomicInteger connections = new AtomicInteger();
	private TxManager tx;

	private static Connection connect() throws SQLException {
		// The URL and user come from system properties, with local defaults.
		return DriverManager.getConnection(System.getProperty("jdbc.url", "jdbc:postgresql://127.0.0.1:5432/test"),
				System.getProperty("jdbc.user", "postgres"), System.getProperty("jdbc.password", ""));
	}

	@Before
	public void createTable() {
		// createConnection declares no checked exception, so the SQLException is wrapped.
		tx = new TxManager(new ConnectionSource() {
			public Connection createConnection() {
				connections.incrementAndGet();
				try {
					return connect();
				} catch (SQLException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		// The cast picks the overload that takes a TxCallback for this lambda.
		tx.doWithAutoCommit((TxCallback) jdbc -> jdbc.update("CREATE TABLE " + table + " (id integer PRIMARY KEY, nazev varchar(50), "
				+ "aktivni boolean, data bytea)"));
		// Resets the count so the connection used by setup is not counted.
		connections.set(0);
	}

	@After
	public void dropTable() {
		tx.doWithAutoCommit((TxCallback) jdbc -> jdbc.update("DROP TABLE " + table));
	}

	private void insert(JdbcTemplate jdbc, int id, String nazev) {
		jdbc.update("INSERT INTO " + table + " (id, nazev) VALUES (?, ?)", Parameters.integer(id), Parameters.string(nazev));
	}

	/**
	 * Reads in auto-commit, outside the transaction of the test body.
	 */
	private <T> T read(TxCallbackWithResult<T> callback) {
		return tx.doWithAutoCommit(callback);
	}

	private int count() {
		return read(jdbc -> jdbc.queryForInt("SELECT count(*) FROM " + table));
	}

	/**
	 * The inner call gets the same JdbcTemplate, so both inserts share one connection and commit
	 * together.
	 */
	@Test
	public void nestedTransactionsJoinTheOuterOneAndCommitOnce() {
		tx.doInTransaction(jdbc -> {
			insert(jdbc, 1, "a");
			tx.doInTransaction(inner -> {
				assertTrue(inner == jdbc);
				insert(inner, 2, "b");
			});
		});
		assertEquals(1, connections.get());
		assertEquals(2, count());
	}

	@Test
	public void anExceptionRollsTheTransactionBack() {
		try {
			tx.doInTransaction(jdbc -> {
				insert(jdbc, 1, "a");
				// The duplicate key fails inside the inner call, and the JdbcException leaves both
				// levels and takes row 1 back as well.
				tx.doInTransaction((TxCallback) inner -> insert(inner, 1, "zdvojený klíč"));
			});
			fail("inserted the same key twice");
		} catch (JdbcException expected) {
		}
		try {
			// With the exception class given, the checked IOException comes out unchanged, and row
			// 2 is rolled back. A count of 0 shows that both transactions were undone.
			tx.doInTransaction((TxCallbackE<IOException>) jdbc -> {
				insert(jdbc, 2, "b");
				throw new IOException("soubor chybí");
			}, IOException.class);
			fail("lost the checked exception");
		} catch (IOException expected) {
			assertEquals("soubor chybí", expected.getMessage());
		}
		assertEquals(0, count());
	}

	@Test
	public void templateQueriesAndUpdatesWithParametersAndRowMappers() {
		tx.doInTransaction(jdbc -> {
			// update returns the number of rows it changed; the bytes go into the bytea column.
			assertEquals(1, jdbc.update("INSERT INTO " + table + " VALUES (?, ?, ?, ?)", Parameters.integer(1),
					Parameters.string("Rohlík"), Parameters.bool(true), Parameters.bytes(new byte[] { 1, 2 })));
			insert(jdbc, 2, "Chleba");
			insert(jdbc, 3, null);
			assertEquals(Arrays.asList("Rohlík", "Chleba", null), jdbc.query("SELECT nazev FROM " + table + " ORDER BY id",
					RowMappers.STRING_ROW_MAPPER));
			// The predicate filters the mapped values: ids above 1 are 2 and 3, and only the even
			// 2 is kept.
			assertEquals(Collections.singletonList(2), jdbc.query("SELECT id FROM " + table + " WHERE id > ? ORDER BY id",
					RowMappers.INTEGER_ROW_MAPPER, record -> record % 2 == 0, Parameters.integer(1)));
			assertTrue(jdbc.queryForBoolean("SELECT aktivni FROM " + table + " WHERE id = 1"));
			assertArrayEquals(new byte[] { 1, 2 }, jdbc.queryForBytes("SELECT data FROM " + table + " WHERE id = 1"));
			// Returns the given default when no row matches.
			assertEquals("nic", jdbc.queryForSingle("SELECT nazev FROM " + table + " WHERE id = 9", RowMappers.STRING_ROW_MAPPER, "nic"));
		});
		try {
			// An unknown table also throws JdbcException in auto-commit mode.
			tx.doWithAutoCommit((TxCallback) jdbc -> jdbc.update("UPDATE neexistujici SET x = 1"));
			fail("updated a table that does not exist");
		} catch (JdbcException expected) {
		}
	}

	/**
	 * Opens a transaction for each id. When proxied, the whole method runs in one transaction,
	 * which those inner calls join.
	 */
	public static class Sklad {
		private final TxManager tx;
		private final String table;

		public Sklad(TxManager tx, String table) {
			this.tx = tx;
			this.table = table;
		}

		public void naskladni(int... ids) {
			for (int id : ids) {
				tx.doInTransaction((TxCallback) jdbc -> jdbc.update("INSERT INTO " + table + " (id) VALUES (?)", Parameters.integer(id)));
			}
		}
	}

	@Test
	public void txProxyRunsEachMethodInOneTransaction() {
		// Arguments are the class, the manager, the constructor's parameter types, and the
		// constructor's arguments.
		Sklad sklad = TxProxy.create(Sklad.class, tx, new Class<?>[] { TxManager.class, String.class }, tx, table);
		sklad.naskladni(1, 2);
		try {
			// Id 3 goes in and then the duplicate 1 fails, so the whole call rolls back and 3 is
			// not kept. That leaves 2 rows and one connection for each proxied call.
			sklad.naskladni(3, 1);
			fail("stored the same key twice");
		} catch (JdbcException expected) {
		}
		assertEquals(2, connections.get());
		assertEquals(2, count());
	}

	@Test
	public void sqlScriptsRunFromTheClassPathAsOneTransaction() throws SQLException {
		// Drops the setup table because the script creates it; @After then drops the table the
		// script made.
		tx.doWithAutoCommit((TxCallback) jdbc -> jdbc.update("DROP TABLE " + table));
		try (Connection connection = connect()) {
			// The path works with or without a leading slash. The map key replaces the placeholder
			// and is read as a pattern, since "@[A-Z]+@" works too.
			WSDatabaseImportUtil.importSQLFromFile("sql-test/create.sql", connection, Collections.singletonMap("@TABLE@", table), true);
			try {
				WSDatabaseImportUtil.importSQLFromFile("/sql-test/broken.sql", connection, Collections.singletonMap("@TABLE@", table), true);
				fail("ran a broken script");
			} catch (WSServerRTException expected) {
			}
			try {
				WSDatabaseImportUtil.importSQLFromFile("sql-test/broken.sql", connection, Collections.singletonMap("@[A-Z]+@", table), false);
				fail("ran a broken script");
			} catch (WSServerRTException expected) {
				// 23505 is PostgreSQL's SQLSTATE for a unique violation.
				assertEquals("23505", ((SQLException) expected.getCause()).getSQLState());
			}
			try {
				WSDatabaseImportUtil.importSQLFromFile("sql-test/missing.sql", connection, null, false);
				fail("ran a missing script");
			} catch (WSServerRTException expected) {
			}
		}
		List<String> names = read(jdbc -> jdbc.query("SELECT nazev FROM " + table + " ORDER BY id", RowMappers.STRING_ROW_MAPPER));
		// Only the rows of create.sql remain, so the broken scripts left nothing behind.
		assertEquals(Arrays.asList("Žluťoučký kůň", "Rohlík"), names);
	}

	@Test
	public void versionsOfTheServerAndOfDumps() {
		String version = read(jdbc -> jdbc.queryForString("SELECT version()"));
		String majorMinor = WSRestoreUtil.getMajorMinorStrDbVersionFromFullVersionString(version);
		assertTrue(version, version.startsWith("PostgreSQL " + majorMinor));
		String[] parts = majorMinor.split("\\.");
		// The number is major*10000 + minor*100; a server at 16.2, for example, gives 160200.
		assertEquals(Integer.parseInt(parts[0]) * 10000 + Integer.parseInt(parts[1]) * 100,
				WSRestoreUtil.getDbServerVersionFromFullVersionString("PostgreSQL " + majorMinor + " on x86_64"), 0);
		// Asserted values are doubles, hence the delta of 0.
		assertEquals(90001, WSRestoreUtil.getVersion("9.0rc1"), 0);
		String header84 = new String(new byte[] { 'P', 'G', 'D', 'M', 'P', 1, 11, 0, 4, 8, 1, 0 });
		assertEquals("PostgreSQL 8.4", WSRestoreUtil.getDumpVersionString(header84));
		assertEquals(80400, WSRestoreUtil.getDumpVersion(header84), 0);
		// A header that cannot be read gives Double.MAX_VALUE.
		assertEquals(Double.MAX_VALUE, WSRestoreUtil.getDumpVersion("PGDMP?"), 0);
	}
}
