/*
 * Keeps a short history of search keywords in a database managed by xUtils DbUtils. saveKeyWord
 * removes an equal value and, once the table holds ten or more rows, deletes one row, then stores
 * the new entry. getKeyWord lists entries by id in descending order, and deleteKeyWord removes the
 * entries of one type. Each method opens its own DbUtils and closes it before returning. A null
 * context or a type of -1 makes each method return early.
 */
package com.belrovia.client.db;

import android.content.Context;

import com.belrovia.client.bean.KeyWord;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class KeyWordDB {

	public static void saveKeyWord(Context mContext,String value, int type) {
		// An empty or null value is ignored as well, so blank searches never enter the history.
		if(null==mContext||type==-1||null==value||0==value.length())
        {
            return;
        }
        DbUtils db = DbUtils.create(mContext);
        try
        {
            // Removing an equal entry first moves a repeated keyword to a new row instead of
            // storing it twice. The match is on value only, whatever its type.
            KeyWord oldValue = db.findFirst(Selector.from(KeyWord.class)
                    .where("value", "=", value));
            if (oldValue != null)
            {
                db.delete(oldValue);
            }
            // With 10 rows stored, count is 10 > 9, so one row is deleted and the save brings the
            // table back to 10.
            if (db.count(Selector.from(KeyWord.class)) > 9)
            {
                KeyWord first = db.findFirst(Selector
                        .from(KeyWord.class));
                db.delete(first);
            }
            KeyWord newKeyWord = new KeyWord();
            newKeyWord.value = value;
            newKeyWord.type = type;
            db.save(newKeyWord);
        } catch (DbException e)
        {
            // A failure is only printed, and the finally block still closes the DbUtils.
            e.printStackTrace();
        } finally
        {
            db.close();
        }
	}

	public static List<KeyWord> getKeyWord(Context mContext,int type) {
		List<KeyWord> list = null;
		if(null==mContext||type==-1)
		{
		    return list;
		}
		DbUtils db = DbUtils.create(mContext);
		try
        {
			// Returns every stored keyword, highest id first; type is only checked against -1
			// above, and list stays null if the query throws.
			list = db.findAll(Selector.from(KeyWord.class).orderBy("id", true));
        } catch (DbException e)
        {
            e.printStackTrace();
        }
		db.close();
		return list;
	}
	public static void deleteKeyWord(Context mContext,int type)
    {
	    if(null==mContext||type==-1)
	    {
	        return;
	    }
        DbUtils db = DbUtils.create(mContext);
        try
        {
            // type is compared as its decimal text, so 2 matches rows whose type is stored as 2.
            db.delete(
                    KeyWord.class,
                    WhereBuilder.b("type", "=",
                            new StringBuilder().append(type).toString()));
        } catch (DbException e)
        {
            e.printStackTrace();
        }
        db.close();
    }
  
}
