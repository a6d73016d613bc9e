/*
 * Shows the skills passed in the `rangeArr` extra as a list, one row per comma-separated entry,
 * under a fixed title with a visible back button.
 */
package com.welsavel.engineer.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welsavel.engineer.R;

public class RangeActivity extends CommonActivity {
    String[] rangeArr;
    ListView mListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.range_main);
        // A missing or empty extra becomes "", which split gives one empty entry, so the list
        // shows a single blank row; "a,b" gives two rows.
        rangeArr=(TextUtils.isEmpty(getIntent().getStringExtra("rangeArr"))?"":getIntent().getStringExtra("rangeArr")).split(",");
        findTitle();
        title.setText("我的技能");
        back.setVisibility(View.VISIBLE);
        mListView = (ListView) findViewById(R.id.mylistview);
        mListView.setAdapter(new LAdapter());
    }

    class LAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rangeArr!=null?rangeArr.length:0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each call inflates a new row and sets its text to the entry at that position.
            View itemView = LayoutInflater.from(RangeActivity.this).inflate(R.layout.range_item, null);
            TextView msg=(TextView)itemView.findViewById(R.id.msg);
            msg.setText(rangeArr[i]);
            return itemView;
        }
    }

}
