/*
 * Binds a list of TimeLineDetail conferences to list rows. getCount and getItem read straight from
 * the list that setData stores. getView fills one calendar_list_item row with the title, the date
 * or date span, and the address. Rows are recycled through a Holder kept in each row's tag, so the
 * three TextViews are looked up only when a row is first inflated.
 */
package com.midenia.lanjingtmt.conference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midenia.lanjingtmt.R;
import com.midenia.lanjingtmt.conference.widget.TimeLineDetailBean.TimeLineDetail;

import java.util.ArrayList;

/**
 * 某天的会议列表，每项为 R.layout.calendar_list_item：标题、日期、地点。
 */
public class TimeLineListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * The list is kept by reference, not copied. After changing it, the caller still has to notify
	 * the adapter before the rows redraw.
	 */
	private ArrayList<TimeLineDetail> data;

	/**
	 * resource is not used; rows always use R.layout.calendar_list_item.
	 */
	public TimeLineListAdapter(Context context, int resource, ArrayList<TimeLineDetail> data) {
		mInflater = LayoutInflater.from(context);
		setData(data);
	}

	public void setData(ArrayList<TimeLineDetail> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public TimeLineDetail getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.calendar_list_item, parent, false);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.news_title);
			holder.day = (TextView) convertView.findViewById(R.id.news_day);
			holder.des = (TextView) convertView.findViewById(R.id.news_des);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		TimeLineDetail item = data.get(position);
		holder.title.setText(item.getTitle());
		// A conference over several days shows its span, e.g. 2026-12-04 ~ 2026-12-06.
		String day = item.getStime();
		if (!item.getEtime().equals(item.getStime())) {
			day = day + " ~ " + item.getEtime();
		}
		holder.day.setText(day);
		holder.des.setText(item.getAddress());
		return convertView;
	}

	static class Holder {
		TextView title;
		TextView day;
		TextView des;
	}
}
