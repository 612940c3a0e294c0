/*
 * Defines the local SQLite database "stusent_detail" at version 1. table_details holds student
 * rows, and Teacher_details holds the teacher and school ids. onCreate builds both tables the
 * first time the database is opened. onUpgrade drops and recreates them, so any version increase
 * erases all stored rows. ConstantClass uses the public column constants to insert and query rows.
 */
package lorbera.teachersapp.admin.digiboard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	SQLiteDatabase db;

	public static final String MODEL = "model";
	public static final String VEHICLE_NAME = "vehicle_name";
	public static final String VEHICLE_ID = "vehicle_id";
	public static final String MANUFACT_YEAR = "manufac_year";
	public static final String MACHIN_ID = "machin_id";
	public static final String HIRING_CHARGES = "hiring_charge";
	public static final String STATE = "state";
	public static final String CITY = "city";
	public static final String ISREGISTER = "isregister";
	public static final String ISPOLICY = "ispolicy";
	public static final String OWNER_NAME = "first_name";
	public static final String EMAIL = "e_mail";
	public static final String PROJECT_NAME = "project_name";
	public static final String WORK_OWNR = "work_ownr";
	public static final String WORK_ID = "work_id";

	public static final String Teacher_details = "Teacher_details";
	
	public static final String COLOUMN_ID = "coloumn_id";
	public static final String COlOUMN_STD_ID = "std_id";
	public static final String COlOUMN_TEACHER_ID = "teacher_id";
	public static final String COlOUMN_ROLL_NO = "roll_no";
	public static final String COLOUMN_STD_NAME = "student_name";
	public static final String COLOUMN_STANDARD = "standard";
	public static final String COLOUMN_DIVISION = "division";
	public static final String COlOUMN_DATE = "date";

	/**
	 * This constant names the same column as COlOUMN_TEACHER_ID: teacher_id.
	 */
	public static final String TEACHERS_TEACHER_ID = "teacher_id";
	public static final String TEACHERS_SCHOOL_ID = "school_id";
	
	public static final String COULMN_id = "Sr_no";

	public static final String Table_Name = "table_details";

	public static final String Table_Policy = "table_policy";

	/**
	 * Column names here are written as literals and must match the constants above; for example,
	 * COlOUMN_STD_ID is "std_id" and COLOUMN_STD_NAME is "student_name".
	 */
	private String DATABASE_CREATION = "Create table "
			+ "table_details ( "
			+ "Sr_no integer primary key autoincrement ,"
			+ "std_id text ,"
			+ "teacher_id text ,"
			+ "roll_no text ,"
			+ "student_name text ,"
			+ "date text ,"
			+ "standard text ,"
			+ "division text );";
	
	/**
	 * Teacher_details holds the ids that ChatPage reads from the first row.
	 */
	private String DATABASE_CREATION2 = "Create table "
			+ "Teacher_details ( "
			+ "coloumn_id integer primary key autoincrement ,"
			+ "teacher_id text ,"
			+ "school_id text );";

	public DatabaseHelper(Context context) {
		// Version 1 is passed here; raising it makes SQLiteOpenHelper call onUpgrade on the next
		// open.
		super(context, "stusent_detail", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(DATABASE_CREATION);
		db.execSQL(DATABASE_CREATION2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Both tables are dropped before onCreate, because the plain Create statements would fail
		// if the tables already existed.
		db.execSQL("DROP TABLE IF EXISTS " + Table_Name);
		db.execSQL("DROP TABLE IF EXISTS " + Teacher_details);
		onCreate(db);
	}

}
