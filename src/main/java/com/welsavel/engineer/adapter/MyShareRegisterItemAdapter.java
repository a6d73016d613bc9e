/*
 * Lists engineers registered through a share, showing name, phone, a circular avatar, a level
 * medal with a matching ring color, and a status label. Rows are recycled through a holder kept in
 * the view tag, and initializeViews rebinds every field on each call. The numeric status from the
 * entity indexes statusArr, then statuses 2 and 4 get special colors. addMore appends to the
 * caller's list and refreshes the view. engineerId only decides whether the status text gets a
 * trailing arrow icon.
 */
package com.welsavel.engineer.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.welsavel.engineer.R;
import com.welsavel.engineer.entity.MyShareEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyShareRegisterItemAdapter extends BaseAdapter {

    private Context context;
    private List<MyShareEntity.ShareEngineerEntity> objects = new ArrayList<MyShareEntity.ShareEngineerEntity>();
    private LayoutInflater layoutInflater;
    /**
     * Indexed by the parsed status. Index 8 is used only for status 2 with an unpaid fee, and a
     * status outside 0 to 8 throws ArrayIndexOutOfBoundsException in initializeViews.
     */
    String[] statusArr = {"未认证", "审核中", "已认证", "审核未通过", "资格被取消", "保证金不足", "冻结账户", "交信息服务费状态", "待缴费"};
    private String engineerId;


    public MyShareRegisterItemAdapter(Context context, List<MyShareEntity.ShareEngineerEntity> objects, String engineerId) {
        this.context = context;
        // The caller's list replaces the default empty one. Passing null makes getCount return 0,
        // but addMore then needs a non-null list.
        this.objects = objects;
        this.engineerId = engineerId;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return objects == null ? 0 : objects.size();
    }

    @Override
    public MyShareEntity.ShareEngineerEntity getItem(int i) {
        return objects.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only new rows inflate and attach a holder; recycled rows reuse the one in their tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.my_share_register_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        initializeViews(getItem(i), (ViewHolder) view.getTag());
        return view;
    }

    public void addMore(List<MyShareEntity.ShareEngineerEntity> mobjects) {
        if (mobjects != null) {
            this.objects.addAll(mobjects);
            this.notifyDataSetChanged();
        }
    }

    private void initializeViews(MyShareEntity.ShareEngineerEntity object, ViewHolder holder) {
        holder.itemTitle.setText(object.getName());
        holder.itemEvaluate.setText(object.getPhone());


        ImageLoader.getInstance().displayImage(object.getHeadImg(), holder.itemImage, new DisplayImageOptions.Builder().cloneFrom(Options.circularOptions).showImageOnLoading(R.drawable.touxiang).showImageOnFail(R.drawable.touxiang).build());


        // The cast requires the layout background to be a GradientDrawable. mutate gives this row
        // its own drawable state, so setting the color does not recolor other rows built from the
        // same resource.
        GradientDrawable gradientDrawable = (GradientDrawable) holder.itemImageLayout.getBackground().mutate();
        holder.userImageLevel.setVisibility(View.VISIBLE);
        // No level hides the medal and uses the level-1 ring color.
        if (TextUtils.isEmpty(object.getWorkLevel())) {
            //没有等级
            holder.userImageLevel.setVisibility(View.INVISIBLE);
            gradientDrawable.setColor(context.getResources().getColor(R.color.medal_1));
        } else {
            holder.userImageLevel.setVisibility(View.VISIBLE);
            // A level outside "1" to "5" sets neither color nor medal image, so the row keeps
            // whatever it showed when last bound.
            switch (object.getWorkLevel()) {
                case "1":
                    gradientDrawable.setColor(context.getResources().getColor(R.color.medal_1));
                    holder.userImageLevel.setImageResource(R.drawable.medal_1);
                    break;
                case "2":
                    gradientDrawable.setColor(context.getResources().getColor(R.color.medal_2));
                    holder.userImageLevel.setImageResource(R.drawable.medal_2);
                    break;
                case "3":
                    gradientDrawable.setColor(context.getResources().getColor(R.color.medal_3));
                    holder.userImageLevel.setImageResource(R.drawable.medal_3);
                    break;
                case "4":
                    gradientDrawable.setColor(context.getResources().getColor(R.color.medal_4));
                    holder.userImageLevel.setImageResource(R.drawable.medal_4);
                    break;
                case "5":
                    gradientDrawable.setColor(context.getResources().getColor(R.color.medal_5));
                    holder.userImageLevel.setImageResource(R.drawable.medal_5);
                    break;
            }
        }


        // parseInt throws NumberFormatException for a null or non-numeric status. For example, "3"
        // shows statusArr[3] in red.
        int status = Integer.parseInt(object.getStatus());
        holder.itemStatus.setText(statusArr[status]);
        if (status == 4) {
            holder.itemStatus.setTextColor(context.getResources().getColor(R.color.gray));
        }
        // Only status 4 and status 2 with the fee paid end gray. Status 2 with annualFeeState "0"
        // shows statusArr[8] in red, and every other status is red.
        if (status == 2) {
            // For status 2 the annual fee state must be non-null, since equals is called on it.
            if (object.getAnnualFeeState().equals("0")) {
//                待缴费
                holder.itemStatus.setTextColor(context.getResources().getColor(R.color.red));
                holder.itemStatus.setText(statusArr[8]);
            } else {
                holder.itemStatus.setTextColor(context.getResources().getColor(R.color.gray));
            }
        } else if (status != 4) {
            holder.itemStatus.setTextColor(context.getResources().getColor(R.color.red));
        }

        // The arrow is only ever added, never cleared. engineerId is fixed for the adapter, so
        // every row gets the same result.
        if (TextUtils.isEmpty(engineerId)) {
            holder.itemStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jiantou, 0);
        }
    }

    protected class ViewHolder {

        private RelativeLayout itemImageLayout;
        private ImageView itemImage;
        private ImageView userImageLevel;
        private TextView itemTitle;
        private TextView itemEvaluate;
        private TextView itemStatus;

        public ViewHolder(View view) {

            itemImageLayout = (RelativeLayout) view.findViewById(R.id.item_image_layout);

            itemImage = (ImageView) view.findViewById(R.id.item_image);
            userImageLevel = (ImageView) view.findViewById(R.id.user_image_level);
            itemTitle = (TextView) view.findViewById(R.id.item_title);
            itemEvaluate = (TextView) view.findViewById(R.id.item_evaluate);
            itemStatus = (TextView) view.findViewById(R.id.item_status);
        }
    }
}
