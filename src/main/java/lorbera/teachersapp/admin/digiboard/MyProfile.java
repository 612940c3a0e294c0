/*
 * Shows the teacher's profile in an edit form prefilled from the launching Intent's extras, checks
 * the form when the update button is pressed, and posts it to the update-profile endpoint. The
 * click handler validates the fields and the connection, then starts MyTask. MyTask shows a
 * blocking progress dialog in onPreExecute. It posts name, address, email, mobile and the
 * teacher_id extra from doInBackground. In onPostExecute it turns the server's JSON reply, or the
 * lack of one, into a toast and then dismisses the dialog. The form fields and teacher_id are read
 * by both the activity and the task.
 */
package lorbera.teachersapp.admin.digiboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile extends Activity {

	EditText edtName, edtAddress1, edtEmail, edtMoblie, edtCode;
	/**
	 * Copied from the Intent extras in onCreate; an extra that was not supplied is null, which
	 * leaves its field empty and, for teacher_id, is the value later posted as user_id.
	 */
	String teacher_name, email_id, address, mobile, teacher_id;
	Button btnUpdate;
	Typeface type, type1;
	TextView heading;
	ImageView back_arrow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_edit_profile);
		// Keeps the soft keyboard closed when the screen opens, so it appears only once the user
		// taps a field.
		this.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		type = Typeface.createFromAsset(getAssets(),
				"HelveticaNeueLTStd-Md.otf");
		type1 = Typeface.createFromAsset(getAssets(),
				"helveticaneuelight.ttf");

		Intent intent = getIntent();
		teacher_name = intent.getStringExtra("teacher_name");
		email_id = intent.getStringExtra("email_id");
		address = intent.getStringExtra("address");
		mobile = intent.getStringExtra("mobile");
		teacher_id = intent.getStringExtra("teacher_id");

		btnUpdate = (Button) findViewById(R.id.btnUpdate);
		btnUpdate.setTypeface(type1);
		edtName = (EditText) findViewById(R.id.edtName);
		edtName.setTypeface(type1);
		edtAddress1 = (EditText) findViewById(R.id.edtAddress1);
		edtAddress1.setTypeface(type1);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtEmail.setTypeface(type1);
		edtMoblie = (EditText) findViewById(R.id.edtMoblie);
		edtMoblie.setTypeface(type1);
		edtCode = (EditText) findViewById(R.id.edtCode);
		edtCode.setTypeface(type1);
		heading = (TextView) findViewById(R.id.heading);
		heading.setTypeface(type1);
		// Only four fields are prefilled; edtCode gets a typeface but no text.
		edtName.setText(teacher_name);
		edtAddress1.setText(address);
		edtEmail.setText(email_id);
		edtMoblie.setText(mobile);

		back_arrow = (ImageView) findViewById(R.id.img_back_2);
		back_arrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		btnUpdate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in a fixed order: name, address, mobile, email. Only the first
				// failing field gets an error, and no request is sent. Name and address must be
				// non-blank after trimming. The mobile must be exactly 10 characters untrimmed, so
				// "98765 4321" passes while " 9876543210" (11 characters) fails.
				if (edtName.getText().toString().trim().length() > 0) {

					if (edtAddress1.getText().toString().trim().length() > 0) {
						if (edtMoblie.getText().toString()
								.length() == 10) {
							if (Patterns.EMAIL_ADDRESS
									.matcher(edtEmail.getText().toString())
									.matches()) {

								// The request starts only when every field has passed and a
								// network is connected or connecting.
								if (isNetworkAvailable()) {
									MyTask myTask = new MyTask();
									myTask.execute(new String[] {});
								} else {
									Toast.makeText(
											getApplicationContext(),
											"Internet connection is not available",
											Toast.LENGTH_SHORT).show();
								}

							} else {
								edtEmail.setError("Please Enter a Valid Email Id");
							}
						} else {
							edtMoblie
									.setError("Please Enter Your Valid Mobile Number");
						}
					} else {
						edtAddress1.setError("Please Enter Your Address");
					}

				} else {
					edtName.setError("Please Enter Your Name");
				}
				// Runs after every click, valid or not, so the keyboard is out of the way of the
				// error or the progress dialog.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtName.getWindowToken(), 0);
			}
		});
	}

	private boolean isNetworkAvailable() {
		// Gives true only for an active network that is connected or connecting; with no active
		// network the info is null and the result is false.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null
				&& activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * An AsyncTask instance can run only once, so the click handler creates a new MyTask for each
	 * request.
	 */
	public class MyTask extends AsyncTask<String, Void, String> {
		ProgressDialog pDailog;
		private Object response;
		private String result;
		private String code, status, user_id, id;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so the user waits on it until onPostExecute
			// dismisses it.
			pDailog = new ProgressDialog(MyProfile.this);
			pDailog.setMessage("Loading");
			pDailog.setCancelable(false);
			pDailog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// "afASF" marks a failed request
			String result = "afASF";
			// Any exception while building or sending the request is swallowed, which leaves the
			// marker as the result.
			try {
				ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();
				postData.add(new BasicNameValuePair("username", edtName.getText().toString()));
				postData.add(new BasicNameValuePair("address", edtAddress1.getText().toString()));
				postData.add(new BasicNameValuePair("email", edtEmail.getText().toString()));
				postData.add(new BasicNameValuePair("user_id", teacher_id));
				postData.add(new BasicNameValuePair("mobile", edtMoblie.getText().toString()));

				result = CustomHttpClient.executeHttpPost(Constants.urlUpdateProfile, postData);
			} catch (Exception e) {
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// A null reply and the marker are handled alike, as no answer from the server.
			if (result == null || result.equals("afASF")) {

				Toast toast = Toast.makeText(getApplicationContext(),
						"Please check your database or internet .No responce from server.",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			} else {

				try {
					JSONObject jObject = new JSONObject(result);

					// A reply without code or status throws JSONException and lands in the catch
					// below. Whatever the code, the server's status text is what the user sees;
					// "1" and any other value differ in nothing else here.
					code = jObject.getString("code");
					status = jObject.getString("status");

					if (code.equals("1")) {
						Toast toast = Toast.makeText(getApplicationContext(),
								status,
								Toast.LENGTH_LONG);
						toast.show();
					} else {
						Toast toast = Toast.makeText(getApplicationContext(),
								status,
								Toast.LENGTH_LONG);
						toast.show();
					}

				} catch (JSONException e) {

					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "There is some issue.Please try again later.",
							Toast.LENGTH_LONG).show();
				}

			}

			// Reached after each of the three outcomes above, closing the dialog opened in
			// onPreExecute.
			pDailog.dismiss();

		}
	}
}
