/*
 * Turns the shared message list into chat rows. Messages whose sent_by equals "T", ignoring case,
 * get the chat_row_receiver layout with text and date. All others get chat_row_sender, which also
 * shows the parent name passed to the constructor. The list is held by reference, so the
 * activity's changes appear after notifyDataSetChanged.
 */
package lorbera.teachersapp.admin.digiboard;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class ChatPageAdapter extends BaseAdapter
{
	ArrayList<StudentEntity> list ;
	Context context;
	Typeface mt;
	SessionManager session;
	String myid2;
	TextView txtparentname;
	TextView txtChat,txtDate,txtName,txtstd_name,txtstd_class;
	String idValues = "",parent_name;
	
	String strg4,strg5;
	Button finalsubmit;
	Cursor c;
	String school_id,teacher_id,divsn,roll_no;
	
	public ChatPageAdapter(Context context, ArrayList<StudentEntity> list,String parent_name)
	{
		// This is the activity's own list object, so the adapter sees every clear and add.
		this.list = list;
		this.context = context;
		this.parent_name = parent_name;
		mt=Typeface.createFromAsset(context.getAssets(),"helveticaneuelight.ttf");
		session = new SessionManager(context);
		// Read once when the adapter is built; it is "0" when no userid is stored.
		myid2 = session.pref.getString("userid", "0");
	
		
	}
	public int getCount() 
	{
		return list.size();
	}

	public Object getItem(int position) 
	{
		return list.get(position);
	}

	public long getItemId(int position) 
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}
	@Override
	public int getItemViewType(int position) 
	{
		// Types alternate by parity: rows 0, 2 and 4 are type 0, and rows 1, 3 and 5 are type 1.
		// getView ignores convertView and inflates a new row on each call, choosing the layout by
		// sender.
		return position % 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     
		
		
		 // messages sent by the teacher use the receiver row layout
		 if(list.get(position).getSent_by().equalsIgnoreCase("T"))
		 {
			 View vi = inflater.inflate(R.layout.chat_row_receiver, null, true);
			 txtChat = (TextView)vi.findViewById(R.id.txtChat);
			 txtDate = (TextView)vi.findViewById(R.id.txtDate);
			 
			 txtDate.setText(list.get(position).getDate());
			 txtChat.setText(list.get(position).getMessage());
			 
			 txtChat.setTypeface(mt);
			 
			 txtDate.setTypeface(mt);
			 
			 return vi;
	           
		 }
	  
		 
			// Any sender other than "T" falls through to this layout, which adds a name line
			// holding parent_name.
			View view = inflater.inflate(R.layout.chat_row_sender, null, true);
			 txtName = (TextView)view.findViewById(R.id.txtName);
			 txtChat = (TextView)view.findViewById(R.id.txtChat);
			 txtDate = (TextView)view.findViewById(R.id.txtDate);
			 
			 txtDate.setText(list.get(position).getDate());
				txtName.setText(parent_name);
			 txtChat.setText(list.get(position).getMessage());
	     
			 txtChat.setTypeface(mt);
			 txtName.setTypeface(mt);
			 txtDate.setTypeface(mt);
			
			 return view;
		
	}
	
	
}
