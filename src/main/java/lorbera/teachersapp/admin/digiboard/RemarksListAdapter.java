/*
 * Binds the StudentEntity list from Remarks to conversation rows showing the student name, the
 * class as standard/division, and the parent name. It reuses row views through a tagged
 * ViewHolder. Tapping a row opens ChatPage with that row's student and parent details as extras.
 */
package lorbera.teachersapp.admin.digiboard;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

public class RemarksListAdapter extends BaseAdapter {
	ArrayList<StudentEntity> list;
	Cursor c;
	String subject, date;
	Context context;
	String roll_no;
	ViewHolder holder;
	String school_id, teacher_id;
	String idValues = "";
	String stdrd;
	String divsn;
	Button finalsubmit;
	Typeface type, type1;

	public RemarksListAdapter(Context context,
                              ArrayList<StudentEntity> list) {
		// The list is kept by reference, so when Remarks clears or refills values and calls
		// notifyDataSetChanged, the rows follow it.
		this.list = list;
		this.context = context;
		type = Typeface.createFromAsset(context.getAssets(),
				"HelveticaNeueLTStd-Md.otf");
		type1 = Typeface
				.createFromAsset(context.getAssets(), "helveticaneuelight.ttf");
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
		// Every row reports id 0; rows are told apart only by position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout once and stores its views in a ViewHolder tag; a recycled
		// row gets them back from the tag instead of calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater
					.inflate(R.layout.conversation_list_row, null);

			holder.txtparent_name = (TextView) convertView
					.findViewById(R.id.txtparent_name);
			holder.txtparent_name.setTypeface(type1);
			holder.txtstd_class = (TextView) convertView
					.findViewById(R.id.txtstd_class);
			holder.txtstd_class.setTypeface(type1);
			holder.txtstd_name = (TextView) convertView
					.findViewById(R.id.txtstd_name);
			holder.txtstd_name.setTypeface(type1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtstd_name.setText(list.get(position).getStd_name());
		// Standard and division are joined with a slash, e.g. standard "5" and division "B" give
		// "5/B".
		holder.txtstd_class.setText(list.get(position).getStandard() + "/"
				+ list.get(position).getDivision());
		holder.txtparent_name.setText(list.get(position).getParent_name());

		// The listener is set again on every bind because recycled rows move to other positions.
		// It captures the current position and reads that entity at click time, passing std_class
		// in the same standard/division form.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent toChatpage = new Intent(context, ChatPage.class);
				toChatpage.putExtra("std_name",
						list.get(position).getStd_name());
				toChatpage.putExtra("std_class",
						list.get(position).getStandard() + "/"
								+ list.get(position).getDivision());
				toChatpage.putExtra("parent_name", list.get(position)
						.getParent_name());
				toChatpage.putExtra("parent_id", list.get(position)
						.getParent_id());
				toChatpage.putExtra("std_id", list.get(position).getStd_id());
				// Uses the context given to the constructor; Remarks passes itself, an Activity,
				// so ChatPage starts from it.
				context.startActivity(toChatpage);

			}

		});

		return convertView;

	}

	static class ViewHolder {
		TextView txtstd_class, txtstd_name, txtchat_description, txtparent_name;
		CheckBox chckbox;
		Button finalsubmit;

	}
}
