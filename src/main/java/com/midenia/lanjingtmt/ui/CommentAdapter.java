/*
 * Shows comments as list rows. Each row is inflated once from comment_item, and its three
 * TextViews are kept in a Holder stored as the view's tag. When a row is reused, only the texts
 * are rebound from the Comment at that position. The adapter reads the caller's list each time, so
 * the rows follow what that list holds at the next redraw.
 */
package com.midenia.lanjingtmt.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midenia.lanjingtmt.R;
import com.midenia.lanjingtmt.item.CommentObject.Comment;

import java.util.List;

/**
 * 评论列表。直接使用传入的 list，调用方修改后 notifyDataSetChanged 即可
 */
public class CommentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Comment> mList;

	public CommentAdapter(Context context, List<Comment> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id names a slot, not a comment, and changes when
		// the list shifts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means no recycled row was offered. Otherwise the view's tag, set
		// below, holds its Holder, so any recycled view must come from this adapter.
		if (convertView == null) {
			// Passing parent with attachToRoot false applies the layout's params without adding
			// the row to the list here.
			convertView = mInflater.inflate(R.layout.comment_item, parent, false);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Comment item = mList.get(position);
		holder.name.setText(item.uname);
		holder.time.setText(item.ctime);
		holder.comment.setText(item.content);
		return convertView;
	}

	class Holder {
		TextView name;
		TextView time;
		TextView comment;
	}
}
