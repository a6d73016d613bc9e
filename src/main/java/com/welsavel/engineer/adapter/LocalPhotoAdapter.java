/*
 * Shows a grid of photos from a public list of path strings, with addOne and delOne changing the
 * list and refreshing the grid. A fresh item is inflated for every position, and its delete icon
 * is kept hidden. Entries ending in ".mp3" get no image loaded.
 */
package com.welsavel.engineer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telrolin.util.bitmap.Options;
import com.welsavel.engineer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LocalPhotoAdapter extends BaseAdapter {
    /**
     * Public and mutable; code that edits it directly must call notifyDataSetChanged itself, as
     * addOne and delOne do.
     */
    public List<String> urls = new ArrayList<>();
    Context context;

    public LocalPhotoAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {


        // A list set to null from outside yields an empty grid rather than an exception here.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void delOne(int index) {

        urls.remove(index);
        this.notifyDataSetChanged();
    }

    public void delOne(String photoUrl) {


        for (int i = 0; i < urls.size(); i++) {
            if (urls.get(i).equals(photoUrl)) {
                // i-- undoes the loop's advance so the element shifted into index i is also
                // checked; every matching entry is removed, and each removal triggers its own
                // refresh.
                urls.remove(i--);
                this.notifyDataSetChanged();
            }
        }
    }

    public void addOne(String photoUrl) {

        urls.add(photoUrl);
        this.notifyDataSetChanged();
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.activity_order_gridview_item, null);
        ImageView imgLocalPhoto = (ImageView) view.findViewById(R.id.order_gridview_item_img);
        ImageView del = (ImageView) view.findViewById(R.id.order_gridview_item_del);
        del.setVisibility(View.INVISIBLE);
        // A ".mp3" entry leaves the image view as inflated, with no picture loaded.
        if (!urls.get(i).endsWith(".mp3")) {
            ImageLoader.getInstance().displayImage(urls.get(i), imgLocalPhoto, Options.roundOptions);
        }
        return view;
    }
}
