/*
 * Lets the user pick a class and then a division, fetches the matching students from the server
 * and lists them. Choosing a class runs MyTask, which posts the class and school_id and refills
 * the division spinner from the reply; choosing a division runs MyTask2, which posts class,
 * division and school_id and fills the values list that SelectUserAdapter shows. school_id is read
 * once from the teacher cursor in onCreate. The selected and selected2 fields carry the current
 * choices from the UI thread into the background requests. With no network, either selection shows
 * a dialog whose OK button closes the activity.
 */
package lorbera.teachersapp.admin.digiboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectUser extends Activity {

    // spinners of standard and division
    Spinner spinner_std, spinner_div;
	 /* chosen values of standard and division, sent to the server */
    String selected, selected2;

    /**
     * Backing list for the division spinner's adapter. MyTask clears and refills it on each
     * successful reply, so every adapter built over it sees only the latest divisions.
     */
    List<String> list1 = new ArrayList<String>();
    ConstantClass constant;
    /**
     * Student rows for the list view. This same list object is handed to SelectUserAdapter, so
     * clearing or adding here changes what the adapter shows once it is notified or replaced.
     */
    ArrayList<StudentEntity> values;
    /**
     * Cursor from ConstantClass. onCreate reads school_id from it, and MyTask later closes it and
     * swaps in another.
     */
    Cursor c;

    /**
     * Sent with both requests; it stays null when the teacher cursor has no rows.
     */
    String school_id;

    MyTask myTask;
    MyTask2 myTask2;
    TextView tv_noData, txt_selectparent;
    Typeface type, type1;
    ListView lstView_students;
    ImageView imgback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_user);

        // Both fonts are loaded from the app's assets, but only type1 is applied in this class.
        type = Typeface.createFromAsset(getAssets(),"HelveticaNeueLTStd-Md.otf");
        type1 = Typeface.createFromAsset(getAssets(),"helveticaneuelight.ttf");

        values = new ArrayList<StudentEntity>();

        tv_noData = (TextView) findViewById(R.id.tv_noData);
        txt_selectparent = (TextView) findViewById(R.id.txt_selectparent);
        txt_selectparent.setTypeface(type1);

        imgback = (ImageView) findViewById(R.id.img_back_1);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initialise constant class
        constant = new ConstantClass(this);
        c = constant.GetTeacherData();

        int count = c.getCount();
        // Read only when the cursor has at least one row. With zero rows, school_id stays null and
        // is posted that way.
        if (count > 0) {
            school_id = c.getString(c.getColumnIndex("school_id"));
        }
        lstView_students = (ListView) findViewById(R.id.lstView_students);

        // Order matters: addItemsOnSpinner2 assigns spinner_div, and
        // addListenerOnSpinnerItemSelection then attaches a listener to it. Swapping these calls
        // would leave that field null when the listener is attached.
        addItemsOnSpinner1();
        addItemsOnSpinner2();
        addListenerOnSpinnerItemSelection();
    }

    public void addItemsOnSpinner1() {

        spinner_std = (Spinner) findViewById(R.id.spinner_std);
        List<String> list = new ArrayList<String>();

        // Position 0 is a prompt, which the listener turns into the value "0" before sending.
        // Classes 1 to 12 are sent as their own text.
        list.add("Select Class");
        list.add("1");
        list.add("2");
        list.add("3");
        list.add("4");
        list.add("5");
        list.add("6");
        list.add("7");
        list.add("8");
        list.add("9");
        list.add("10");
        list.add("11");
        list.add("12");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.custom_spin_remarks, list);
        dataAdapter.setDropDownViewResource(R.layout.custom_spin_remarks);

        spinner_std.setAdapter(dataAdapter);
    }

    public void addItemsOnSpinner2() {

        // Only looks the spinner up; its items arrive later from MyTask's reply.
        spinner_div = (Spinner) findViewById(R.id.spinner_div);
    }


    public void addListenerOnSpinnerItemSelection() {

         /* Get choosen values of class spinner and send to the server and
            receive json and set division spinner values
         */

        spinner_std = (Spinner) findViewById(R.id.spinner_std);
        spinner_std.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder becomes "0", so picking it still sends a division request, with
                // standard 0.
                selected = spinner_std.getItemAtPosition(position).toString();
                if (selected.equals("Select Class")) {
                    selected = "0";
                }

                if (isNetworkConnected()) {
                    // if Internet connection is available
                    myTask = new MyTask();
                    // Runs in the background; the division spinner is refilled in its
                    // onPostExecute on the UI thread.
                    myTask.execute();
                }else{
                    new AlertDialog.Builder(SelectUser.this)
                            .setMessage("Please check your Internet Connection")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface arg0, int arg1) {
                                    // The dialog's only button closes the activity, so the screen
                                    // cannot be used without a network.
                                    finish();
                                }
                            }).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        spinner_div.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Trimmed because MyTask stores the no-division entry as " No Division" with a
                // leading space. After trimming it matches and is sent as "0".
                selected2 = spinner_div.getItemAtPosition(position).toString().trim();
                if (selected2.equals("No Division")){
                    selected2 = "0";
                }

                if (isNetworkConnected()){
                    myTask2 = new MyTask2();
                    // Each division selection starts a new student request, and the list is
                    // rebuilt when it returns.
                    myTask2.execute();
                }else{
                    new AlertDialog.Builder(SelectUser.this)
                            .setMessage("Please check your Internet Connection")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface arg0, int arg1) {
                                    finish();
                                }
                            }).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    // check Internet connection is available or not
    public boolean isNetworkConnected(){
        // Judged only on whether the system reports an active network info object; any non-null
        // one counts as connected.
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni==null){
            // there is no connection
            return false;
        }else
            return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


     /* Task class to get values of divisions from server when
        values of class is selected by the user

        calls urldivision url; the "list" in the response
        holds the possible values for division spinner
     */

    public class MyTask extends AsyncTask<String, Void, String> {
        private String code, status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the activity's cursor, closing the earlier one; school_id was already read
            // from it.
            c.close();
            c = constant.GetData();
        }

        @Override
        protected String doInBackground(String... params) {
            // On an exception the initial value is returned unchanged, and onPostExecute reports it
            // as no response.
            String result = "afASF";
            try {
                ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("standard", selected));
                param.add(new BasicNameValuePair("school_id", school_id));
                result = CustomHttpClient.executeHttpPost(Constants.urldivision, param);
            } catch (Exception e) {
                return result;

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Null or the unchanged initial value means no usable reply. A toast is shown and the
            // division spinner keeps its previous items.
            if (result == null || result.equals("afASF")) {
                Toast toast1 = Toast.makeText(getApplicationContext(), "Please check your database or internet." + "No responce from server.",
                        Toast.LENGTH_LONG);
                toast1.setGravity(Gravity.CENTER, 0, 0);
                toast1.show();
            } else {
                try {
                    JSONObject jObject = new JSONObject(result);
                    code = jObject.getString("code");
                    status = jObject.getString("status");
                    // Code "1" means divisions were returned and "2" means the class has none. Any
                    // other code only shows a toast.
                    if (code.equals("1")) {

                        list1.clear();
                        String lst = jObject.getString("list");
                        // The list value is read as text, stripped of brackets and quotes, then
                        // split on commas; for example ["A","B"] becomes A and B.
                        String[] splitstring = lst.replace("[", "").replace("]", "").replace("\"", "").split(",");
                        for (int i = 0; i < splitstring.length; i++) {
                            list1.add(splitstring[i]);
                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SelectUser.this, R.layout.custom_spin_remarks, list1);
                        dataAdapter.setDropDownViewResource(R.layout.custom_spin_remarks);
                        spinner_div.setAdapter(dataAdapter);

                    } else if (code.equals("2")) {

                        list1.clear();
                        spinner_div.setAdapter(null);
                        // The leading space is removed again by the division listener's trim
                        // before it compares the text.
                        list1.add(" No Division");

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SelectUser.this, R.layout.custom_spin_remarks, list1);
                        dataAdapter.setDropDownViewResource(R.layout.custom_spin_remarks);
                        spinner_div.setAdapter(dataAdapter);
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "There is some issue", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    }
                } catch (JSONException e) {
                    // A reply that isn't valid JSON, or lacks a key read above, ends here with a
                    // toast.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "There is some issue", Toast.LENGTH_SHORT).show();
                }
            }

        }

    }


    /* HttpTask  to select values of standard and divison and get list of
    * students from server.
    *
    * Parameters : standard, division and school_id
    * Receive students [] array
    *
    * */

    class MyTask2 extends AsyncTask<String, Void, String> {
        private String status, code, user_id;
        ProgressDialog pDailog;
        private String id, standard;
        private Object divison;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDailog = new ProgressDialog(SelectUser.this);
            pDailog.setMessage("Loading");
            // Not cancelable, so it stays until onPostExecute dismisses it on the last line of
            // that method.
            pDailog.setCancelable(false);
            pDailog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // As in MyTask, an exception returns this initial value, reported as no response.
            String result = "afASF";
            try {

                ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();

                param.add(new BasicNameValuePair("standard", selected));
                param.add(new BasicNameValuePair("division", selected2));
                param.add(new BasicNameValuePair("school_id", school_id));

                result = CustomHttpClient.executeHttpPost(Constants.urlAddUserForRemarks, param);
            } catch (Exception e) {
                return result;

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Same no-reply check as in MyTask; the student list is left untouched in this case.
            if (result == null || result.equals("afASF")) {

                Toast toast1 = Toast.makeText(getApplicationContext(), "Please check your database or internet." + "No responce from server.",
                        Toast.LENGTH_LONG);
                toast1.setGravity(Gravity.CENTER, 0, 0);
                toast1.show();

            } else {

                try {

                    // Cleared before parsing, so the list the adapter reads keeps no students from
                    // the previous selection, even when the new response has none or fails to
                    // parse; the list shown is told of it.
                    values.clear();
                    if (lstView_students.getAdapter() != null) {
                        ((SelectUserAdapter) lstView_students.getAdapter()).notifyDataSetChanged();
                    }
                    JSONObject jObject = new JSONObject(result);
                    code = jObject.getString("code");
                    status = jObject.getString("status");

                    // Only code "1" fills the list. Any other code leaves it empty and shows the
                    // no-data text.
                    if (code.equals("1")) {
                        tv_noData.setVisibility(View.GONE);
                        // Each element must carry all seven keys read below. A missing key throws
                        // and stops the loop, leaving the students added so far in values.
                        JSONArray jsonArray = jObject.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jbjct = jsonArray.getJSONObject(i);
                            StudentEntity student = new StudentEntity();
                            student.setStd_name(jbjct.getString("std_name"));
                            student.setStd_id(jbjct.getString("std_id"));
                            student.setStandard(jbjct.getString("standard"));
                            student.setSchool_id(jbjct.getString("school_id"));
                            student.setDivision(jbjct.getString("division"));
                            student.setParent_name(jbjct.getString("parent_name"));
                            student.setParent_id(jbjct.getString("parent_id"));

                            values.add(student);

                            // The adapter wraps the same values list, so after the loop the list
                            // view shows every parsed student.
                            SelectUserAdapter adapter = new SelectUserAdapter(SelectUser.this, values);
                            lstView_students.setAdapter(adapter);
                        }

                    } else {
                        tv_noData.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged. Because values was already cleared above, the
                    // list view may show fewer rows or none.
                    e.printStackTrace();
                }
            }
            // Reached on every path through this method, so the loading dialog is always
            // dismissed.
            pDailog.dismiss();
        }

    }
}
