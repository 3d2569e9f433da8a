/*
 * Reads a bundled address hierarchy from a SQLite file. The constructor copies a raw resource into
 * the project directory and opens it. Every query then maps rows of tb_address_info into
 * AddressBean objects, filtering by parent id, level, name pattern or code pattern and ordering by
 * code or sort. List queries return null rather than an empty list when nothing matches. The
 * database stays open until destory closes it, so queries must not follow destory.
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

public class AddressDB
{
	/**
	 * Joined onto the project directory; the resource is copied to that path and the same path is
	 * opened.
	 */
	private String dbName = "address.db";
	private String tbName = "tb_address_info";
	private String id_key = "id";
	private String name_key = "name";
	private String parentid_key = "parent_id";
	private String level_key = "level";
	private String sort_key="sort";
	private String code_key="code";
	/**
	 * Read into nameSort by the list queries; querySimilarByName leaves that field unset.
	 */
	private String NameSort_key="NameSort";

	/**
	 * Opened once in the constructor and shared by all queries until destory.
	 */
	SQLiteDatabase db = null;
	Context mContext;

	public AddressDB(Context mContext)
	{
		this.mContext = mContext;
		String dbfile = CommonUtil.getCurProjectDir(mContext) + dbName;
		// The resource is written to dbfile before the open below. If no file were there,
		// openOrCreateDatabase would create an empty database without tb_address_info, and the
		// queries would then fail.
		FileUtils.writeRawToSd(dbfile, R.raw.address, mContext);
		db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);

	}

	/**
	 * Returns the children of parentId at one level, ordered by code; level is bound as text, so 2
	 * is passed as "2".
	 */
	public LinkedList<AddressBean> queryByParnet(String parentId, int level)
	{
		LinkedList<AddressBean> result = null;
		Cursor cursor = db.query(tbName, null, parentid_key + " = ? and "
				+ level_key + " = ? ", new String[]
		{ parentId,"" + level }, null, null, code_key);
		// When no row matches, result stays null instead of becoming an empty list, so callers
		// must check for null.
		if (cursor != null && cursor.getCount() > 0)
		{
			// moveToFirst is needed before the do-while so the first row is read before moveToNext
			// is tested.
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
				tmp.code=cursor.getString(cursor.getColumnIndex(code_key));
				tmp.nameSort=cursor.getString(cursor.getColumnIndex(NameSort_key));
				result.add(tmp);
			} while (cursor.moveToNext());
		}
		// The cursor is closed on every path, including when no row matched.
		if (cursor != null)
		{
			cursor.close();
		}
		return result;
	}
	/**
	 * Same filter as queryByParnet, but ordered by the sort column instead of code.
	 */
	public LinkedList<AddressBean> queryByParnetBySort(String parentId, int level)
	{
		LinkedList<AddressBean> result = null;
		Cursor cursor = db.query(tbName, null, parentid_key + " = ? and "
				+ level_key + " = ? ", new String[]
		{ parentId,"" + level }, null, null, sort_key);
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
				tmp.code=cursor.getString(cursor.getColumnIndex(code_key));
				tmp.nameSort=cursor.getString(cursor.getColumnIndex(NameSort_key));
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
	 * All rows of one level, whatever their parent, ordered by code; null when the level has no
	 * rows.
	 */
	public LinkedList<AddressBean> queryByLevel(int level)
	{
		LinkedList<AddressBean> result = null;
		Cursor cursor = db.query(tbName, null, level_key + " = ? ",new String[]
		{ "" + level }, null, null, code_key);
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
				tmp.code=cursor.getString(cursor.getColumnIndex(code_key));
				tmp.nameSort=cursor.getString(cursor.getColumnIndex(NameSort_key));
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
	 * name is used as a LIKE pattern exactly as given, so the caller supplies any % wildcards. For
	 * example, "%lake%" matches names containing lake. Only the first match in code order is
	 * returned, with nameSort left unset.
	 */
	public AddressBean querySimilarByName(String name, int level)
	{
		AddressBean result = null;
		Cursor cursor = db.query(tbName, null, name_key + " like ? and "
				+ level_key + " = ?", new String[]
		{ name, new StringBuilder().append(level).toString() }, null, null, code_key);
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			result = new AddressBean();
			result.id = cursor.getString(cursor.getColumnIndex(id_key));
			result.name = cursor.getString(cursor.getColumnIndex(name_key));
			result.parent_id = cursor.getString(cursor
					.getColumnIndex(parentid_key));
			result.level = cursor.getInt(cursor.getColumnIndex(level_key));
			result.code=cursor.getString(cursor.getColumnIndex(code_key));
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return result;

	}
	/**
	 * Same filter as querySimilarByName, but returns every match with nameSort filled, or null
	 * when none match.
	 */
	public LinkedList<AddressBean> queryListSimilarByName(String name, int level)
	{
		LinkedList<AddressBean> result = null;
		Cursor cursor = db.query(tbName, null, name_key + " like ? and "
				+ level_key + " = ?", new String[]
		{ name, new StringBuilder().append(level).toString() }, null, null, code_key);
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			result=new LinkedList<AddressBean>();
			do
			{
				AddressBean tmp = new AddressBean();
				tmp.id = cursor.getString(cursor.getColumnIndex(id_key));
				tmp.name = cursor.getString(cursor.getColumnIndex(name_key));
				tmp.parent_id = cursor.getString(cursor
						.getColumnIndex(parentid_key));
				tmp.level = cursor.getInt(cursor.getColumnIndex(level_key));
				tmp.code=cursor.getString(cursor.getColumnIndex(code_key));
				tmp.nameSort=cursor.getString(cursor.getColumnIndex(NameSort_key));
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
	 * The pattern is matched against the code column, not the name, and results are ordered by
	 * sort. For example, "11%" with level 3 returns level-3 rows whose code starts with 11.
	 */
	public LinkedList<AddressBean> queryListSimilarByNameCode(String name, int level)
	{
		LinkedList<AddressBean> result = null;
		Cursor cursor = db.query(tbName, null, code_key + " like ? and "
				+ level_key + " = ?", new String[]
		{ name, new StringBuilder().append(level).toString() }, null, null, sort_key);
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			result=new LinkedList<AddressBean>();
			do
			{
				AddressBean tmp = new AddressBean();
				tmp.id = cursor.getString(cursor.getColumnIndex(id_key));
				tmp.name = cursor.getString(cursor.getColumnIndex(name_key));
				tmp.parent_id = cursor.getString(cursor
						.getColumnIndex(parentid_key));
				tmp.level = cursor.getInt(cursor.getColumnIndex(level_key));
				tmp.code=cursor.getString(cursor.getColumnIndex(code_key));
				tmp.nameSort=cursor.getString(cursor.getColumnIndex(NameSort_key));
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
	 * Closes the database and nulls the context and several key names. sort_key, code_key and
	 * NameSort_key keep their values.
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
}
