/*
 * Lists mall items with image, title, member price and struck-through original price. The list
 * comes from the caller, addMore appends to it and sortPrice reorders it in place, so the caller
 * sees both changes. isSort holds the current direction, and each sortPrice call flips it before
 * sorting. Starting from true, the first call sorts by member price from high to low and the next
 * from low to high.
 */
package com.welsavel.engineer.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.welsavel.engineer.R;
import com.welsavel.engineer.entity.MallEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MallFragmentItemAdapter extends BaseAdapter {

    private Context context;
    private List<MallEntity.MallItem> infoList;
    private LayoutInflater layoutInflater;

    /**
     * Read by the comparator at compare time; true means ascending member price. setIsSort changes
     * it without re-sorting.
     */
    private boolean isSort = true;

    public MallFragmentItemAdapter(Context context, List<MallEntity.MallItem> objects) {
        this.context = context;
        this.infoList = objects;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public boolean isSort() {
        return isSort;
    }

    public void setIsSort(boolean isSort) {
        this.isSort = isSort;
    }

    @Override
    public int getCount() {
        return infoList == null ? 0 : infoList.size();
    }

    public void sortPrice() {
        // Toggle the direction once per sort
        isSort = !isSort;
        // Prices are parsed as doubles on every comparison, so a null or non-numeric vipPrice
        // throws and the sort stops. Comparing numbers, not text, puts "9" before "12.5" in
        // ascending order.
        Collections.sort(infoList, new Comparator<MallEntity.MallItem>() {
            @Override
            public int compare(MallEntity.MallItem lhs, MallEntity.MallItem rhs) {
                if (isSort) {
                    return Double.compare(Double.parseDouble(lhs.getVipPrice()), Double.parseDouble(rhs.getVipPrice()));
                } else {
                    return Double.compare(Double.parseDouble(rhs.getVipPrice()), Double.parseDouble(lhs.getVipPrice()));
                }
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public MallEntity.MallItem getItem(int i) {
        return infoList.get(i);
    }

    public void addMore(List<MallEntity.MallItem> minfoList) {
        if (minfoList != null) {
            // A null batch is ignored, but infoList itself must be non-null and must support
            // addAll.
            this.infoList.addAll(minfoList);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only new rows inflate and attach a holder; recycled rows reuse the holder stored in
        // their tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.mall_fragment_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        initializeViews(getItem(i), (ViewHolder) view.getTag());
        return view;
    }

    private void initializeViews(MallEntity.MallItem object, ViewHolder holder) {
        // New options are built on each bind, copying roundOptions and using defaultimage while
        // loading and on failure.
        ImageLoader.getInstance().displayImage(object.getImgUrl(), holder.gooldsImg, new DisplayImageOptions.Builder().cloneFrom(Options.roundOptions).showImageOnLoading(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());

        holder.goodsName.setText(object.getTitle());

        //会员价
        holder.goodsPrice.setText("￥" + object.getVipPrice());

        //原价
        holder.goodsPriceHint.setText("￥" + object.getPrice());
        // setFlags replaces all of the paint's flags with strike-through alone, rather than adding
        // it to the existing ones.
        holder.goodsPriceHint.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

    }

    protected class ViewHolder {


        private ImageView gooldsImg;
        private TextView goodsName;
        private TextView goodsPriceLabel;
        private TextView goodsPrice;
        private TextView goodsPriceHint;

        public ViewHolder(View view) {

            gooldsImg = (ImageView) view.findViewById(R.id.goolds_img);
            goodsName = (TextView) view.findViewById(R.id.goods_name);
            goodsPriceLabel = (TextView) view.findViewById(R.id.goods_price_label);
            goodsPrice = (TextView) view.findViewById(R.id.goods_price);
            goodsPriceHint = (TextView) view.findViewById(R.id.goods_price_hint);
        }
    }
}
