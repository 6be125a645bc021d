/*
 * Demonstrates the library end to end: it creates the mysqllib_example database and its people
 * table, inserts two rows, raises Anna's age and prints two selects as text via rows. The true
 * flags let the creates pass on a rerun when the database or table already exists.
 */
package de.welbevik.util.mysqllib;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringJoiner;

/** Uses the library against the server that MYSQLLIB_URL (a JDBC URL) names, by default the local MariaDB. */
public class Example {

	/**
	 * The MYSQLLIB_URL environment variable overrides the local default, and the tests connect
	 * through this same URL.
	 */
	static final String URL = System.getenv().getOrDefault("MYSQLLIB_URL", "jdbc:mariadb://localhost/?user=mysqllib&password=mysqllib");

	public static void main(String[] args) throws SQLException {
		SQLConnection sql = new SQLConnection(DriverManager.getConnection(URL));
		sql.createDatabase("mysqllib_example", true);
		sql.switchDatabase("mysqllib_example");
		sql.createTable("people", true, "name VARCHAR(255)", "age INT");
		// Arguments after the table name are column, value pairs whose values are SQL text, so
		// string values carry their own quotes.
		sql.insert("people", "name", "'Anna'", "age", "30");
		sql.insert("people", "name", "'Ben'", "age", "25");
		// This leaves Anna at 31, so she alone passes the age > 30 select below.
		sql.update("people", "age = 31", "name = 'Anna'");
		System.out.println("Older than 30:\n" + rows(sql.select("people", "age > 30", "name", "age")));
		// A null condition selects every row.
		System.out.println("All:\n" + rows(sql.select("people", null, "name", "age")));
		sql.close();
	}

	/**
	 * Joins each row's columns with spaces and the rows with newlines: rows a/1 and b/2 give "a
	 * 1\nb 2", and no rows give "". It reads the result to its end but does not close it.
	 */
	static String rows(ResultSet result) throws SQLException {
		StringJoiner rows = new StringJoiner("\n");
		while (result.next()) {
			StringJoiner row = new StringJoiner(" ");
			// JDBC numbers columns from 1.
			for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
				row.add(result.getString(i));
			}
			rows.add(row.toString());
		}
		return rows.toString();
	}
}
