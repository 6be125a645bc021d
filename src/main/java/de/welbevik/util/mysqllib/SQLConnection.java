package de.welbevik.util.mysqllib;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringJoiner;

import javax.annotation.Nullable;

public class SQLConnection {

	private final Connection connection;

	public boolean isClosed() throws SQLException {
		return this.connection.isClosed();
	}

	public void close() throws SQLException {
		this.connection.close();
	}

	public Statement createStatement() throws SQLException {
		return this.connection.createStatement();
	}

	/**
	 * Executes a statement. (no result set)
	 * @param sql associated sql code
	 * @return changed rows
	 * @throws SQLException something goes wrong
	 */
	public int executeUpdate(String sql) throws SQLException {
		try (Statement statement = createStatement()) {
			return statement.executeUpdate(sql);
		}
	}

	/**
	 * Executes a query.
	 * @param sql associated sql code
	 * @return received rows; closing them also closes their statement
	 * @throws SQLException something goes wrong
	 */
	public ResultSet executeQuery(String sql) throws SQLException {
		Statement statement = createStatement();
		statement.closeOnCompletion();
		return statement.executeQuery(sql);
	}

	/**
	 * Creates a database.
	 * @param name Name of database.
	 * @param ignoreExists Whether an already existing database is ignored (IF NOT EXISTS).
	 * @return result of executeUpdate
	 * @throws SQLException something goes wrong
	 */
	public int createDatabase(String name, boolean ignoreExists) throws SQLException {
		return executeUpdate("CREATE DATABASE " + (ignoreExists ? "IF NOT EXISTS " : "") + name);
	}

	/**
	 * Create a table inside the currently selected database.
	 * @param name Name of table.
	 * @param ignoreExists Whether an already existing table is ignored (IF NOT EXISTS).
	 * @param cols array describing the structure of the table to be created, e.g. [NAME VARCHAR(255)]
	 * @return result of executeUpdate
	 * @throws SQLException something goes wrong
	 */
	public int createTable(String name, boolean ignoreExists, String... cols) throws SQLException {
		String columns = "(" + String.join(",", cols) + ")";

		return executeUpdate("CREATE TABLE " + (ignoreExists ? "IF NOT EXISTS " : "") + name + " " + columns);
	}

	/**
	 * Insert a row into the currently selected database's table. Anything may be inserted here, e.g. `name, 'value'`
	 * @param table Name of table.
	 * @param colVals array describing what to insert where. Must have an even length, e.g. [COLUMN,VALUE,COLUMN2,VALUE2]
	 * @return changed rows
	 * @throws SQLException something goes wrong
	 */
	public int insert(String table, String... colVals) throws SQLException, IllegalArgumentException {
		if (colVals.length % 2 != 0) {
			throw new IllegalArgumentException("colVals has odd amount of values!");
		}

		StringJoiner cols = new StringJoiner(",");
		StringJoiner vals = new StringJoiner(",");
		for (int i = 0; i < colVals.length; i++) {
			cols.add(colVals[i++]);
			vals.add(colVals[i]);
		}

		return executeUpdate("INSERT INTO " + table + " (" + cols + ") VALUES (" + vals + ")");
	}

	public int update(String table, String update, @Nullable String condition) throws SQLException {
		return executeUpdate("UPDATE " + table + " SET " + update + (condition == null ? "" : " WHERE " + condition));
	}

	/**
	 * Select from the database a certain value (or not). Provide `null` to condition if not used.
	 * @param table Name of table.
	 * @param condition statement following constraints
	 * @param cols columns to return
	 * @return result from db
	 * @throws SQLException something goes wrong
	 */
	public ResultSet select(String table, @Nullable String condition, String... cols) throws SQLException {
		String columns = String.join(",", cols);
		return executeQuery("SELECT " + columns + " FROM " + table + (condition == null ? "" : " WHERE " + condition));
	}

	/**
	 * Changes database.
	 * @param db new Database name
	 * @return result of executeUpdate
	 */
	public int switchDatabase(String db) throws SQLException {
		return executeUpdate("USE " + db);
	}

	public SQLConnection(Connection connection) {
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}
}
