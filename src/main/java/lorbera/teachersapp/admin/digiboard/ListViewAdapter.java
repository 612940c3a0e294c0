/*
 * Binds a list of StudentEntity rows to checkbox rows and, from a submit button on the last row,
 * builds and posts one attendance record per student. getView fills each row through a ViewHolder,
 * keeps each checkbox in step with its entity's selected flag, and shows the submit button only at
 * the final position. Clicking submit gathers standard, division and school from the list and the
 * teacher id from ConstantClass, then turns every student into a quoted tuple marked P if selected
 * or A if not. If anyone is absent, a dialog lists them and MyTask posts the tuples once it is
 * confirmed; otherwise MyTask runs at once, and a reply code of 1 finishes the hosting Activity.
 */
package lorbera.teachersapp.admin.digiboard;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ListViewAdapter extends BaseAdapter {

	Context context;
	/**
	 * Backing rows; each entity's selected flag is its attendance state, toggled by its checkbox
	 * and read when submit is pressed.
	 */
	ArrayList<StudentEntity> list;
	/**
	 * Holder of the row currently being bound; it is reassigned on every getView call rather than
	 * kept per row.
	 */
	ViewHolder holder;
	/**
	 * Roll number and name of each unselected student, rebuilt on every submit click and shown in
	 * the absent dialog.
	 */
	ArrayList<String> listnotSelected = new ArrayList<String>();
	/**
	 * Last upload started; a new submit cancels it before starting another.
	 */
	MyTask myTask;
	Typeface type, type1;
	Cursor c;
	String teacher_id;
	String school_id;
	ListView lst_absent;
	ArrayAdapter<String> adapter;
	String subject, date,type_attendance;
	Button finalsubmit;
	/**
	 * Filled by the submit handler and read by MyTask.doInBackground on its worker thread; stdrd,
	 * divsn and school_id end up holding the last list entry's values, and result_string holds the
	 * comma-separated tuples.
	 */
	String stdrd, divsn,idValues="",result_string="",roll_no="";

	public ListViewAdapter(Context context, ArrayList<StudentEntity> result,String subject,String date,String flag_for_attendace) {
		this.list = result;

		this.context = context;
		this.subject = subject;
		this.date = date;
		// Posted as the flag parameter and also written into every tuple.
		this.type_attendance=flag_for_attendace;
		// Fonts are loaded from assets once here and reused for every row instead of on each bind.
		type=Typeface.createFromAsset(context.getAssets(), "HelveticaNeueLTStd-Md.otf");
		type1=Typeface.createFromAsset(context.getAssets(), "helveticaneuelight.ttf");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids can't tell rows apart.
		return 0;
	}

	// Receives the ListView cell object and view group
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A row is inflated only when there is no recycled view; the holder stored in its tag
		// saves the findViewById lookups when a view is reused.
		if (convertView == null) {
			holder = new ViewHolder();

			LayoutInflater layoutInfater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInfater.inflate(R.layout.colmn_row, null);

			holder.rolleno = (TextView) convertView.findViewById(R.id.rollno);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.chckbox = (CheckBox) convertView.findViewById(R.id.cb1);
			
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		
		holder.name.setText(list.get(position).getStd_name());
		holder.name.setTypeface(type1);
		holder.rolleno.setText(list.get(position).getroll_no());
		holder.rolleno.setTypeface(type1);
		
		
		// Every row layout carries the submit button, and visibility decides where it shows: with
		// 30 students only position 29 shows it, so the handler can only run when the list has at
		// least one entry.
		finalsubmit=(Button)convertView.findViewById(R.id.finalsubmit);
		finalsubmit.setTypeface(type1);
		if(list.size()-1==position){
			finalsubmit.setVisibility(View.VISIBLE);
		}
		else{
			finalsubmit.setVisibility(View.GONE);
		}
		
		CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb1);
		// The listener writes straight to the entity at this position, so the choice survives row
		// recycling; the binding below then sets the box from that flag.
		cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (list.get(position).isSelected()){
					list.get(position).setSelected(false);
				}
				else {
					list.get(position).setSelected(true);
				}			
			}
		});

		// Set from the entity on every bind because a recycled view still holds the previous row's
		// checked state.
		if (list.get(position).isSelected()) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}

		finalsubmit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Each pass overwrites stdrd, school_id and divsn, so the values posted are those
				// of the last student.
				for(int i=0;i<list.size();i++){
					stdrd=list.get(i).getStandard();
					school_id=list.get(i).getSchool_id();
					if(roll_no.length()==0)
					{
						roll_no=list.get(i).roll_no;
					}
					else
					{
						roll_no=roll_no+","+list.get(i).roll_no;						
					}
					divsn=list.get(i).getDivision();
				}
				ConstantClass constant = new ConstantClass(context);
				// teacher_id is read from the column named teacher_id only when the cursor has
				// rows; with none it keeps its previous value.
				c=constant.GetTeacherData();
				int count = c.getCount();
				if (count > 0) {
					teacher_id = c.getString(c.getColumnIndex("teacher_id"));
				}
				c.close();
				
				idValues = "";
	            // Joins the ids of selected students with commas, e.g. ids 4 and 9 selected give
	            // "4,9".
	            for (StudentEntity student : list)
	            {
	                if (student.isSelected())
	                {
	                	if (idValues.length() == 0) 
	                	{
	                		idValues = student.getStd_id();
	                	}
	                	else
	                	{
	                		idValues = idValues+","+student.getStd_id();
	                	}	                		
	                }               
	            }		
	            // Both accumulators are cleared so a second click doesn't append to the previous
	            // submit.
	            listnotSelected.clear();
	            result_string = "";
	            for(int i=0;i<list.size();i++)
	            {	            		            	
	            	
	            	// Each student becomes one parenthesised tuple of school, teacher, student id,
	            	// standard, division, roll number, name, status, subject, date, flag and
	            	// NOW(). Single quotes in division, name and subject are doubled so they stay
	            	// inside their quoted fields, e.g. O'Neil is written 'O''Neil'. Unselected
	            	// students get A and are also listed for the dialog.
	            	if(!list.get(i).isSelected()){
	            		listnotSelected.add(list.get(i).getroll_no()+" "+list.get(i).getStd_name());
	            		result_string += "('" + school_id + "','"
	            				+ teacher_id + "','"
	            				+ list.get(i).getStd_id() + "','"
	            				+ stdrd + "','"
	            				+ divsn.replace("'", "''") + "','"
	            				+ list.get(i).getroll_no()
	            				+ "','"+ list.get(i).getStd_name().replace("'", "''") + "','"
	            				+ "A','"+ subject.replace("'", "''") + "','"+ date + "','"+ type_attendance + "',NOW()),";
	            	}
	            	else{
	            		result_string += "('" + school_id + "','"
	            				+ teacher_id + "','"
	            				+ list.get(i).getStd_id() + "','"
	            				+ stdrd + "','"
	            				+ divsn.replace("'", "''") + "','"
	            				+ list.get(i).getroll_no()
	            				+ "','"+ list.get(i).getStd_name().replace("'", "''") + "','"
	            				+ "P','"+ subject.replace("'", "''") + "','"+ date + "','"+ type_attendance + "',NOW()),";
	            	}
	            } 
	            // Drops the comma after the last tuple, e.g. "(..),(..)," becomes "(..),(..)"; the
	            // list is never empty here because the button only shows on an existing last row.
	            result_string = result_string.substring(0,result_string.length() -1);				
	          
	          //Show Dialog for Absent students before final submission
	    		if (listnotSelected.size()> 0) {
	                final Dialog dialog = new Dialog(context);
	                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	                dialog.setContentView(R.layout.absent_list_dialog);
	                ListView lst_absent=(ListView)dialog.findViewById(R.id.lst_absent);
	                Button dialogButton = (Button) dialog.findViewById(R.id.btnOk);
	                dialogButton.setTypeface(type1);
	                Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
	        		btn_cancel.setTypeface(type1);
	                
	        		try {
	        			adapter = new ArrayAdapter<String>(context,R.layout.absent_row, R.id.tv_absent, listnotSelected );
	        			lst_absent.setAdapter(adapter);
	        						               
	        			// A subject that is empty or equals the Select Subject placeholder is
	        			// posted as an empty string.
	        			if (subject.equalsIgnoreCase("Select Subject") || subject.equals("")) {
	        				subject = "";	        						
	        			}
	        			dialogButton.setOnClickListener(new View.OnClickListener() {
	        				@Override
	        				public void onClick(View v) {
	        					// Any task still running is cancelled before a new one is started,
	        					// so only the newest task is tracked in myTask.
	        					if (myTask != null) {
	        						if (!myTask.isCancelled()) {
	        							myTask.cancel(true);
	        						}
	        					}
	        					if (isNetworkConnected()) {
	        						myTask = new MyTask();
	        						myTask.execute();
	        					} else {
	        						Toast.makeText(context, "Please Check Your Internet Connection",Toast.LENGTH_LONG).show();
	        					}
	                        }
	                    });
	        			btn_cancel.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                        	dialog.dismiss();
	                        }
	                    });            	                              	               
	        			
	                   dialog.show();
	        			
	        		} catch (Exception e) {
	        			Toast toast = Toast
	        					.makeText(context,
	        							"There is some issue.Please try again later.",
	        							Toast.LENGTH_SHORT);
	        			toast.setGravity(Gravity.CENTER, 0, 0);
	        			toast.show();
	        			
	        		}
	        				                
	        	}
	            else{
	            	// With nobody absent the dialog is skipped and the upload starts directly,
	            	// under the same cancel-then-network check.
	            	if (myTask != null) {
	    				if (!myTask.isCancelled()) {
	    					myTask.cancel(true);
	    				}
	    			}
	    			if (isNetworkConnected()) {
	    				myTask = new MyTask();
	    				myTask.execute();
	    			} else {
	    				Toast.makeText(context, "Please Check Your Internet Connection",Toast.LENGTH_LONG).show();
	    			}
	            } 				
			}
		});
	
		return convertView;
	}

	/**
	 * Returns true whenever an active network is reported, without asking whether it is connected.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return false;
		} else
			return true;
	}

	/**
	 * Views of one row; getView fills only the two text views and the checkbox.
	 */
	static class ViewHolder {
		TextView rolleno, name;
		CheckBox chckbox;
		TextView std_id;
		Button finalsubmit;
	}
	
	/**
	 * Posts the attendance using the adapter's fields as parameters; the non-cancellable progress
	 * dialog covers the screen until onPostExecute dismisses it.
	 */
	class MyTask extends AsyncTask<String, Void, String> {
		ProgressDialog pDailog;
		private String code, status;
		private String user_id;
		private String id;
		private StudentEntity standard;
		private StudentEntity division;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDailog = new ProgressDialog(context);
			pDailog.setMessage("Loading");
			pDailog.setCancelable(false);
			pDailog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// This marker is returned if the post throws, and onPostExecute treats it, like null,
			// as no response.
			String result = "afASF";
			try {
				ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();

				postData.add(new BasicNameValuePair("subject", subject));
				postData.add(new BasicNameValuePair("standard", stdrd));
				postData.add(new BasicNameValuePair("division", divsn));
				postData.add(new BasicNameValuePair("date", date));
				postData.add(new BasicNameValuePair("flag", type_attendance));
				postData.add(new BasicNameValuePair("school_id", school_id));
				// attend_string carries the tuples built by the submit handler.
				postData.add(new BasicNameValuePair("attend_string", result_string));
				result = CustomHttpClient.executeHttpPost(
						Constants.urlFinalAttendance, postData);

			} catch (Exception e) {

			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result == null || result.equals("afASF")) {
				Toast toast = Toast.makeText(context,
						"Please check your database or internet.No responce from server.", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			} else {
				try {
					JSONObject jObject = new JSONObject(result);
					code = jObject.getString("code");
					status = jObject.getString("status");
					// Code 1 shows the server's status and closes the Activity that hosts this
					// adapter, which requires context to be an Activity; code 0 shows the status
					// only; any other code shows a generic error.
					if (code.equals("1")) {
						Toast toast = Toast.makeText(context, status,
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						((Activity) context).finish();
					} else if (code.equals("0")) {
						Toast toast = Toast.makeText(context, status,
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						Toast toast = Toast
								.makeText(context,"There is some issue.Please try again later.",
												Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Reached in every branch, including after a JSON parse failure, which is only logged.
			pDailog.dismiss();
		}

	}
}
