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
    public List<String> lsg = new ArrayList<>();
    Context context;

    public LocalPhotoAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {


        return lsg == null ? 0 : lsg.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * index must be within 0..size-1, or List.remove throws.
     */
    public void delOne(int index) {

        lsg.remove(index);
        this.notifyDataSetChanged();
    }

    public void delOne(String photoUrl) {


        // Entries are matched with String.equals, and the view is notified on each removal.
        for (int i = 0; i < lsg.size(); i++) {
            if (lsg.get(i).equals(photoUrl)) {
                lsg.remove(i--);
                this.notifyDataSetChanged();
            }
        }
    }

    public void addOne(String msg) {

        lsg.add(msg);
        this.notifyDataSetChanged();
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.activity_order_gridview_item, null);
        ImageView imgLocalPhoto = (ImageView) view.findViewById(R.id.order_gridview_item_img);
        ImageView del = (ImageView) view.findViewById(R.id.order_gridview_item_del);
        // The delete icon is always hidden, so this grid offers no per-item delete.
        del.setVisibility(View.INVISIBLE);
        // Paths ending in ".mp3" are audio, so no image is loaded for them.
        if (!lsg.get(i).endsWith(".mp3")) {
            ImageLoader.getInstance().displayImage(lsg.get(i), imgLocalPhoto, Options.roundOptions);
        }
        return view;
    }
}
