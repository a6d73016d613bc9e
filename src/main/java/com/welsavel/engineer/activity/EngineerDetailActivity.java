/*
 * Screen showing one engineer's profile and a paged, pull-to-refresh list of customer reviews.
 * onCreate reads the engineer id from the intent, binds the views, then posts two requests: one
 * for the profile, which fillView renders, and one for page 1 of the reviews. currentPage is state
 * shared by the refresh paths: each non-empty review response advances it, pull-down resets it to
 * 1 and replaces the list, and pull-up appends the next page. Each review row is drawn by
 * MyAdapter, which nests a GAdapter grid of photo and audio attachments that open in the photo
 * viewer or the audio player.
 */
package com.welsavel.engineer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.util.core.ListUtils;
import com.telrolin.util.core.ScreenUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welsavel.engineer.R;
import com.welsavel.engineer.entity.EngineerCommentListEntity;
import com.welsavel.engineer.entity.EngineerCommentListEntity.InfoListEntity;
import com.welsavel.engineer.entity.EngineerInfoEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 工程师评价详情
 */
public class EngineerDetailActivity extends CommonActivity {
    private PullToRefreshListView listView;
    private MyAdapter myAdapter;
    /**
     * An empty string when the intent carries no id; it is still sent as a request parameter.
     */
    private String engineerId;
    /**
     * Backing list handed to MyAdapter; a first-page response replaces the reference, while a
     * later page appends to it in place.
     */
    private List<InfoListEntity> infoList = new ArrayList<EngineerCommentListEntity.InfoListEntity>();
    /**
     * Next page to request; it starts at 1 and is incremented only after a response with at least
     * one review.
     */
    private int currentPage = 1;

    private ImageView itemIcon, userImageLevel;
    private TextView itemTitle, itemEvaluate, ratingEvaluate, commentCount;
    private RatingBar itemRatingBar;
    private Button okButton;
    private TextView itemLabel1;
    private TextView itemLabel2;
    private TextView itemLabel3;
    private RelativeLayout userPhotoLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置contentview
        setContentView(R.layout.activity_engineer_detail);

        engineerId = getIntent().getStringExtra("engineerId") == null ? "" : getIntent().getStringExtra("engineerId");
        // findView must run before addListener, which uses the back view bound by findTitle, and
        // before the requests, whose callbacks write into these views.
        findView();
        addListener();
        // The profile request shows the progress indicator; the review request's success also
        // hides it, so whichever succeeds first hides it.
        getEngineerInfo();
        getEngineerCommentList(false);
    }

    private void findView() {
        findTitle();
        listView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
        itemIcon = (ImageView) findViewById(R.id.item_image);
        userImageLevel = (ImageView) findViewById(R.id.user_image_level);
        itemTitle = (TextView) findViewById(R.id.item_title);
        itemEvaluate = (TextView) findViewById(R.id.item_evaluate);
        ratingEvaluate = (TextView) findViewById(R.id.item_ratingbar_value);
        itemRatingBar = (RatingBar) findViewById(R.id.item_ratingbar);
        okButton = (Button) findViewById(R.id.make_order);
        commentCount = (TextView) findViewById(R.id.comment_count);
        itemLabel1 = (TextView) findViewById(R.id.item_label1);
        itemLabel2 = (TextView) findViewById(R.id.item_label2);
        itemLabel3 = (TextView) findViewById(R.id.item_label3);
        userPhotoLayout = (RelativeLayout) findViewById(R.id.item_image_layout);

    }

    /**
     * Parses the level string as a star rating; null, empty or non-numeric text gives 0, which
     * fillView treats as no rating. Example: "4.5" gives 4.5f.
     */
    public float getRating(EngineerInfoEntity infoEntity) {
        float evalValue = 0;
        if ((infoEntity.getLevel() != null) && (infoEntity.getLevel().length() > 0)) {
            try {
                evalValue = Float.parseFloat(infoEntity.getLevel());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return evalValue;
    }

    private void fillView(EngineerInfoEntity infoEntity) {

        mImageLoader.displayImage(
                infoEntity.getImgUrl(),
                itemIcon, Options.circularOptions);

        itemTitle.setText(infoEntity.getName());


        // The photo frame's background is cast to GradientDrawable so its fill colour can follow
        // the work level; the layout must give it a shape background, or the cast throws.
        GradientDrawable gradientDrawabl = (GradientDrawable) userPhotoLayout.getBackground();

        userImageLevel.setVisibility(View.VISIBLE);
        // Work levels "1" to "5" pick the matching medal colour and icon. Any other value leaves
        // the frame colour and icon from the layout, while the medal view is still made visible. A
        // null level throws in a string switch.
        switch (infoEntity.getWorkLevel()) {
            case "1":
                gradientDrawabl.setColor(getResources().getColor(R.color.medal_1));
                userImageLevel.setImageResource(R.drawable.medal_1);

                break;
            case "2":
                gradientDrawabl.setColor(getResources().getColor(R.color.medal_2));
                userImageLevel.setImageResource(R.drawable.medal_2);
                break;
            case "3":
                gradientDrawabl.setColor(getResources().getColor(R.color.medal_3));
                userImageLevel.setImageResource(R.drawable.medal_3);
                break;
            case "4":
                gradientDrawabl.setColor(getResources().getColor(R.color.medal_4));
                userImageLevel.setImageResource(R.drawable.medal_4);
                break;
            case "5":
                gradientDrawabl.setColor(getResources().getColor(R.color.medal_5));
                userImageLevel.setImageResource(R.drawable.medal_5);
                break;
            default:
                break;
        }

        // The summary text is joined straight from the entity's work and appraisal counts, with no
        // formatting.
        itemEvaluate.setText("近3月成交" + infoEntity.getWorkCount() + "次，评价" + infoEntity.getAppraiseCount() + "次");
        // A rating above 0 sets the bar and shows the raw level text beside it. A rating of 0
        // (missing or unparsable) hides the bar but leaves the value text as the layout set it.
        if (getRating(infoEntity) > 0) {
            itemRatingBar.setRating(getRating(infoEntity));
            ratingEvaluate.setText(infoEntity.getLevel());
            itemRatingBar.setVisibility(View.VISIBLE);
        } else {
            itemRatingBar.setVisibility(View.GONE);
        }


        // The shared title bar also shows the engineer's name.
        title.setText(infoEntity.getName());


        if (TextUtils.isEmpty(infoEntity.getLabels())) {
            //不显示标签
            itemLabel1.setVisibility(View.INVISIBLE);
            itemLabel2.setVisibility(View.INVISIBLE);
            itemLabel3.setVisibility(View.INVISIBLE);
        } else {
            //显示标签
            String[] labelArr = infoEntity.getLabels().split(",");
            String[] labelColorArr = infoEntity.getLabelColors().split(",");


            // Cases have no break until case 1, so three labels fill views 3, 2 and 1, two fill
            // views 2 and 1, and one fills view 1. More than three labels hit default and fill
            // none. Views not filled here keep the visibility the layout gave them.
            switch (labelArr.length) {
                case 3:
                    itemLabel3.setVisibility(View.VISIBLE);
                    itemLabel3.setText(labelArr[2]);
                    // mutate gives this label its own drawable state, so recolouring it does not
                    // change other views that share the same background resource.
                    GradientDrawable myGrad3 = (GradientDrawable) itemLabel3.getBackground().mutate();
                    myGrad3.setColor(Color.parseColor(labelColorArr[2]));
                case 2:
                    itemLabel2.setVisibility(View.VISIBLE);
                    itemLabel2.setText(labelArr[1]);
                    GradientDrawable myGrad2 = (GradientDrawable) itemLabel2.getBackground().mutate();
                    myGrad2.setColor(Color.parseColor(labelColorArr[1]));
                case 1:
                    itemLabel1.setVisibility(View.VISIBLE);
                    itemLabel1.setText(labelArr[0]);
                    GradientDrawable myGrad1 = (GradientDrawable) itemLabel1.getBackground().mutate();
                    myGrad1.setColor(Color.parseColor(labelColorArr[0]));
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * 填充适配器
     *
     * @param list
     */
    private void fillAdapter(List<InfoListEntity> list) {
        // The adapter is created on the first call; after that only its list is swapped and
        // listeners are notified, so the list view keeps one adapter across pages.
        if (myAdapter != null) {
            myAdapter.refreshAdapter(list);
        } else {
            myAdapter = new MyAdapter(EngineerDetailActivity.this, list);
            listView.setAdapter(myAdapter);
        }
    }

    private void addListener() {
        // Replaces the listener findTitle set, with the same finish behaviour.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // OnRefreshListener2 separates pull-down from pull-up; each gesture starts a task that
        // waits about two seconds off the UI thread before reloading.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                new HeaderRefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new FooterRefreshTask().execute();
            }
        });


    }

    /**
     * 下拉刷新
     */
    private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... voids) {
            // Simulates a background job.
            try {
                // Only a delay; the result is null, and the real request is made in onPostExecute
                // on the UI thread.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            // Reset before requesting so page 1 is fetched and, with isMore false, replaces the
            // list; if that page comes back empty, the old rows stay shown.
            currentPage = 1;
            getEngineerCommentList(false);
        }
    }

    /**
     * 上拉加载
     */
    private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... voids) {
            // Simulates a background job.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            // currentPage already points one past the last page that returned reviews, so this
            // fetches and appends the next one.
            getEngineerCommentList(true);
        }
    }

    /**
     * Review-row adapter that keeps its own reference to the list; getCount and getView read only
     * that reference, so refreshAdapter must be given the current list.
     */
    private class MyAdapter extends BaseAdapter {


        private LayoutInflater mInflater = null;
        private List<InfoListEntity> infoList;

        public MyAdapter(Context context, List<InfoListEntity> infoList) {
            this.mInflater = LayoutInflater.from(context);
            this.infoList = infoList;
        }

        public void refreshAdapter(List<InfoListEntity> infoList) {
            this.infoList = infoList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public Object getItem(int position) {
            return infoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Same parsing as the activity's getRating, but applied to one review's level; empty or
         * unparsable text gives 0, which shows an empty bar.
         */
        public float getRating(int position) {
            float evalValue = 0;
            if ((infoList.get(position).getLevel() != null) && (infoList.get(position).getLevel().length() > 0)) {
                try {
                    evalValue = Float.parseFloat(infoList.get(position).getLevel());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return evalValue;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyView myView = null;

            // Rows are recycled through the view holder stored in the tag; each conditional below
            // sets a value on both branches, so a recycled row never keeps the previous row's
            // content.
            if (convertView == null) {

                myView = new MyView();
                convertView = mInflater.inflate(R.layout.activity_engineer_comment_list_item, parent, false);
                myView.itemTime = (TextView) convertView.findViewById(R.id.item_time);

                myView.itemContent = (TextView) convertView.findViewById(R.id.item_content);
                myView.itemName = (TextView) convertView.findViewById(R.id.item_name);
                myView.itemRatingBar = (RatingBar) convertView.findViewById(R.id.item_ratingbar);
                myView.itemGridview = (GridView) convertView.findViewById(R.id.item_gridview);
                myView.gridviewLayout = (LinearLayout) convertView.findViewById(R.id.item_gridview_layout);

                convertView.setTag(myView);
            } else {
                myView = (MyView) convertView.getTag();
            }
            //填充控件
            myView.itemTime.setText(infoList.get(position).getDealOn());
            if (TextUtils.isEmpty(infoList.get(position).getDescription())) {
                myView.itemContent.setVisibility(View.GONE);
            } else {
                myView.itemContent.setVisibility(View.VISIBLE);
                myView.itemContent.setText(infoList.get(position).getDescription());
            }

            myView.itemRatingBar.setRating(getRating(position));
            if (!TextUtils.isEmpty(infoList.get(position).getEngineerName())) {
                // Masks the name to "**" plus its last character; for example, "Alex" shows as
                // "**x".
                myView.itemName.setText("**" + infoList.get(position).getEngineerName().substring(infoList.get(position).getEngineerName().length() - 1));
            } else {
                myView.itemName.setText("");
            }

            if (TextUtils.isEmpty(infoList.get(position).getImgUrls())) {

                myView.gridviewLayout.setVisibility(View.GONE);
            } else {
                // Each bind builds a fresh GAdapter from the comma-separated URLs, audio entries
                // ending in .mp3 included.
                String[] imgsUrl = infoList.get(position).getImgUrls().split(",");

                GAdapter gAdapter = new GAdapter(imgsUrl);
                myView.itemGridview.setAdapter(gAdapter);

                myView.gridviewLayout.setVisibility(View.VISIBLE);
                //动态设置gridview的高度
                int lines = (gAdapter.getCount() / 3) + (gAdapter.getCount() % 3 > 0 ? 1 : 0);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                        getWindowManager().getDefaultDisplay().getWidth() - ScreenUtil.dip2px(40),
                        ScreenUtil.dip2px(85) * lines + ScreenUtil.dip2px(10) * (lines - 1));
                myView.itemGridview.setLayoutParams(lParams);
            }

            return convertView;
        }
    }

    /**
     * 评价详情列表
     *
     * @param isMore
     */
    private void getEngineerCommentList(final boolean isMore) {
        // Sends the common parameters plus the page number and engineer id; isMore chooses append
        // over replace. Both callbacks end the pull-to-refresh animation, so the list does not
        // keep spinning.
        RequestParams params = getCommonParams();
        params.put("pageNo", String.valueOf(currentPage));
        params.put("engineerId", engineerId);
        MyHttpClient.post(EngineerDetailActivity.this, "https://api.repairapp.example/m/app2/engineerappraiselist", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                listView.onRefreshComplete();
                // Also hides the progress indicator shown by getEngineerInfo.
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    // fastjson parses the response text; any exception, including a null return
                    // value, is caught and printed, and the screen stays as it was.
                    EngineerCommentListEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), EngineerCommentListEntity.class);
                    // Only a return value of "1" updates the screen; any other value is ignored.
                    if (entity.getReturnValue().equals("1")) {
                        commentCount.setText("评价详情(" + entity.getAppraiseCount() + ")");
                        if (!ListUtils.isEmpty(entity.getInfoList())) {
                            // The page advances only when reviews came back, so after an empty
                            // page the next pull-up asks for the same page again.
                            currentPage++;
                            if (isMore) {
                                infoList.addAll(entity.getInfoList());
                            } else {
                                // The new reference reaches the adapter through fillAdapter, which
                                // passes it to refreshAdapter.
                                infoList = entity.getInfoList();
                            }
                            fillAdapter(infoList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listView.onRefreshComplete();
            }
        });
    }

    private void getEngineerInfo() {
        // Progress stays shown until a success or failure callback hides it.
        showProgress();
        RequestParams params = getCommonParams();
        params.put("engineerId", engineerId);
        MyHttpClient.post(EngineerDetailActivity.this, "https://api.repairapp.example/m/app2/engineerinfo", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    EngineerInfoEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), EngineerInfoEntity.class);
                    if (entity.getReturnValue().equals("1")) {
                        // Writes the same review-count header the review-list response writes, so
                        // the last response to arrive sets it.
                        commentCount.setText("评价详情(" + entity.getAppraiseCount() + ")");
                        fillView(entity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
            }
        });
    }

    /**
     * View holder kept in each row's tag, so findViewById runs only when a row is first inflated.
     */
    static class MyView {
        LinearLayout gridviewLayout;
        TextView itemTime;
        TextView itemContent;
        TextView itemName;
        GridView itemGridview;
        RatingBar itemRatingBar;
    }

    /**
     * Grid adapter for one review's attachments. urls keeps every entry in order for display,
     * while photoList keeps only the non-.mp3 entries for the photo viewer.
     */
    class GAdapter extends BaseAdapter {
        public String[] urls;
        public String photoList[];

        public GAdapter(String[] urls) {
            this.urls = urls;
            if (urls != null) {
                // Joins the non-audio URLs with commas, then splits them again; for example,
                // [a.jpg, b.mp3, c.jpg] gives photoList [a.jpg, c.jpg]. With only audio entries,
                // splitting the empty string yields a single empty element.
                StringBuffer buffer = new StringBuffer();
                for (String url : urls) {
                    if (!url.endsWith(".mp3")) {
                        if (!TextUtils.isEmpty(buffer.toString())) {
                            buffer.append(",");
                        }
                        buffer.append(url);
                    }
                }
                photoList = buffer.toString().split(",");

            }
        }

        @Override
        public int getCount() {
            // Counts all entries, audio included, which matches the line count MyAdapter uses to
            // size the grid.
            return urls == null ? 0 : urls.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Creates a new 84dp square cell on every call, with no recycling; the placeholder
            // background shows until an image loads.
            ImageView iv = new ImageView(EngineerDetailActivity.this);
            iv.setBackgroundResource(R.drawable.defaultimage);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ScreenUtil.dip2px(84), ScreenUtil.dip2px(84));
            iv.setLayoutParams(lp);
            // Audio entries show a play icon and open the audio player with their URL and the
            // delete control hidden.
            if (urls[position].endsWith(".mp3")) {
                iv.setImageResource(R.drawable.zicon_video_play);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(EngineerDetailActivity.this, AudioPlayActivity.class);
                        intent.putExtra("audioUrl", urls[position]);
                        intent.putExtra("hideDel", true);
                        startActivity(intent);
                    }
                });

            } else {
                // Display options copy the rounded preset and add the placeholder image for
                // loading and for failure.
                ImageLoader.getInstance().displayImage(urls[position], iv, new DisplayImageOptions.Builder().cloneFrom(Options.roundOptions).showImageOnLoading(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        intent.setClass(EngineerDetailActivity.this, PhotoActivity.class);
                        // The index is taken within photoList rather than urls, so audio entries
                        // are skipped: in [a.jpg, b.mp3, c.jpg], tapping c.jpg opens index 1.
                        intent.putExtra("IMAGE_POSITION", Arrays.asList(photoList).indexOf(urls[position]));
                        intent.putExtra("showDelBtn", false);
                        intent.putExtra("IMAGES", photoList);
                        startActivity(intent);

                    }
                };
                iv.setOnClickListener(onClickListener);
            }

            return iv;
        }
    }
}
