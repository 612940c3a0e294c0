/*
 * Lists the teacher's conversations, one row per student and parent, fetched from the
 * conversation-list endpoint for the school and teacher stored locally. onCreate reads school_id
 * and teacher_id through ConstantClass, wires the back and add-user buttons, and starts MyTask if
 * a network is present. onResume runs the same fetch, so the list reloads whenever the screen
 * comes back into view, for instance after SelectUser. MyTask posts the two ids, rebuilds the
 * shared values list from the JSON reply and binds it to lstChat through RemarksListAdapter, whose
 * rows open ChatPage.
 */
package lorbera.teachersapp.admin.digiboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Remarks extends Activity {
	ImageView imgadd_user;
	String teacher_id, school_id;
	private ConstantClass constnt;
	ListView lstChat;
	Button btnClick;
	ImageView imgback;
	Context context = this;
	ConstantClass constant;
	Cursor c;
	ArrayList<StudentEntity> values;
	private EditText edtChat;
	ArrayList<UserDetails> arrayListz = new ArrayList<UserDetails>();
	private Timer timer;
	MyTask myTask;
	TextView tv_noData, remarks;
	Typeface type, type1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.remarks);
		values = new ArrayList<StudentEntity>();
		type = Typeface.createFromAsset(getAssets(),
				"HelveticaNeueLTStd-Md.otf");
		type1 = Typeface.createFromAsset(getAssets(), "helveticaneuelight.ttf");

		remarks = (TextView) findViewById(R.id.remarks);
		remarks.setTypeface(type1);
		tv_noData = (TextView) findViewById(R.id.tv_noData);

		constant = new ConstantClass(this);
		// When the cursor has rows, both ids come from its current row. With zero rows both stay
		// null and MyTask posts them that way. The cursor is closed right after, because only
		// these two strings are kept.
		c = constant.GetTeacherData();
		int count = c.getCount();
		if (count > 0) {
			school_id = c.getString(c.getColumnIndex("school_id"));
			teacher_id = c
					.getString(c.getColumnIndex("teacher_id"));
		}
		c.close();

		imgback = (ImageView) findViewById(R.id.img_back_1);
		imgback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imgadd_user = (ImageView) findViewById(R.id.imgadd_user);
		// Opens SelectUser; coming back triggers onResume, which fetches the list again.
		imgadd_user.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent toSelectUser = new Intent(Remarks.this, SelectUser.class);
				startActivity(toSelectUser);
			}
		});

		lstChat = (ListView) findViewById(R.id.lstChat);

		// Without a network a dialog is shown instead, and its OK button closes this screen.
		if (isNetworkConnected()) {
			MyTask myTask = new MyTask();
			myTask.execute(new String[] {});
		} else {
			new AlertDialog.Builder(this)
					.setMessage("Please check your Internet Connection")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface arg0,
										int arg1) {
									finish();
								}
							}).show();
		}
	}

	public boolean isNetworkConnected() {

		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Unlike the check in MyProfile, any active network counts here, even one not yet
		// connected.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return (ni != null);
	}

	@Override
	protected void onResume() {
		// Android calls onResume right after onCreate as well as on every return, so the first
		// launch starts two fetches. Clearing values in onPostExecute keeps each reply from adding
		// to the rows of the last.
		super.onResume();
		if (isNetworkConnected()) {
			MyTask myTask = new MyTask();
			myTask.execute(new String[] {});
		} else {
			new AlertDialog.Builder(this)
					.setMessage("Please check your Internet Connection")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface arg0,
										int arg1) {
									finish();
								}
							}).show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	class MyTask extends AsyncTask<String, Void, String> {
		ProgressDialog pDailog;
		private String code, status, user_id, id, standard;
		private Object divison;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDailog = new ProgressDialog(Remarks.this);
			pDailog.setMessage("Loading");
			pDailog.setCancelable(false);
			pDailog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// "afASF" marks a failed request
			String result = "afASF";
			try {
				ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();
				postData.add(new BasicNameValuePair("school_id",
						school_id));
				postData.add(new BasicNameValuePair("teacher_id",
						teacher_id));

				// Any exception from the request is swallowed, so the marker comes back and
				// onPostExecute shows the no-response toast.
				result = CustomHttpClient.executeHttpPost(Constants.urlgetConversationList, postData);
			} catch (Exception e) {
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			if (result == null || result.equals("afASF")) {

				Toast toast = Toast.makeText(getApplicationContext(),
						"Please check your database or internet.No responce from server.",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {

				try {
					// Cleared first so a refetch replaces the rows instead of appending. The clear
					// happens even if parsing then fails, and the list shown is told of it.
					values.clear();
					if (lstChat.getAdapter() != null) {
						((RemarksListAdapter) lstChat.getAdapter()).notifyDataSetChanged();
					}
					JSONObject jObject = new JSONObject(result);
					code = jObject.getString("code");
					status = jObject.getString("status");

					// With code "1" the no-data label is hidden and each element of "list" becomes
					// a StudentEntity. A missing "list" or field throws into the catch, with
					// values already cleared. Any other code shows the label, and the existing
					// adapter, now over an empty list, shows no rows.
					if (code.equals("1")) {
						tv_noData.setVisibility(View.GONE);
						JSONArray jsonArray = jObject.getJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jbjct = jsonArray.getJSONObject(i);

							StudentEntity entity = new StudentEntity();

							entity.setParent_id(jbjct.getString("parent_id"));
							entity.setParent_name(jbjct.getString("username"));
							entity.setStd_name(jbjct.getString("std_name"));
							entity.setStandard(jbjct.getString("standard"));
							entity.setDivision(jbjct.getString("division"));
							entity.setStd_id(jbjct.getString("student_id"));
							values.add(entity);
							// Each pass builds a new adapter over the same values list and sets
							// it, so after the last pass lstChat shows every row. For a list of 3
							// entries, 3 adapters are created and the third shows all 3. An empty
							// list sets no adapter and leaves lstChat's visibility unchanged.
							RemarksListAdapter adapter = new RemarksListAdapter(
									context, values);
							lstChat.setVisibility(View.VISIBLE);
							lstChat.setAdapter(adapter);
						}
					} else {
						tv_noData.setVisibility(View.VISIBLE);
					}

				} catch (JSONException e) {

					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "There is some issue.Please try again later.",
							Toast.LENGTH_SHORT).show();
				}

			}

			// Reached after every outcome above, closing the dialog opened in onPreExecute.
			pDailog.dismiss();

		}
	}
}
