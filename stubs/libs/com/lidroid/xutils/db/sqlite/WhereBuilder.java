package com.lidroid.xutils.db.sqlite;

/**
 * Stand-in for xUtils 2's WhereBuilder: one condition "column op ?", the value bound as an SQL
 * parameter.
 */
public class WhereBuilder {

	private final String clause;
	private final String[] args;

	private WhereBuilder(String clause, String[] args) {
		this.clause = clause;
		this.args = args;
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder("\"" + columnName + "\" " + op + " ?", new String[] { String.valueOf(value) });
	}

	/** The SQL condition, with ? for the value. Used by DbUtils. */
	@Override
	public String toString() {
		return clause;
	}

	/** The bound values. Used by DbUtils. */
	public String[] getArgs() {
		return args;
	}
}
