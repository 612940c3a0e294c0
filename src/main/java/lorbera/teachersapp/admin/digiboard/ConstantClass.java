/*
 * Wraps the local SQLite database from DatabaseHelper. Each method opens a writable connection,
 * runs one query, insert or delete on table_details or Teacher_details, and closes it again. The
 * two Get methods return cursors that were moved to the first row and filled before the close, so
 * callers can read them without reopening, and callers must close them.
 */
package lorbera.teachersapp.admin.digiboard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ConstantClass 
{

	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	Context context;
	/**
	 * These ContentValues objects live across calls, so each insert reuses one object; every key
	 * is put again each time, overwriting the previous call's values.
	 */
	ContentValues studentValues = new ContentValues();
	ContentValues values = new ContentValues();
	
	public ConstantClass(Context con) 
	{
		this.context = con;
		dbHelper = new DatabaseHelper(con);
	}

	public void open() 
	{

		database = dbHelper.getWritableDatabase();
	}

	public void close() 
	{
		database.close();
	}
	
	/**
	 * Counts table_details rows by loading all of them; the method opens and closes the database
	 * itself.
	 */
	public int getCount() 
	{
		open();
		String str = "SELECT * FROM " + DatabaseHelper.Table_Name;
		Cursor cursor = database.rawQuery(str, null);
		cursor.moveToFirst();
		int count = cursor.getCount();
		
		cursor.close();
		close();

		return count;
	}

	/**
	 * Adds one student row; Sr_no is filled by autoincrement.
	 */
	public void InsertValue(String std_id, String roll_no, String std_name,String standard,String division,String date)
	{
		open();
		studentValues.put(DatabaseHelper.COlOUMN_STD_ID, std_id);
		studentValues.put(DatabaseHelper.COlOUMN_ROLL_NO, roll_no);
		studentValues.put(DatabaseHelper.COLOUMN_STD_NAME, std_name);
		studentValues.put(DatabaseHelper.COLOUMN_STANDARD, standard);
		studentValues.put(DatabaseHelper.COLOUMN_DIVISION, division);
		studentValues.put(DatabaseHelper.COlOUMN_DATE, date);
		
		
		database.insert(DatabaseHelper.Table_Name, null, studentValues);
		close();
	}
	
	
	
	/**
	 * Adds one teacher row without removing earlier ones; readers such as ChatPage use only the
	 * first row.
	 */
	public void InsertValue_teacher(String school_id, String teacher_id)
	{
		open();
		values.put(DatabaseHelper.COlOUMN_TEACHER_ID, teacher_id);
		values.put(DatabaseHelper.TEACHERS_SCHOOL_ID, school_id);
		
		
		
		database.insert(DatabaseHelper.Teacher_details, null, values);
		close();
	}
	
	
	public Cursor GetData() 
	{
		Cursor cursor = null;
		open();

		// Returns every column and row of table_details, with no filter or ordering.
		cursor = database.query(DatabaseHelper.Table_Name, null, null, null,null, null, null);
		cursor.moveToFirst();

		// fills the cursor before the database is closed
		cursor.getCount();
		 
		 close();
		

		return cursor;
	}
	
	public Cursor GetTeacherData() 
	{
		Cursor cursor = null;
		open();

		cursor = database.query(DatabaseHelper.Teacher_details, null, null, null,null, null, null);
		cursor.moveToFirst();

		// fills the cursor before the database is closed
		cursor.getCount();
		 
		 close();
		

		return cursor;
	}
	
	/**
	 * A null where clause removes every row of table_details.
	 */
	public void Delete()
	{
		open();
		database.delete(DatabaseHelper.Table_Name, null, null);
		
	
		close();
	}
	
	/**
	 * Empties Teacher_details; HomePageActivity calls this together with Delete at logout.
	 */
	public void DeleteTeacherData()
	{
		open();
		database.delete(DatabaseHelper.Teacher_details, null, null);
		
	
		close();
	}
	
	
}
