/*
 * Supplies banner pages to a pager from a list of ad image entries. Each page shows the entry's
 * image and opens a screen when tapped. getCount and getPosition work as a pair: in loop mode the
 * count becomes Integer.MAX_VALUE, and each pager position is folded back into the list by modulo,
 * so both read the same list. setInfiniteLoop returns the adapter so it can be chained after
 * construction. Layout params, when given, are applied to every inflated page.
 */
package com.welsavel.engineer.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.util.core.ListUtils;
import com.welsavel.engineer.R;
import com.welsavel.engineer.activity.ShareAppActivity;
import com.welsavel.engineer.activity.WebActivity;
import com.welsavel.engineer.entity.AdEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * ImagePagerAdapter
 */
public class ImagePagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<AdEntity.ImgInfoListEntity> imageList;
    private int size;
    private boolean isInfiniteLoop;
    /**
     * Package-private. It is null unless the three-argument constructor is used, in which case
     * every page gets these params.
     */
    ViewGroup.LayoutParams layoutParams;

    public ImagePagerAdapter(Context context, List<AdEntity.ImgInfoListEntity> imageList) {
        this.context = context;
        this.imageList = imageList;
        this.size = ListUtils.getSize(imageList);
        // Loop mode starts off; callers turn it on through setInfiniteLoop.
        isInfiniteLoop = false;
    }


    public ImagePagerAdapter(Context context, List<AdEntity.ImgInfoListEntity> imageList, ViewGroup.LayoutParams layoutParams) {
        this.context = context;
        this.imageList = imageList;
        this.size = ListUtils.getSize(imageList);
        isInfiniteLoop = false;
        this.layoutParams = layoutParams;
    }


    /**
     * When looping over a non-empty list, this reports Integer.MAX_VALUE so the pager can keep
     * scrolling forward. Otherwise it reports the current list size.
     */
    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop && !ListUtils.isEmpty(imageList) ? Integer.MAX_VALUE : ListUtils.getSize(imageList);
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // In loop mode the pager position runs up to Integer.MAX_VALUE, so it is folded back into
        // the list. With 3 images, position 7 maps to 7 % 3 = 1. The list is re-read, as in getCount.
        return isInfiniteLoop ? position % ListUtils.getSize(imageList) : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        // A new holder and a fresh inflation are made on every call, and the passed-in view is
        // replaced, so pages are never reused here.
        holder = new ViewHolder();
        view = LayoutInflater.from(context).inflate(R.layout.ad_img_item, null);
        holder.imageView = (ImageView) view.findViewById(R.id.img_content);
        view.setTag(holder);
        if (layoutParams != null) {
            view.setLayoutParams(layoutParams);
        }


        // getPosition maps the pager position to a list index, so in loop mode with 3 entries
        // position 4 reads entry 1; all three lookups use the same index.
        ImageLoader.getInstance().displayImage(imageList.get(getPosition(position)).getImgUrl(), holder.imageView, Options.options);
        final String linkUrl = imageList.get(getPosition(position)).getLinkUrl();
        final String slideShowType = imageList.get(getPosition(position)).getSlideShowType();
//        0：跳转链接地址
//        1：跳转APP推荐功能
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" wins over any link. Otherwise a non-empty link opens the web screen,
                // and with neither the tap does nothing.
                if (!TextUtils.isEmpty(slideShowType) && "1".equals(slideShowType)) {
                    Intent intent = new Intent(context, ShareAppActivity.class);
                    context.startActivity(intent);
                } else if (!TextUtils.isEmpty(linkUrl)) {
                    Intent intent = new Intent(context, WebActivity.class);
                    // The extras carry a fixed title, the link as the page address, and two
                    // boolean display flags read by WebActivity.
                    intent.putExtra("titleName", "详情");
                    intent.putExtra("serverUrl", linkUrl);
                    intent.putExtra("showBottom", false);
                    intent.putExtra("showShare", true);
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    private static class ViewHolder {

        ImageView imageView;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        // getCount and getPosition read the flag on every call, so the new mode applies the next
        // time the pager queries the adapter.
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
}
