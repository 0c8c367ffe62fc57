package com.velrevo.util;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The one JDBC connection of the database mode, shared by all dossiers. Its settings dbUrl,
 * dbUser, dbPassword and sqlType are read from /properties/db.properties.
 */
public class DbSql {
	static final Logger logger = Logger.getLogger(DbSql.class.getName());
	/** "mysql" for MySQL/MariaDB; the callers then write LIMIT and double-quoted dates */
	public static String sqlType = "mysql";
	static Connection con = null;

	public DbSql() {
		synchronized (DbSql.class) {
			// Only the first instance connects, and later ones reuse con. A failed connect leaves
			// con null, so the next instance tries again.
			if (con != null) return;
			try {
				Properties prop = new Properties();
				InputStream is = getClass().getResourceAsStream("/properties/db.properties");
				prop.load(is);
				is.close();
				sqlType = prop.getProperty("sqlType", sqlType);
				con = DriverManager.getConnection(prop.getProperty("dbUrl"),
						prop.getProperty("dbUser"), prop.getProperty("dbPassword"));
			} catch (Exception e) {
				logger.error("geen database verbinding: " + e.getMessage());
			}
		}
	}

	/**
	 * A query gives one ArrayList of Strings per row (NULL as ""), an update one row holding the
	 * update count; an error is logged and gives an empty list. The values fill the ?s of sql.
	 */
	public static synchronized ArrayList doSQL(String sql, Object... waarden) {
		ArrayList rows = new ArrayList();
		try {
			// If no connection was made, con is null; the exception is caught below and the caller
			// gets an empty list.
			PreparedStatement st = con.prepareStatement(sql);
			try {
				// JDBC parameters count from 1.
				for (int i = 0; i < waarden.length; i++) st.setObject(i + 1, waarden[i]);
				if (st.execute()) {
					ResultSet rs = st.getResultSet();
					int n = rs.getMetaData().getColumnCount();
					while (rs.next()) {
						ArrayList row = new ArrayList();
						for (int i = 1; i <= n; i++) {
							String s = rs.getString(i);
							row.add(s == null ? "" : s);
						}
						rows.add(row);
					}
				} else {
					ArrayList row = new ArrayList();
					// An update of 2 rows gives [["2"]].
					row.add("" + st.getUpdateCount());
					rows.add(row);
				}
			} finally {
				// Closed in finally so that an error while reading rows still closes the
				// statement.
				st.close();
			}
		} catch (Exception e) {
			logger.error("fout in " + sql + ": " + e);
		}
		return rows;
	}
}
