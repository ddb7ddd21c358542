/*
 * Shows a paged news list whose first row is an auto-advancing image gallery. onCreate requests
 * the gallery images first, and their callback then requests page one of the news. The news
 * callback puts a null at index 0 of newsData, and NewsAdapter draws that null as the gallery row
 * through addView. Pull-to-refresh resets page to 1, while load more raises it and appends. A
 * timer thread moves the gallery forward by posting messages to a handler on the main thread.
 */
package com.midenia.lanjingtmt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midenia.lanjingtmt.R;
import com.midenia.lanjingtmt.util.CommonUtils;
import com.midenia.lanjingtmt.http.HttpHelper2;
import com.midenia.lanjingtmt.image.ImageLoader;
import com.midenia.lanjingtmt.item.FocusImage;
import com.midenia.lanjingtmt.item.FocusNewsInfo;
import com.midenia.lanjingtmt.item.NewsItem;
import com.midenia.lanjingtmt.listview.XListView;
import com.midenia.lanjingtmt.listview.XListViewListener;
import com.midenia.lanjingtmt.ui.widget.DetialGallery;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class NewsListActivity extends Activity implements XListViewListener {
	/**
	 * Reassigned on every addView call, so timer ticks select on the most recently built gallery.
	 */
	public DetialGallery gallery;
	public Drawable waitimage;
	public static final String NEWS = "news_rows";
	public static final String TOP_IMAGE_NEWS = "top_rows";
	private MyImageAdapter imageAdapter;
	  private TextView selectcount;
      TextView selectimage;
      TextView index_item_top_text;
      
	/**
	 * 1-based page sent as the "p" parameter. onRefresh sets it to 1, loadMore raises it, and a
	 * failed request lowers it again.
	 */
	int page = 1;
	Context sContext;
	NewsAdapter sNewsAdapter;

	public XListView sListView;
	public Thread getThread;
	public Object object;
	public Handler loadHandler;
	RelativeLayout load_data;
	FocusNewsInfo imageinfo;

	
	/**
	 * Starts as an empty list and is replaced only by a non-empty image response, so a failed
	 * image request leaves the gallery with no entries.
	 */
	ArrayList<FocusImage> imageData;
	/**
	 * After the first page arrives, index 0 holds a null that stands for the gallery row, and news
	 * items follow from index 1.
	 */
	ArrayList<NewsItem> newsData;
    private View galleryView = null;
	private View moreView;
	TextView moreTextView;
	ProgressBar loadProgressBar;

	boolean isimageGallery = false;
	
	Handler galleryHandler;
	int imagecount;
    Timer timer;  //定时器  
    ImageLoader imageloader;
	private boolean isRefreshdata = false;
    
	/** 获取图片列表回调函数 */
	private AsyncHttpResponseHandler imghttpHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			// The news list is still requested, without pictures.
			Toast.makeText(getApplicationContext(), "获取数据失败。", Toast.LENGTH_SHORT).show();
			getList();
		}
		
		// Whatever the image response is, getList is chained here, so the gallery data is in place
		// before the first news page builds the gallery row.
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			if (!TextUtils.isEmpty(responseString)) {
				imageData = FocusImage.getImageList(responseString);
			}
			getList();
		}
	};
	/** 获取列表回调函数 */
	private AsyncHttpResponseHandler httpHandler = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			Toast.makeText(getApplicationContext(), "获取数据失败。", Toast.LENGTH_SHORT).show();
			// The indicators stop and a failed next page is asked for again by the next load more.
			// The overlay goes, so the list can be pulled down to try again.
			sListView.stopRefresh();
			sListView.stopLoadMore();
			load_data.setVisibility(View.GONE);
			// Undoes the increment from loadMore, so the next load more asks for the same page
			// number again.
			if (page > 1) page--;
			if (moreTextView != null) closeloadMore();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
		        	
				if(sListView != null){
					sListView.stopRefresh();
					sListView.stopLoadMore();
				}				
				load_data.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(responseString)) {
					// Page 1 replaces the whole list (refresh or first load), and later pages
					// append behind the items already loaded.
					if(page == 1){
						newsData.clear();
						newsData.add(null);
						newsData.addAll(NewsItem.getNewsList(responseString));
					}else{
						newsData.addAll(NewsItem.getNewsList(responseString));
					}
					// The footer is added only once, on the first non-empty response, and later
					// pages reuse it.
					if(sListView.getFooterViewsCount() ==  0 ){
					 addPageMore();
					}
					
					sNewsAdapter.notifyDataSetChanged();
					// Swaps the footer's loading text and progress bar back to the idle state.
					closeloadMore();
					
				}

		}
	};

	private boolean isloadMore = false;
	private boolean isNotMoreData = false;
	
	/**
	 * 添加翻页
	 */
	final void addPageMore(){
		moreView = LayoutInflater.from(sContext).inflate(R.layout.list_foot, null);
		moreTextView = (TextView)moreView.findViewById(R.id.more_text);
		loadProgressBar = (ProgressBar)moreView.findViewById(R.id.list_foot_progress);
		
		if(isNotMoreData){
			moreTextView.setText(getResources().getString(R.string.list_no_more));
		}
		 moreTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {		
					loadMore();
				}
			});
		sListView.addFooterView(moreView);
	}
	
	
	/**
	 * Requests the gallery images. Only app and mod parameters are sent, and the reply goes to
	 * imghttpHandler.
	 */
	private void getImg() {
		isRefreshdata = true;

		Uri.Builder builder = new Uri.Builder();
		builder.scheme("http");
		builder.encodedAuthority("www.lanjingtmt.com");
		builder.encodedPath("index.php");
		builder.appendQueryParameter("app", "news");
		builder.appendQueryParameter("mod", "Api");
		HttpHelper2.get(builder.build().toString(), imghttpHandler);
		Log.e("getImg.URL", builder.build().toString());
	}

	/**
	 * Requests one page of news for the current value of page. For example, page 3 sends p=3, and
	 * the reply goes to httpHandler.
	 */
	final void getList() {
		isRefreshdata = true;
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("http");
		builder.encodedAuthority("www.lanjingtmt.com");
		builder.encodedPath("index.php");
		builder.appendQueryParameter("app", "news");
		builder.appendQueryParameter("mod", "Api");
        builder.appendQueryParameter("type", "new");
		builder.appendQueryParameter("act", "category");
		builder.appendQueryParameter("p", ""+page);
		HttpHelper2.get(builder.build().toString(), httpHandler);
		Log.e("getList.URL", builder.build().toString());
	}

	
	  /**
	   * Index of the gallery image being shown. It starts at -1 because each timer tick increments
	   * before selecting, so the first tick shows image 0.
	   */
	  int current = -1;  
	    /** 
	     * 初始化数据 
	     *  
	     */  
	    private void init() {  
	    	// Created on the main thread, so setSelection runs there. The timer thread can only
	    	// post message 291 here and must not touch views itself.
	    	galleryHandler = new Handler() {  
	            @Override  
	            public void handleMessage(android.os.Message msg) {  
	                switch (msg.what) {  
	                case 291:    
	                	 gallery.setSelection(current);
	                    break;  
	                default:  
	                    break;  
	                }  
	            }  
	        };  
	        timer = new Timer();  
	        // The size is read once, when the timer starts. With 4 images current goes 0, 1, 2, 3,
	        // 0, and images loaded later do not change this wrap point.
	        final int size =imageData.size();
	        timer.schedule(new TimerTask() {  
	            @Override  
	            public void run() {  
	                current++;    
	                if(current>=size) current=0;  
	                Message msg = new Message();  
	                msg.what = 291;  
	                galleryHandler.sendMessage(msg);  
	            }  
	        }, 0, 5000); 
	    }
	/**
	 * 更新刷新时间
	 */
	private void onLoad() {
		Date mDate = new Date();// 获取当前时间
		// The parts are joined without zero padding, so 9 hours 5 minutes 3 seconds shows as
		// 9:5:3.
		String str = mDate.getHours() + ":" + mDate.getMinutes() + ":"
				+ mDate.getSeconds();
		sListView.setRefreshTime(str);
	}
	
	
	/**
	 * 广告置顶
	 */
	public View addView(LayoutInflater inflater ){
		
	    // Builds a new gallery view on each call, while the image adapter is created once and
	    // shared by every gallery built.
	    galleryView = inflater.inflate(R.layout.index_list_top, null);  
		 gallery = ((DetialGallery)galleryView.findViewById(R.id.new_common_gallery)); 
		 if(imageAdapter == null){
			 imageAdapter = new MyImageAdapter(this);
		 }
		 
		 gallery.setAdapter(imageAdapter);
		 selectcount = ((TextView)galleryView.findViewById(R.id.index_item_top_countimage_text));
		 selectimage = ((TextView)galleryView.findViewById(R.id.index_item_top_image_text));
		 // Shows the total image count, and the position starts at 1 for the first image.
		 selectcount.setText(""+imageData.size());
		 selectimage.setText(""+1);
		 index_item_top_text = ((TextView)galleryView.findViewById(R.id.index_item_top_text));
		 gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id) {
					// Shows the position counting from 1. Copying it into current makes the timer
					// carry on from the image the user chose.
					selectimage.setText("" + (position+1)); 
					
					if(imageData !=  null){
						index_item_top_text.setText(imageData.get(position).title);
					}
					
					current =  position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
		
				}
			});
		//gallery 点击
		 gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id) {
					Intent intent = new Intent(sContext, NewsDetailsActivity.class);
					// news_info is parsed to give the author, creation date and view count for the
					// details screen.
					imageinfo = new FocusNewsInfo(imageData.get(position).news_info);
					intent.putExtra("type", "list");
					intent.putExtra("id", imageData.get(position).news_id);
					intent.putExtra("shareUrl", imageData.get(position).url);
					intent.putExtra("title", imageData.get(position).title);
					intent.putExtra("author", imageinfo.real_author);
					intent.putExtra("createDate", imageinfo.created);
					intent.putExtra("readTime", imageinfo.views);
					intent.putExtra("img", imageData.get(position).img);
					startActivity(intent);
				}
			});
		 //启动自动轮播
		if(timer == null) init();
		 else {
			 if(current>=0){
				 gallery.setSelection(current);
		     }
		 }
		return galleryView;

	}
	

	/**
	 * 显示 更多按钮
	 */
	public void closeloadMore(){
		 // Both branches hide the progress bar. The text shows "no more" once either flag is set,
		 // and "more" otherwise.
		 if(isloadMore || isNotMoreData){
			moreTextView.setText(getResources().getString(R.string.list_no_more));
			loadProgressBar.setVisibility(View.GONE);
		}else{
			moreTextView.setText(getResources().getString(R.string.list_more));
			loadProgressBar.setVisibility(View.GONE);
		}
	}
	
	String clickstr;
	public void getClickItem(){

		 // NewsAdapter searches this string for "-id-" to decide a title's colour. A null record
		 // becomes empty so the row still draws.
		 clickstr = CommonUtils.getClickRecord(sContext);//获取点击记录
		  if(clickstr == null) clickstr = "";
	}
	public void initView(){
		sListView = (XListView) findViewById(R.id.home_mlist);
		load_data = (RelativeLayout) findViewById(R.id.load_data);
		
		sNewsAdapter = new NewsAdapter(this);
		sListView.setAdapter(sNewsAdapter);
		sListView.setPullLoadEnable(true);
		sListView.setXListViewListener(this);
		// The loading overlay is shown only while there are no items. httpHandler hides it on the
		// first response, or the first failure.
		if(newsData == null || newsData.size()== 0){
			load_data.setVisibility(View.VISIBLE);
		}else{
			load_data.setVisibility(View.GONE);
		}
		sListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
                 // Adapter positions run one ahead of newsData. Position 0, position 1 (the gallery
                 // row) and positions at or past newsData.size()+1 are ignored.
                 if(position >= newsData.size()+1 || position<=1){
                	 return ;
                 }
                 // 减去 headerview 后的位置
                 int hcount = position - 1 ;  
					// Records the id so that onResume's reload of clickstr can recolour this title
					// when the user returns.
					CommonUtils.saveClick(sContext,newsData.get(hcount).id);
					Intent intent = new Intent(sContext, NewsDetailsActivity.class);
					intent.putExtra("type", "list");
					intent.putExtra("id", newsData.get(hcount).id);
					intent.putExtra("shareUrl", newsData.get(hcount).shareUrl);
					intent.putExtra("title", newsData.get(hcount).title);
					intent.putExtra("author", newsData.get(hcount).author);
					intent.putExtra("createDate", newsData.get(hcount).createDate);
					intent.putExtra("readTime", newsData.get(hcount).readTime);
					intent.putExtra("img", newsData.get(hcount).imageurl);
					startActivity(intent);
			}
		});
	}
	public void loadMore(){	//加载更多
		// Before the first page has arrived there is no footer and no page to follow on from.
		if(moreTextView == null) return;
		moreTextView.setText(getResources().getString(R.string.list_loading));
		loadProgressBar.setVisibility(View.VISIBLE);
		
		// Raised before the request so that getList sends the next page number. A failed request
		// lowers it again.
		page++;	
		getList();

	} 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.main_news);
		imageloader = new ImageLoader(this);
		sContext = this;
		// Both lists must exist before initView, which reads newsData, and before any adapter
		// counts them.
		imageData = new ArrayList<FocusImage>();
		newsData = new ArrayList<NewsItem>();
		initView();
		//获取广告
		getImg();
	}


	@Override
	protected void onDestroy() {
		// The gallery timer runs from the first gallery row on; it ends with the screen.
		if(timer != null) timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 makes the response replace the list. The gallery images are not
		// requested again.
		page = 1;
		getList();
		
		// The time label is set as soon as the request starts, not when the response arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		loadMore();

	}
	
	@Override
	public void onResume() {
		super.onResume();	
		// Reloads the click record on every return to this screen, so the notify below recolours
		// titles for articles opened since.
		getClickItem();
		if(newsData != null){
			sNewsAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Its count includes the null gallery entry at index 0, so its positions match newsData
	 * indexes.
	 */
	class NewsAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
        boolean isclick = false;
		public NewsAdapter(NewsListActivity newsActivity) {
			mInflater = LayoutInflater.from((newsActivity.sContext));
		}

		@Override
		public int getCount() {
			return  newsData.size();
		}

		@Override
		public Object getItem(int position) {
			
			return newsData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
				Holder holder;

				// Position 0 always gets a freshly inflated view, so the gallery row never reuses
				// a news view and its container is empty before addView fills it.
				if (convertView == null || position == 0) {
					holder = new Holder();
					convertView = mInflater.inflate(R.layout.index_news_item,null);		
					holder.linearlayout  = (LinearLayout) convertView.findViewById(R.id.news_linearlayout);
					holder.newslayout = (LinearLayout) convertView.findViewById(R.id.news_content_layout);
					holder.newsicon = (ImageView) convertView.findViewById(R.id.news_imageview);
					holder.title = (TextView) convertView.findViewById(R.id.title_text);
					holder.author = (TextView) convertView.findViewById(R.id.title_author);
					holder.createTime = (TextView) convertView.findViewById(R.id.create_text);
					convertView.setTag(holder);
					
				} else{
					holder = (Holder) convertView.getTag();  
				}
				// The null entry becomes the gallery row: the news part is hidden and a newly
				// built gallery is put in its place.
				if(newsData.get(position)== null){
					holder.newslayout.setVisibility(View.GONE);
					holder.linearlayout.setVisibility(View.VISIBLE);
					holder.linearlayout.addView(addView(mInflater));  
					isimageGallery = true;
					
				}else{
						// For id 42 this looks for "-42-". A title counts as clicked when the id
						// is found or when clickstr is null, and clicked titles are drawn red,
						// others gray.
						if((clickstr != null) && (clickstr.indexOf("-"+newsData.get(position).id+"-") == -1)){
							isclick = false;
						}else{
							isclick = true;
						}		
					    holder.newslayout.setVisibility(View.VISIBLE);
						holder.linearlayout.setVisibility(View.GONE);
						holder.newslayout.setVisibility(View.VISIBLE);
						// Only items that have an image URL start an image load.
						if(newsData.get(position).imageurl != null) // 显示图片
							imageloader.displayImage(newsData.get(position).imageurl,holder.newsicon);
						holder.title.setText(newsData.get(position).title);
						holder.author.setText(newsData.get(position).author);
						holder.createTime.setText(CommonUtils.formatTimeAgo(newsData.get(position).createDate));
						if(isclick){
							holder.title.setTextColor(getResources().getColor(R.color.red));
						}else{
							holder.title.setTextColor(getResources().getColor(R.color.gray));
						}
				}
			
				return convertView;
		}
		class Holder {
			public LinearLayout linearlayout;
			public LinearLayout newslayout;
			public ImageView newsicon;
			public TextView title;
			public TextView author;
			public TextView createTime;

		}
	}
	/**
	 * Feeds the gallery with one view per entry in imageData. getItem returns the position rather
	 * than the image.
	 */
	class MyImageAdapter extends BaseAdapter{
    	private LayoutInflater mInflater;
    	public MyImageAdapter(NewsListActivity newsActivity) {
			mInflater = LayoutInflater.from((newsActivity.sContext));
		}
        @Override

        public int getCount() {
            return imageData.size(); //返回图片数组对象的大小

        }


        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

        	ImageHolder holder;
			if (convertView == null || position == 0) {
				holder = new ImageHolder();
				convertView = mInflater.inflate(R.layout.index_list_top_item,null);		
				holder.imageview  = (ImageView) convertView.findViewById(R.id.news_image_item);
			} else{
				holder = (ImageHolder) convertView.getTag();  
			}
			// Each gallery page loads its picture from that entry's img URL through the shared
			// ImageLoader.
			imageloader.displayImage(imageData.get(position).img,holder.imageview);
			
			return convertView;
          

        }
        class ImageHolder {
			public ImageView imageview;
	
		}
    }
}
