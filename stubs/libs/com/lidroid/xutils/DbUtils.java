package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2's DbUtils, on SQLite. An entity's table is named from its class name
 * ('.' becomes '_') and is created on first use; its columns are the entity's public fields, of
 * type int, long or String. The field "id" is the auto-increment key, left out on save.
 */
public class DbUtils {

	private static final String DB_NAME = "xUtils.db";
	private static final String ID = "id";

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Each call opens a new DbUtils; xUtils' create keeps one instance per database name and
	 * returns it again.
	 */
	public static DbUtils create(Context context) {
		return new DbUtils(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
	}

	public void close() {
		db.close();
	}

	public void save(Object entity) throws DbException {
		try {
			String table = table(entity.getClass());
			ContentValues values = new ContentValues();
			for (Field f : columns(entity.getClass())) {
				if (ID.equals(f.getName())) {
					continue;
				}
				Object v = f.get(entity);
				if (v == null) {
					values.putNull(f.getName());
				} else if (v instanceof Integer) {
					values.put(f.getName(), (Integer) v);
				} else if (v instanceof Long) {
					values.put(f.getName(), (Long) v);
				} else {
					// A field of another type, such as boolean or double, is stored as its text,
					// and reading it back throws DbException because query sets it with a String;
					// xUtils itself converts those types in both directions.
					values.put(f.getName(), v.toString());
				}
			}
			db.insertOrThrow(table, null, values);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Deletes the row with the entity's id. */
	public void delete(Object entity) throws DbException {
		try {
			Object id = entity.getClass().getField(ID).get(entity);
			db.delete(table(entity.getClass()), "\"" + ID + "\" = ?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		try {
			db.delete(table(entityType), where.toString(), where.getArgs());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** null when no row matches. */
	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector, " LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector, "");
	}

	public long count(Selector selector) throws DbException {
		try {
			WhereBuilder where = selector.getWhere();
			Cursor c = db.rawQuery("SELECT COUNT(*) FROM \"" + table(selector.getEntityType()) + "\""
					+ (where == null ? "" : " WHERE " + where), where == null ? null : where.getArgs());
			try {
				c.moveToFirst();
				return c.getLong(0);
			} finally {
				c.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, String limit) throws DbException {
		try {
			Class<?> type = selector.getEntityType();
			WhereBuilder where = selector.getWhere();
			String sql = "SELECT * FROM \"" + table(type) + "\"" + (where == null ? "" : " WHERE " + where)
					+ (selector.getOrderBy() == null ? "" : " ORDER BY " + selector.getOrderBy()) + limit;
			List<T> list = new ArrayList<T>();
			Cursor c = db.rawQuery(sql, where == null ? null : where.getArgs());
			try {
				List<Field> fields = columns(type);
				while (c.moveToNext()) {
					Object entity = type.getDeclaredConstructor().newInstance();
					for (Field f : fields) {
						int i = c.getColumnIndexOrThrow(f.getName());
						if (c.isNull(i)) {
							continue;
						}
						if (f.getType() == int.class || f.getType() == Integer.class) {
							f.set(entity, c.getInt(i));
						} else if (f.getType() == long.class || f.getType() == Long.class) {
							f.set(entity, c.getLong(i));
						} else {
							f.set(entity, c.getString(i));
						}
					}
					list.add((T) entity);
				}
			} finally {
				c.close();
			}
			return list;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** The table name; the table is created if missing. */
	private String table(Class<?> type) {
		String name = type.getName().replace('.', '_');
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (\"" + ID
				+ "\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : columns(type)) {
			if (ID.equals(f.getName())) {
				continue;
			}
			Class<?> t = f.getType();
			boolean integer = t == int.class || t == Integer.class || t == long.class || t == Long.class;
			sql.append(", \"").append(f.getName()).append("\" ").append(integer ? "INTEGER" : "TEXT");
		}
		db.execSQL(sql.append(')').toString());
		return name;
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : type.getFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				fields.add(f);
			}
		}
		return fields;
	}
}
