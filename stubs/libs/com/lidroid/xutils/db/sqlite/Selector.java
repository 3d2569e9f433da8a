package com.lidroid.xutils.db.sqlite;

/**
 * Stand-in for xUtils 2's Selector: the entity class to read, an optional condition and an optional
 * order.
 */
public class Selector {

	private final Class<?> entityType;
	private WhereBuilder where;
	private String orderBy;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		where = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		orderBy = "\"" + columnName + "\"" + (desc ? " DESC" : " ASC");
		return this;
	}

	/** Used by DbUtils. */
	public Class<?> getEntityType() {
		return entityType;
	}

	/** null when there is no condition. Used by DbUtils. */
	public WhereBuilder getWhere() {
		return where;
	}

	/** null when there is no order. Used by DbUtils. */
	public String getOrderBy() {
		return orderBy;
	}
}
