/*
 * Shows one teacher–parent conversation about a student and lets the teacher add messages to it.
 * onCreate reads the student and parent ids from the launching Intent, and the school and teacher
 * ids from the first local Teacher_details row, before init starts any network work. A Timer then
 * starts a new ChatHistory task every 3 seconds, and each one posts the ids and rebuilds the
 * shared messages list from the server's JSON "list" array. The send button starts AddMessage,
 * which posts the typed text with sent_by "T" and, on code "1", appends it to the same list
 * locally. onDestroy cancels the Timer so polling stops with the page.
 */
package lorbera.teachersapp.admin.digiboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatPage extends Activity
{
	EditText edtChat;
	Button btnClick;
	ListView lstChat;
	ChatHistory chathistrytask;
	TextView txtparentname;
	ImageView imgback;
	Typeface type;
	Typeface type1;
	private ConstantClassOnline constnt;
	SessionManager session;
	private Timer timer;
	ConstantClass constant;
	ConstantClassOnline constent;
	Cursor c;
	ArrayList<StudentEntity> values;
	ArrayList<StudentEntity> sendmessage;
	ChatPageAdapter adapter;
	/**
	 * These ids are sent as POST fields by both tasks; school_id and teacher_id stay null when the
	 * Teacher_details table has no rows.
	 */
	String school_id,std_id,std_name,std_class,parent_name,parent_id, teacher_id;
	
	/**
	 * One list instance is shared by three parties: ChatHistory clears and refills it, AddMessage
	 * appends to it, and the adapter holds the same reference, so notifyDataSetChanged shows
	 * either change.
	 */
	ArrayList<StudentEntity> messages = new ArrayList<StudentEntity>(); 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatpage);
		
		// Keeps the keyboard closed when the page opens, until the user taps the input box.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		type = Typeface.createFromAsset(getAssets(),"HelveticaNeueLTStd-Md.otf");
		type1 = Typeface.createFromAsset(getAssets(),"helveticaneuelight.ttf");
		constnt = new ConstantClassOnline(this);
		session = new SessionManager(this);
		constent = new ConstantClassOnline(getApplicationContext());
		values = new ArrayList<StudentEntity>();
		sendmessage = new ArrayList<StudentEntity>();
		txtparentname = (TextView)findViewById(R.id.txtparentname);
		txtparentname.setTypeface(type1);
		
		
		lstChat = (ListView)findViewById(R.id.lstChat);
		imgback = (ImageView)findViewById(R.id.img_back_1);
		
		imgback.setOnClickListener(new android.view.View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				finish();	
			}
		});
		
		edtChat = (EditText)findViewById(R.id.edtChat);
		edtChat.setTypeface(type1);
		
		Intent intent = getIntent();
		// Each extra is read through getExtras(), so the launching Intent must carry extras or
		// these lines throw.
		std_name = intent.getExtras().getString("std_name");
		std_id = intent.getExtras().getString("std_id");
		std_class = intent.getExtras().getString("std_class");
		
		parent_name = intent.getExtras().getString("parent_name");
		parent_id = intent.getExtras().getString("parent_id");
		
		txtparentname.setText(parent_name);
		
		constant = new ConstantClass(this);
		// GetTeacherData returns a cursor already moved to its first row, so the values can be
		// read without moveToFirst here; only that first row is used.
		c = constant.GetTeacherData();

		int count = c.getCount();
	
			if (count > 0) 
			{
				school_id = c.getString(c.getColumnIndex("school_id"));
				teacher_id = c.getString(c.getColumnIndex("teacher_id"));
				
		 	}
			// Closing here is possible because both ids were already copied into fields.
			c.close();
			
			// init must run after the ids above are set, since every task it starts reads them.
			init();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// stop polling the conversation once the page is gone
		if (timer != null)
		{
			timer.cancel();
		}
	}

	private void init()
	{
		// When offline at open, no timer is started and the dialog's OK closes the page.
		if(constent.isOnline()) 
		{	
			// refresh the conversation every 3 seconds
			timer = new Timer();
			// With delay 0 and period 3000 ms, the first fetch starts at once and then one more
			// every 3 seconds until onDestroy cancels the timer. Each tick asks a still-running
			// earlier fetch to stop before starting the next.
			timer.schedule(new TimerTask() 
			{
				@Override
				public void run()
				{ 
					if(chathistrytask != null){
						if(!chathistrytask.isCancelled()){
							chathistrytask.cancel(true);
						}
					}
					chathistrytask=new ChatHistory();
					chathistrytask.execute();
				}

			},0,3000);
						
		} 
		else
		{
			
			new AlertDialog.Builder(this).setMessage("Please check your Internet Connection")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface arg0, int arg1) 
				{
                    finish();
				}
			}).show();
			
		}
		
		btnClick = (Button)findViewById(R.id.btnClick);
		btnClick.setOnClickListener(new android.view.View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v)
			{
				
				// Whitespace-only input counts as empty: "  " trims to length 0, so the toast
				// shows and nothing is sent.
				if (edtChat.getText().toString().trim().length() > 0)
				{
					// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so this
					// fetch will not rebuild the list while the send is in progress.
					if(chathistrytask != null){
						if(!chathistrytask.isCancelled()){
							chathistrytask.cancel(true);
						}
					}
					AddMessage res = new AddMessage();
					res.execute();
			
				}
				else
				{
					Toast.makeText(ChatPage.this, "Cannot send empty text", Toast.LENGTH_LONG).show();
				}
			}
		});
   
		
	}

	/**
	 * Fetches the whole conversation and replaces the list contents; nothing is merged with
	 * earlier results.
	 */
	class ChatHistory extends AsyncTask<String, Void, String>
	{

		private String code;
	
	   ProgressDialog pDailog;
		
		
		 @Override
		   protected void onPreExecute()
		   {
		        super.onPreExecute();
		   }

		 @Override
		 protected String doInBackground(String... params)
		 {
				// This value is returned when the POST throws; onPostExecute treats it, or null,
				// as no response and shows a toast instead of parsing.
				String result ="afASF";
				try 
				{
					
					ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();

					postData.add(new BasicNameValuePair("school_id", school_id));
					postData.add(new BasicNameValuePair("teacher_id", teacher_id));
					postData.add(new BasicNameValuePair("student_id", std_id));
					postData.add(new BasicNameValuePair("parent_id", parent_id));
					
					result = CustomHttpClient.executeHttpPost(Constants.urlgetConversationTeacher, postData);
				} 
				catch (Exception e)
				{

				}
				return result;
			}
		 @Override
		 protected void onPostExecute(String result)
		 {
			super.onPostExecute(result);
			
			if (result == null || result.equals("afASF"))
			{
				Toast toast = Toast.makeText(getApplicationContext(), "Please check your database or internet.No responce from server.", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
			}
			else 
			{
				try
				{
					JSONObject response = new JSONObject(result);
					
					
					// A reply without a "list" array throws JSONException, which is only printed,
					// so the earlier messages stay on screen.
					JSONArray jsonArray = response.getJSONArray("list");
					// Clearing and refilling keeps the same list instance the adapter already
					// holds.
					messages.clear();
					for (int i = 0; i < jsonArray .length();i++) 
					{
						JSONObject jbjct = jsonArray.getJSONObject(i);
						
						StudentEntity entity = new StudentEntity();
						entity.setMessage(jbjct.getString("message"));
						entity.setSent_by(jbjct.getString("sent_by"));
						entity.setDate(jbjct.getString("insert_date"));
						
						messages.add(entity);
					}
					// The adapter is created on the first successful fetch and scrolled to the
					// newest row; later fetches only notify it.
					if(adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
					else
					{
						adapter = new ChatPageAdapter(ChatPage.this, messages, parent_name);
						lstChat.setAdapter(adapter);
						lstChat.setSelection(lstChat.getAdapter().getCount()-1);
					}
										
					
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}

			}
			
		 }
	}
	/**
	 * Posts the typed message and, on success, appends a local copy that the next poll replaces
	 * with the server's list.
	 */
	public class AddMessage extends AsyncTask<String, Void, String>
	{
		private String code,status,message;
		ProgressDialog pDailog;
		BasicNameValuePair bs1,bs2,bs3;
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// The text is captured on the UI thread before doInBackground runs, so anything typed
			// during the send is not posted.
			message = edtChat.getText().toString().trim();
		}

		@Override
		protected String doInBackground(String... params)
		{
			
			String result ="afASF";
			try 
			{
				ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();

				postData.add(new BasicNameValuePair("school_id", school_id));
				postData.add(new BasicNameValuePair("teacher_id", teacher_id));
				postData.add(new BasicNameValuePair("message", message));
				// "T" marks the teacher as sender; the adapter checks the same value to choose the
				// row layout.
				postData.add(new BasicNameValuePair("sent_by", "T"));
				postData.add(new BasicNameValuePair("student_id", std_id));
				postData.add(new BasicNameValuePair("parent_id", parent_id));
				
				
				result = CustomHttpClient.executeHttpPost(Constants.urlSendMessage, postData);
			} 
			catch (Exception e) 
			{

			}
			return result;
		}


		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			
			if (result == null || result.equals("afASF")) 
			{
				Toast toast = Toast.makeText(getApplicationContext(), "Please check your database or internet.No responce from server.", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
			}
			else
			{
				try
				{
					JSONObject jObject = new JSONObject(result);
					code = jObject.getString("code");
					status = jObject.getString("status");

					// Only codes "1" and "0" are handled. Any other code shows nothing, and a
					// missing "code" or "status" key throws the JSONException that is printed
					// below.
					if (code.equals("1"))
					{
						
						try
						{
							StudentEntity details = new StudentEntity();
							// No date is set on this local copy; the next poll replaces it with
							// the server's row and its insert_date.
							details.teacher_id = session.pref.getString("userid", "0");
							details.setSent_by("T");
							details.setParent_id(parent_id);
							details.setTeacher_id(teacher_id);
							details.setSchool_id(school_id);
							details.message = message;
							messages.add(details);
							edtChat.setText("");
						
							adapter.notifyDataSetChanged();
							lstChat.setSelection(lstChat.getAdapter().getCount()-1);

						}
						catch (Exception e)
						{
							e.printStackTrace();
						}								
					}
					else if(code.equals("0"))
					{
							
						Toast toast = Toast.makeText(ChatPage.this, "Failed to Send Message.please try again later", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
									
					}
				
					
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
			
		}


	}
	
}
