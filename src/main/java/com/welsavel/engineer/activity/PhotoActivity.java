/*
 * Shows a full-screen pager over image URLs passed in the intent, opening at a given position.
 * When deletion is enabled, removing the current page broadcasts its URL so the sender can drop it
 * as well. The screen closes once no image is left.
 */
package com.welsavel.engineer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrolin.util.bitmap.Options;
import com.welsavel.engineer.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 查看图片
 */
public class PhotoActivity extends CommonActivity {

    private ViewPager pager;
    private List<String> images;
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // The right-hand title text shows a delete label only when "showDelBtn" is true; otherwise
        // null is passed.
        findTitle("查看图片", View.INVISIBLE, View.VISIBLE, getIntent().getBooleanExtra("showDelBtn", false) ? "删除" : null);
        Serializable imagesExtra = getIntent().getSerializableExtra("IMAGES");
        // "IMAGES" may arrive as a String array or as a List. Either form is copied into a new
        // ArrayList so that remove works on it, since Arrays.asList is fixed-size.
        images = new ArrayList<String>(imagesExtra instanceof String[] ? Arrays.asList((String[]) imagesExtra) : (List<String>) imagesExtra);
        pager = (ViewPager) findViewById(R.id.photo_pager);
        adapter = new PhotoAdapter();
        pager.setAdapter(adapter);
        pager.setCurrentItem(getIntent().getIntExtra("IMAGE_POSITION", 0));
        goText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the image on the current page. For example, with three images on page 1,
                // the second URL goes out in the broadcast and the list shrinks to two.
                String url = images.remove(pager.getCurrentItem());
                Intent intent = new Intent("zhhx_del_order_photo");
                intent.putExtra("zhhx_photo_url", url);
                sendBroadcast(intent);
                adapter.notifyDataSetChanged();
                if (images.isEmpty()) {
                    finish();
                }
            }
        });
    }

    class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, which lets
            // the pager show the shifted list after a removal.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(PhotoActivity.this);
            // Each page is a new ImageView that the image loader fills from the URL at that
            // position.
            mImageLoader.displayImage(images.get(position), iv, Options.options);
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
