/*
 * Shows an order's progress timeline as a list of fixed entries built in code. onCreate sets the
 * title, finds the list and reads the order_type extra (0 when absent). fillView then attaches an
 * LAdapter over getDatas, whose entries getce packs into CommonEntity objects. Each row shows one
 * entry's title, time and message.
 */
package com.welsavel.engineer.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welsavel.engineer.R;
import com.welsavel.engineer.entity.AdEntity;
import com.welsavel.engineer.entity.CommonEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderProessDetailsActivity extends CommonActivity implements View.OnClickListener {
	
	int type = 0;
	ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_process_details);
		findTitle("订单动态",View.INVISIBLE,View.VISIBLE,null);
		mListView = (ListView)findViewById(R.id.order_d_listview);

		type = getIntent().getIntExtra("order_type", 0);
		fillView();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}
	private void fillView() {
		List<AdEntity.ImgInfoListEntity> imageIdList = new ArrayList<AdEntity.ImgInfoListEntity>();
		AdEntity.ImgInfoListEntity iile = new AdEntity().new ImgInfoListEntity();
		iile.setImgUrl("http://img0.imgtn.bdimg.com/it/u=488576763,1009076877&fm=21&gp=0.jpg");
		imageIdList.add(iile);
		imageIdList.add(iile);
		imageIdList.add(iile);

		// The rows come only from getDatas; nothing is loaded from the network here.
		mListView.setAdapter(new LAdapter(getDatas()));

	}
	/**
	 * Six entries, with the latest status first and the order submission last. The second and
	 * third entries are identical.
	 */
	public List<CommonEntity> getDatas(){
		List<CommonEntity> lce = new ArrayList<CommonEntity>();
		lce.add(getce("服务完成","(09-24 15:48)","服务已经完成啦，赶紧确认下啊。"));
		lce.add(getce("修改价格","(09-24 15:48)","价格修改为574.00元。\n维修范围：主要是电池故障，需要拆表换电池。费用为\n电池材料费：30元；人工费用：150元；上门费用：\n100元；"));
		lce.add(getce("修改价格","(09-24 15:48)","价格修改为574.00元。\n维修范围：主要是电池故障，需要拆表换电池。费用为\n电池材料费：30元；人工费用：150元；上门费用：\n100元；"));
		lce.add(getce("上门服务","(09-24 15:48)","预计上门时间为17:35分"));
		lce.add(getce("厂家接单","(09-24 15:48)","厂家已经接单，等待厂家上门服务啦~"));
		lce.add(getce("订单提交","(09-24 15:48)","您的订单已经提交,编号编号：0821294984，等待\n厂家接单吧！如有问题，也可以直接咨询小匠~"));
		return lce;
	}
	/**
	 * Stores the title in deposit, the time in level and the message in tipMsg. LAdapter reads the
	 * same three fields back, so the two must change together.
	 */
	public CommonEntity getce(String title,String time,String info){
		CommonEntity ce = new CommonEntity();
		ce.setDeposit(title);
		ce.setLevel(time);
		ce.setTipMsg(info);
		return ce;
	}
	class LAdapter extends BaseAdapter{
		List<CommonEntity> lce;
		
		public LAdapter(List<CommonEntity> lce) {
			this.lce = lce;
		}
		@Override
		public int getCount() {
			// lce must not be null; the list from getDatas never is.
			return lce.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row instead of reusing convertView. It fills odi_left
			// with the title, odi_right with the time and odi_info with the message.
			View v = LayoutInflater.from(OrderProessDetailsActivity.this).inflate(R.layout.order_process_details_item, null);
			TextView tv_left = (TextView)v.findViewById(R.id.odi_left);
			TextView tv_right = (TextView)v.findViewById(R.id.odi_right);
			TextView tv_info = (TextView)v.findViewById(R.id.odi_info);
			tv_left.setText(lce.get(position).getDeposit());
			tv_right.setText(lce.get(position).getLevel());
			tv_info.setText(lce.get(position).getTipMsg());
			return v;
		}
		
	}
	
	class ViewHolder {
		View firstLine, secondLine, thirdLine;
		Button serviceBtn, waitBtn, beginBtn, endBtn;
	}

}
