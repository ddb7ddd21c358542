/*
 * Shows a paged list of comments for one news item, whose id comes from the launching intent, and
 * lets the user post a new comment. Each list request sends the current page number, and the list
 * handler clears the data on page 0, appends the returned comments and advances the counter.
 * Refresh resets the counter to 0, while load-more reuses it. The isRefreshdata flag is set when a
 * list request starts and cleared by its handler, so refresh and load-more cannot start a second
 * request meanwhile. Posting opens a dialog fragment whose callback sends the text, and a
 * successful post reloads the list from page 0.
 */
package com.midenia.lanjingtmt.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.midenia.lanjingtmt.R;
import com.midenia.lanjingtmt.http.HttpHelper2;
import com.midenia.lanjingtmt.item.CommentObject;
import com.midenia.lanjingtmt.item.CommentObject.Comment;
import com.midenia.lanjingtmt.listview.XListView;
import com.midenia.lanjingtmt.listview.XListViewListener;
import com.midenia.lanjingtmt.ui.widget.CommentDialogFragment;
import com.midenia.lanjingtmt.ui.widget.CommentDialogFragment.CommentWindowCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends FragmentActivity implements View.OnClickListener, XListViewListener {

    XListView sListView;
    CommentAdapter mAdapter;
    List<Comment> mDataList = new ArrayList<Comment>();
    /**
     * Index of the next page to request; it grows by one per successful list reply and is reset to
     * 0 by refresh and after a successful post.
     */
    int page = 0;
    String new_id;
    /**
     * True while a list request is pending; getCommentList sets it and both httpHandler callbacks
     * clear it, while sendComment leaves it alone.
     */
    boolean isRefreshdata = false;
    /**
     * The compose dialog currently open, or null when none is.
     */
    CommentDialogFragment commentDialogFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // Read once and reused for every list and post request.
        new_id = getIntent().getStringExtra("new_id");
        initTitleBar();
        initView();
        getCommentList(new_id);
    }

    /**
     * Requests up to 20 comments of page page. Setting the flag first blocks onRefresh and
     * onLoadMore until httpHandler answers. For example, after two successful replies page is 2,
     * so the next load-more asks for page=2.
     */
    final void getCommentList(String new_id) {
        isRefreshdata = true;
        Uri.Builder b = new Uri.Builder();
        b.scheme("http");
        b.encodedAuthority("www.newsapp.example");
        b.encodedPath("/index.php");
        b.appendQueryParameter("app", "api");
        b.appendQueryParameter("mod", "Comment");
        b.appendQueryParameter("act", "showlist");
        b.appendQueryParameter("new_id", new_id);
        b.appendQueryParameter("page", "" + page);
        b.appendQueryParameter("num", "20");
        b.appendQueryParameter("order", "1");
        HttpHelper2.get(b.build().toString(), httpHandler);
    }

    /**
     * Dismisses and forgets the dialog before sending, so the next press of the send button builds
     * a fresh one; Uri.Builder percent-encodes the comment text as a query value.
     */
    final void sendComment(String content) {
        if (commentDialogFragment != null) {
            commentDialogFragment.dismiss();
        }
        commentDialogFragment = null;
        Uri.Builder b = new Uri.Builder();
        b.scheme("http");
        b.encodedAuthority("www.newsapp.example");
        b.encodedPath("/index.php");
        b.appendQueryParameter("app", "api");
        b.appendQueryParameter("mod", "Comment");
        b.appendQueryParameter("act", "add");
        b.appendQueryParameter("new_id", new_id);
        b.appendQueryParameter("content", content);

        HttpHelper2.get(b.build().toString(), sendhttpHandler);
    }

    private AsyncHttpResponseHandler httpHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Every reply ends the request and its indicators, even an empty, unparsable or failed
            // one, so refreshing and loading more work again.
            isRefreshdata = false;
            if (sListView != null) {
                sListView.stopRefresh();
                sListView.stopLoadMore();
            }
            if (!TextUtils.isEmpty(responseString)) {
                CommentObject commentObject = null;
                try {
                    commentObject = JSONObject.parseObject(responseString, CommentObject.class);
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                }
                if (commentObject != null && commentObject.errno == 0) {
                    // Page 0 means a first load or a refresh, so old comments are replaced rather
                    // than appended. A refresh after three pages clears the list, shows only the
                    // new reply and leaves page at 1.
                    if (page == 0) {
                        mDataList.clear();
                    }
                    // The page advances only on a reply that parses with errno 0, so after a bad
                    // reply the same page is requested again.
                    page++;
                    mDataList.addAll(commentObject.data);
                    if (mDataList != null) {
                        mAdapter.notifyDataSetChanged();
                    }

                } else {
                    // Shown when parsing fails or errno is nonzero; an empty response shows
                    // nothing.
                    Toast.makeText(getApplicationContext(), "获取数据失败。", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // the request has ended, so refreshing and loading more must work again
            isRefreshdata = false;
            sListView.stopRefresh();
            sListView.stopLoadMore();
            Toast.makeText(getApplicationContext(), "获取数据失败。", Toast.LENGTH_SHORT).show();
        }

    };

    private AsyncHttpResponseHandler sendhttpHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (!TextUtils.isEmpty(responseString)) {
                if (sListView != null) {
                    sListView.stopRefresh();
                    sListView.stopLoadMore();
                }
                CommentObject commentObject = null;
                try {
                    commentObject = JSONObject.parseObject(responseString, CommentObject.class);
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                }
                if (commentObject != null && commentObject.errno == 0) {
                    // Resetting to page 0 makes the reload replace the whole list, so the new
                    // comment appears among the returned comments.
                    page = 0;
                    getCommentList(new_id);
                } else {
                    Toast.makeText(getApplicationContext(), "评论失败。", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Only a toast; the dialog was already dismissed in sendComment, so the typed text is
            // not kept.
            Toast.makeText(getApplicationContext(), "获取数据失败。", Toast.LENGTH_SHORT).show();
        }

    };

    public void initTitleBar() {
        ImageView backButton = (ImageView) findViewById(R.id.title_back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("评论");

    }

    public void initView() {
        sListView = (XListView) findViewById(R.id.comment_listview);
        mAdapter = new CommentAdapter(this, mDataList);
        sListView.setDividerHeight(0);
        sListView.setAdapter(mAdapter);
        // Registers this activity so the list calls its onRefresh and onLoadMore.
        sListView.setPullLoadEnable(true);
        sListView.setXListViewListener(this);
        findViewById(R.id.comment_send_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_send_btn: {
                initComment();
                break;
            }
        }
    }

    /**
     * doComment passes the text to sendComment, which closes the fragment itself; onCancel only
     * drops the reference.
     */
    private CommentWindowCallBack mCommentWindowCallback = new CommentWindowCallBack() {
        @Override
        public void doComment(String msg, CommentDialogFragment commentFragment) {
            sendComment(msg);
        }

        @Override
        public void onCancel(String msg) {
            commentDialogFragment = null;
        }
    };

    public void initComment() {

        // Each press creates a new fragment and overwrites the reference. It is added over the
        // content view and put on the back stack, so Back removes it.
        commentDialogFragment = new CommentDialogFragment();
        commentDialogFragment.setCallback(mCommentWindowCallback);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(android.R.id.content, commentDialogFragment).addToBackStack(null).commit();
    }

    @Override
    public void onLoadMore() {
        // Ignored while a list request is pending, so the same page cannot be fetched and appended
        // twice.
        if (!isRefreshdata) {
            getCommentList(new_id);
        }

    }

    @Override
    public void onRefresh() {
        if (!isRefreshdata) {
            // Restarts from page 0 so the reply replaces the list instead of extending it.
            page = 0;
            getCommentList(new_id);
        }
    }
}
