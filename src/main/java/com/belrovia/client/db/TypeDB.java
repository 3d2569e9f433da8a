/*
 * Reads a bundled category hierarchy from a SQLite file copied from a raw resource, and returns
 * its rows as AddressBean objects. Each query builds the table name tb_type_info_ plus the city
 * code. If isExistTable accepts that name, the query reads that city table; otherwise it falls
 * back to tb_type_info. The database opened in the constructor stays open until destory.
 */
package com.belrovia.client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.FileUtils;
import com.belrovia.client.bean.AddressBean;
import com.belrovia.client.ui.R;

import java.util.LinkedList;

public class TypeDB
{
	/**
	 * Joined onto the project directory; the resource is copied to that path and the same path is
	 * opened.
	 */
	private String dbName = "type4.db";
	private String tbName = "tb_type_info";
	private String id_key = "id";
	private String name_key = "name";
	private String parentid_key = "parent_id";
	private String level_key = "level";
	private String sort_key="sort";

	SQLiteDatabase db = null;
	Context mContext;

	public TypeDB(Context mContext)
	{
		this.mContext = mContext;
		String dbfile = CommonUtil.getCurProjectDir(mContext) + dbName;
		// The copy comes before the open so the database that is opened holds the bundled tables
		// instead of being created empty.
		FileUtils.writeRawToSd(dbfile, R.raw.type, mContext);
		db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);

	}

	public LinkedList<AddressBean> queryByParnet(String cityCode,String parentId, int level)
	{
		LinkedList<AddressBean> result = null;
		Cursor cursor = null;
		// For example, cityCode "SHANHAI" gives tb_type_info_SHANHAI, which isExistTable accepts.
		// Any other code, including null (which gives tb_type_info_null), uses the general table.
		String tmpTableName = "tb_type_info_" + cityCode;
		if (isExistTable(tmpTableName))
		{
			// The city table is ordered by sort, while the fallback query below has no ORDER BY,
			// so its row order is whatever SQLite returns.
			cursor = db.query(tmpTableName, null, parentid_key + " = ? and "
					+ level_key + " = ? ", new String[]
			{ parentId, "" + level }, null, null, sort_key);
		} else
		{
			cursor = db.query(tbName, null, parentid_key + " = ? and "
					+ level_key + " = ? ", new String[]
			{ parentId, "" + level }, null, null, null);
		}

		// When nothing matches, the result stays null; code and nameSort are never filled by this
		// class.
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			result = new LinkedList<AddressBean>();
			do
			{
				AddressBean tmp = new AddressBean();
				tmp.id = cursor.getString(cursor.getColumnIndex(id_key));
				tmp.name = cursor.getString(cursor.getColumnIndex(name_key));
				tmp.parent_id = cursor.getString(cursor
						.getColumnIndex(parentid_key));
				tmp.level = cursor.getInt(cursor.getColumnIndex(level_key));
				result.add(tmp);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return result;
	}

	/**
	 * name is a LIKE pattern used as given. Only the first matching row is returned, and since
	 * neither branch orders its rows, which row that is when several match is not fixed.
	 */
	public AddressBean querySimilarByName(String cityCode,String name, int level)
	{
		AddressBean result = null;
		Cursor cursor = null;
		String tmpTableName = "tb_type_info_" + cityCode;
		if (isExistTable(tmpTableName))
		{
			cursor = db.query(tmpTableName, null, name_key + " like ? and "
					+ level_key + " = ?", new String[]
			{ name, new StringBuilder().append(level).toString() }, null, null,
					null);
		} else
		{
			cursor = db.query(tbName, null, name_key + " like ? and "
					+ level_key + " = ?", new String[]
			{ name, new StringBuilder().append(level).toString() }, null, null,
					null);
		}
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			result = new AddressBean();
			result.id = cursor.getString(cursor.getColumnIndex(id_key));
			result.name = cursor.getString(cursor.getColumnIndex(name_key));
			result.parent_id = cursor.getString(cursor
					.getColumnIndex(parentid_key));
			result.level = cursor.getInt(cursor.getColumnIndex(level_key));
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return result;

	}

	/**
	 * Closes the database; queries must not follow this call.
	 */
	public void destory()
	{
		if (db != null)
		{
			db.close();
		}
		dbName = null;
		tbName = null;
		id_key = null;
		name_key = null;
		parentid_key = null;
		level_key = null;
		mContext = null;
	}

	/**
	 * Decides from the name alone without asking the database; only "tb_type_info_SHANHAI" returns
	 * true.
	 */
	boolean isExistTable(String tableName)
	{
		boolean flag = false;
		if ("tb_type_info_SHANHAI".equals(tableName))
		{
			flag = true;
		}
		return flag;
	}
}
