/*
 * Home screen of the teacher app. Two tiles open Attendance and Remarks, and the profile image
 * opens the options screen and closes this one. The back key is intercepted to ask for
 * confirmation before finishing. When confirmed, exitBylogoutKey empties both local tables through
 * ConstantClass and then starts LoginActivity.
 */
package lorbera.teachersapp.admin.digiboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HomePageActivity extends Activity
{

	LinearLayout linAttendance, linRemarks;
	Typeface type;
	TextView txtupdateattendance, txtremarks;
	ImageView img_Profile;
	ConstantClass constant;
	Cursor c;
	String school_id;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page_activity);
		
		linAttendance=(LinearLayout) findViewById(R.id.linear_attendance);
		linRemarks=(LinearLayout) findViewById(R.id.linear_remarks);
		type = Typeface.createFromAsset(getAssets(), "helveticaneuelight.ttf");
		txtupdateattendance = (TextView) findViewById(R.id.updateattendance);
		txtupdateattendance.setTypeface(type);

		txtremarks = (TextView) findViewById(R.id.remarks);
		txtremarks.setTypeface(type);

		// -----------database------------
		constant = new ConstantClass(this);

		img_Profile = (ImageView) findViewById(R.id.img_Profile);

		linAttendance.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v)

			{
				Intent toattendance = new Intent(HomePageActivity.this, Attendance.class);
				startActivity(toattendance);
			}
		});

		linRemarks.setOnClickListener(new android.view.View.OnClickListener()  {

			@Override
			public void onClick(View v)

			{
				Intent toremarks = new Intent(HomePageActivity.this, Remarks.class);
				startActivity(toremarks);
			}
		});
		
		img_Profile.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				
				Intent tooptionsPage = new Intent(HomePageActivity.this,options.class);
				startActivity(tooptionsPage);
				// Finishing after the options screen starts removes the home page from the back
				// stack.
				finish();

			}
		});
	}

	// asks for confirmation, then clears the stored data and returns to login
	protected void exitBylogoutKey() {
		new AlertDialog.Builder(this).setMessage("Do you want to logout?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			
				// Both tables are cleared before the login screen starts, so the next login begins
				// with no stored teacher or student rows.
				constant.Delete();
				constant.DeleteTeacherData();
				
				Intent toLogin = new Intent(HomePageActivity.this, LoginActivity.class);
				startActivity(toLogin);
				finish();
				
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {

			// "No" only dismisses the dialog and leaves everything as it was.
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		}).show();

	}

	// exit by user press back key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the dialog is shown here. Returning true below consumes the key, so the
			// activity stays open until Yes is chosen.
			exitByBackKey();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	protected void exitByBackKey() {

		new AlertDialog.Builder(this).setMessage("Do you want to exit?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();

			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		}).show();

	}
}
