/*
 * Checks SQLConnection against the live server at Example.URL. Before each test, setUp drops and
 * recreates the mysqllib_test database, which holds table t with rows (a, 1) and (b, 2). After
 * each test, the raw connection is closed. Most assertions compare the text from rows with the
 * expected rows or check the row counts that the update methods return.
 */
package de.welbevik.util.mysqllib;

import static de.welbevik.util.mysqllib.Example.rows;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SQLConnectionTest {

	private Connection connection;
	private SQLConnection sql;

	@BeforeEach
	void setUp() throws SQLException {
		connection = DriverManager.getConnection(Example.URL);
		sql = new SQLConnection(connection);
		// Dropping first lets the next createDatabase call, with false, succeed even after an
		// earlier run left the database behind.
		sql.executeUpdate("DROP DATABASE IF EXISTS mysqllib_test");
		sql.createDatabase("mysqllib_test", false);
		sql.switchDatabase("mysqllib_test");
		sql.createTable("t", false, "name VARCHAR(20)", "score INT");
		sql.insert("t", "name", "'a'", "score", "1");
		sql.insert("t", "name", "'b'", "score", "2");
	}

	@AfterEach
	void tearDown() throws SQLException {
		// Closing a connection that a test already closed through sql is a no-op in JDBC.
		connection.close();
	}

	@Test
	void closesTheConnection() throws SQLException {
		assertFalse(sql.isClosed());
		sql.close();
		assertTrue(connection.isClosed());
		assertTrue(sql.isClosed());
	}

	@Test
	void runsRawSqlAndClosesItsStatements() throws SQLException {
		List<Statement> made = new ArrayList<>();
		// The anonymous subclass records every Statement the wrapper creates, so the test can
		// check whether each was closed. This relies on executeUpdate and executeQuery getting
		// their statements from createStatement.
		sql = new SQLConnection(connection) {
			@Override
			public Statement createStatement() throws SQLException {
				Statement statement = super.createStatement();
				made.add(statement);
				return statement;
			}
		};
		// Both rows match, so 2 is returned and the scores become a 2 and b 3.
		assertEquals(2, sql.executeUpdate("UPDATE t SET score = score + 1"));
		assertTrue(made.get(0).isClosed());
		ResultSet result = sql.executeQuery("SELECT name, score FROM t ORDER BY name");
		assertEquals("a 2\nb 3", rows(result));
		result.close();
		// The statement behind a query is only expected closed once its result set has been
		// closed.
		assertTrue(made.get(1).isClosed());
	}

	@Test
	void createsDatabasesAndTablesUnlessTheyExist() throws SQLException {
		// With true, an existing database or table is tolerated; with false, the same create must
		// throw.
		sql.createDatabase("mysqllib_test", true);
		sql.createTable("t", true, "x INT");
		assertThrows(SQLException.class, () -> sql.createDatabase("mysqllib_test", false));
		assertThrows(SQLException.class, () -> sql.createTable("t", false, "x INT"));
	}

	@Test
	void switchesDatabase() throws SQLException {
		sql.executeUpdate("DROP DATABASE IF EXISTS mysqllib_other");
		sql.createDatabase("mysqllib_other", false);
		sql.switchDatabase("mysqllib_other");
		sql.createTable("t", false, "x INT");
		sql.insert("t", "x", "7");
		// Qualifying the table with mysqllib_other proves the table was created in the switched-to
		// database.
		assertEquals("7", rows(sql.executeQuery("SELECT x FROM mysqllib_other.t")));
		assertThrows(SQLException.class, () -> sql.switchDatabase("mysqllib_missing"));
	}

	@Test
	void insertsPairsOfColumnAndValue() throws SQLException {
		assertEquals(1, sql.insert("t", "name", "'c'", "score", "3"));
		assertEquals("a 1\nb 2\nc 3", rows(sql.executeQuery("SELECT name, score FROM t ORDER BY name")));
		// An odd number of column and value arguments throws, and the count of 3 below shows no
		// row was inserted.
		assertThrows(IllegalArgumentException.class, () -> sql.insert("t", "name", "'d'", "score"));
		assertEquals("3", rows(sql.executeQuery("SELECT COUNT(*) FROM t")));
	}

	@Test
	void updatesMatchingOrAllRows() throws SQLException {
		assertEquals(1, sql.update("t", "score = 5", "name = 'b'"));
		assertEquals("1\n5", rows(sql.executeQuery("SELECT score FROM t ORDER BY name")));
		// A null condition updates both rows.
		assertEquals(2, sql.update("t", "score = 0", null));
		assertEquals("0\n0", rows(sql.executeQuery("SELECT score FROM t")));
	}

	@Test
	void selectsColumnsWithOrWithoutCondition() throws SQLException {
		// Only b has a score above 1.
		assertEquals("b", rows(sql.select("t", "score > 1", "name")));
		assertEquals("1\n2", rows(sql.select("t", null, "score")));
	}
}
