/*
 * Comment input whose send and cancel buttons hand the typed text to a caller-set
 * CommentWindowCallBack. Send leaves the fragment up for the callback to close, while cancel
 * reports the text and then dismisses the fragment itself. setCallback must be called before
 * either button is tapped, because both listeners call mCallback directly.
 */
package com.midenia.lanjingtmt.ui.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.midenia.lanjingtmt.R;

/**
 * 评论输入框。CommentActivity 把它加到 android.R.id.content 上，作为普通 fragment 显示(不弹出 Dialog)
 */
public class CommentDialogFragment extends DialogFragment {

	public interface CommentWindowCallBack {
		/** 点击发送；由调用方负责关闭输入框 */
		void doComment(String msg, CommentDialogFragment fragment);

		/** 点击取消；输入框随后自行关闭 */
		void onCancel(String msg);
	}

	private CommentWindowCallBack mCallback;
	private EditText mEditText;

	public void setCallback(CommentWindowCallBack callback) {
		mCallback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.comment, container, false);
		mEditText = (EditText) view.findViewById(R.id.edit_comment);
		view.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read at tap time, so an empty box is passed on as an empty string.
				mCallback.doComment(mEditText.getText().toString(), CommentDialogFragment.this);
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.onCancel(mEditText.getText().toString());
				// Dismissal comes after the callback, so the callback still sees the fragment and
				// its view in place.
				dismiss();
			}
		});
		return view;
	}
}
