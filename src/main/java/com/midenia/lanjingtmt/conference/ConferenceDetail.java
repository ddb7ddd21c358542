/*
 * Shows one conference's details. onCreate takes the TimeLineDetail stored under "detail" in the
 * "data" bundle extra and copies its title, start and end dates, address, contact and description
 * into six TextViews.
 */
package com.midenia.lanjingtmt.conference;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.midenia.lanjingtmt.R;
import com.midenia.lanjingtmt.conference.widget.TimeLineDetailBean.TimeLineDetail;

/**
 * 会议详情。会议以 Serializable 的 "detail" 放在 bundle 附加项 "data" 中传入。
 */
public class ConferenceDetail extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set first, because every findViewById call below searches it.
		setContentView(R.layout.conference_detail);
		TimeLineDetail detail = (TimeLineDetail) getIntent().getBundleExtra("data").getSerializable("detail");
		((TextView) findViewById(R.id.ctitle)).setText(detail.getTitle());
		((TextView) findViewById(R.id.start_time)).setText(detail.getStime());
		((TextView) findViewById(R.id.end_time)).setText(detail.getEtime());
		((TextView) findViewById(R.id.address)).setText(detail.getAddress());
		((TextView) findViewById(R.id.contact)).setText(detail.getContact());
		((TextView) findViewById(R.id.detail)).setText(detail.getDetail());
	}
}
