/*
 * Shows the store's product list in a pull-to-refresh list, with client-side filters by tool type
 * and brand and a price sort. getStoreList posts the shared login parameters, stores the full
 * reply in infoList and calls fillView with isFilter true, which rebuilds the tools and brands
 * option arrays and resets their labels. Choosing an option in either dialog updates tools or
 * brands and calls searchList, which filters infoList without touching the option arrays. The text
 * '所有' acts as the no-filter value for both selections. Tapping a product opens it in a matching
 * installed app or in the browser.
 */
package com.welsavel.engineer.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.widget.dialog.NiftyBDDialogBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welsavel.engineer.R;
import com.welsavel.engineer.adapter.MallFragmentItemAdapter;
import com.welsavel.engineer.entity.MallEntity;
import com.welsavel.engineer.entity.MallEntity.MallItem;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class HomePageMallFragment extends CommonFragment {
	
	PullToRefreshListView mListview;
	MallFragmentItemAdapter mallAdapter;
	TextView botText,toolsText,brandsText,priceText;
	/**
	 * The full list from the last successful load; every filter starts from it, so one filtered
	 * view never narrows the next filter.
	 */
	List<MallItem> infoList = new ArrayList<MallItem>();
	String[] toolsArr = null;
	String[] brandsArr = null;
	
	/**
	 * The current filter choices; '所有' means no filter on that field.
	 */
	String tools = "所有",brands = "所有";
	/**
	 * Starts at 1; only a value other than 1 lets fillView append to the existing adapter.
	 */
	int pageNo = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view=LayoutInflater.from(getActivity()).inflate(R.layout.activity_homepage_fragment_mall, null);
	    TextView title = (TextView)view.findViewById(R.id.title);
	    mListview = (PullToRefreshListView)view.findViewById(R.id.goods_listview);
	    botText = (TextView)view.findViewById(R.id.botText);
	    toolsText = (TextView)view.findViewById(R.id.mall_tools);
	    brandsText = (TextView)view.findViewById(R.id.mall_brands);
	    priceText = (TextView)view.findViewById(R.id.mall_prices);
	    ImageButton back = (ImageButton)view.findViewById(R.id.back);
	    back.setVisibility(View.INVISIBLE);
	    title.setText("优选商城");
	    botText.setText(Html.fromHtml("<font color='#ff0000'>购买提醒：</font>优选会员可享受5折优惠。"));
	    getFocus();
	    return view;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
       super.onActivityCreated(savedInstanceState);
	   // Loading and wiring the listeners happen here, after onCreateView has found the views they
	   // use.
	   getFocus();
	   getStoreList();
	   addListener();
    }
	
	private void fillView(List<MallItem> minfoList,boolean isFilter){
		int size = minfoList.size();	
		// Example: items with tool types A, B, A and brands X, Y, X give toolsArr ['所有', A, B] and
		// brandsArr ['所有', X, Y]; the contains check keeps first-seen order and drops duplicates.
		if(isFilter){
			List<String> toolsList = new ArrayList<String>();
			List<String> brandsList = new ArrayList<String>();
			toolsList.add("所有");
			brandsList.add("所有");
			for(int i = 0; i < size; i++){
				if(!toolsList.contains(minfoList.get(i).getToolType())){
					toolsList.add(minfoList.get(i).getToolType());
				}
				if(!brandsList.contains(minfoList.get(i).getBrandName())){
					brandsList.add(minfoList.get(i).getBrandName());
				}
			}
			
			toolsArr = toolsList.toArray(new String[toolsList.size()]);
			brandsArr = brandsList.toArray(new String[brandsList.size()]);
			toolsText.setText("工具");
			brandsText.setText("品牌");		
			// Resets the arrow to down, because the adapter below is rebuilt while pageNo is 1.
			priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jiantou_price_down, 0);
		}
		// Appends only when an adapter exists and pageNo is not 1; otherwise a new adapter
		// replaces the list contents, which is how filter results are shown.
		if(mallAdapter != null && pageNo!=1){
			mallAdapter.addMore(minfoList);
		}else{
			mallAdapter = new MallFragmentItemAdapter(getActivity(), minfoList);
			mListview.setAdapter(mallAdapter);
		}
	}
	
	 private void addListener(){
		 mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Both pull directions reset the filters and reload the whole list; the labels
					// return to their defaults in fillView once the reload succeeds.
					tools = "所有";brands = "所有";getStoreList();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					tools = "所有";brands = "所有";getStoreList();
				}
		 });
		 
		 mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// pos minus one is used as the adapter index, treating the list's first row as not
				// being an item; for example, the first product arrives as pos 1 and maps to index
				// 0.
				if(checkApkExist(getActivity(),"com.tmall.wireless")){
					// Takes the text after the first 'id=' in the product URL, so
					// 'item.htm?id=123' yields 123; this relies on the URL containing id=.
					Uri uri = Uri.parse("tmall://tmallclient/?{\"action\":\"item:id="+
					mallAdapter.getItem(pos-1).getHttpUrl().split("id=")[1]+"\"}"); 
					startActivity(new Intent(Intent.ACTION_VIEW,uri));
				}else if(checkApkExist(getActivity(),"com.taobao.taobao")){
					// The next two choices put a scheme prefix in front of the stored URL, so it
					// is expected to have no scheme of its own.
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("taobao://"+
								mallAdapter.getItem(pos-1).getHttpUrl())));
				}else{
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://"+
							mallAdapter.getItem(pos-1).getHttpUrl())));
				}
			}
		 });
		 
		 toolsText.setOnClickListener(new View.OnClickListener() {
			 	 @Override
                 public void onClick(View v) {
                     showToolsDialog();
                 }
		 });
		 
		 brandsText.setOnClickListener(new View.OnClickListener() {
		 	 @Override
             public void onClick(View v) {
                 showBrandsDialog();
             }
		 });
		 
		 priceText.setOnClickListener(new View.OnClickListener() {
		 	 @Override
             public void onClick(View v) {
				 // Ignored until the first list has loaded.
				 if(mallAdapter == null) return;
				 mallAdapter.sortPrice();
				 // After sortPrice, a true isSort shows the down arrow and false shows the up
				 // arrow.
				 if(mallAdapter.isSort()){
					 priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jiantou_price_down, 0);
				 }else{
					 priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jiantou_price_up, 0);
				 }
             }
		 });

	 }

	 @Override
	 public void onDestroy() {
			super.onDestroy();
	 }
	
	/**
	 * Requests focus for the bottom notice text; it is called from both onCreateView and
	 * onActivityCreated.
	 */
	public void getFocus(){
		botText.setFocusable(true);
		botText.requestFocus();
	}
	
	private void getStoreList(){
		// Sends the shared login parameters; the whole list comes back in one reply.
		MyHttpClient.post(getActivity(), "https://www.mall-service.example/m/app2/GetStore", getCommonParams(), new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response.toString());
					MallEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), MallEntity.class);
					// Only a returnValue of 1 replaces infoList; any other value leaves the
					// current list and filters as they were.
					if(entity.getReturnValue().equals("1")){
						infoList = entity.getInfoList();
						fillView(infoList, true);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the try block, so the refresh indicator stops even when parsing
				// throws.
				mListview.onRefreshComplete();
			}
			
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				mListview.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Reports whether the package manager knows the package; for an unknown package the lookup
	 * throws NameNotFoundException and the result stays false.
	 */
	public boolean checkApkExist(Context context, String pagName) {
		boolean isInstall = false;
		try {
			context.getPackageManager().getApplicationInfo(pagName,PackageManager.GET_UNINSTALLED_PACKAGES);
			isInstall = true;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return isInstall;
	}

	private void searchList(){
		List<MallItem> minfoList = new ArrayList<MallItem>();

		// Example: tools '所有' with brands X keeps only items of brand X; when both are set, an
		// item must match both.
		if(tools.equals("所有") && brands.equals("所有")){
			minfoList.addAll(infoList);
		}else if(tools.equals("所有")){
			for(MallItem item : infoList){
				if(item.getBrandName().equals(brands)){
					minfoList.add(item);
				}
			}
		}else if(brands.equals("所有")){
			for(MallItem item : infoList){
				if(item.getToolType().equals(tools)){
					minfoList.add(item);
				}
			}
		}else{
			for(MallItem item : infoList){
				if(item.getToolType().equals(tools) && item.getBrandName().equals(brands)){
					minfoList.add(item);
				}
			}
		}
		// isFilter false keeps the option arrays and labels that were built from the full list.
		fillView(minfoList, false);
	}
	
	/**
	 * Adapter for the option dialogs; it shows each string of the given array in the item_address
	 * text of a reused row.
	 */
	public class ValuesAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater layoutInflater;
		String[] itemTextArr;
    
     public ValuesAdapter(Context context,String[] itemTextArr) {
         this.context = context;
         this.itemTextArr = itemTextArr;
         layoutInflater = LayoutInflater.from(context);
     }
    
     @Override
     public int getCount() {
         // An array that has not been built yet, before the first load, gives an empty list.
         return itemTextArr == null ? 0 : itemTextArr.length;
     }
    
     @Override
     public Object getItem(int position) {
         return null;
     }
    
     @Override
     public long getItemId(int position) {
         return position;
     }
    
     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
         // Inflates a row and tags it with a holder only when no recycled row is given; recycled
         // rows reuse the tagged holder.
         if (convertView == null) {
             convertView = layoutInflater.inflate(R.layout.pro_add_list_item, null);
             ViewHolder holder = new ViewHolder(convertView);
             convertView.setTag(holder);
         }
         initializeViews(position, (ViewHolder) convertView.getTag());
         return convertView;
     }
    
     /**
      * 数据赋值
      */   
     private void initializeViews(final int position, final ViewHolder holder) {
         holder.itemAddress.setText(itemTextArr[position]);
     }
         
     protected class ViewHolder {
         private TextView itemAddress;
         private TextView itemDistrict;
    
         public ViewHolder(View view) {
             itemAddress = (TextView) view.findViewById(R.id.item_address);
             itemDistrict = (TextView) view.findViewById(R.id.item_district);
         }
     }
	}
	
	/** 显示工具下拉列表 */
    private void showToolsDialog() {
        // Options come from toolsArr as built by the last load; picking one shows the choice on
        // the tools label, or the default label for '所有', and refilters with the current brand
        // still applied.
        final NiftyBDDialogBuilder dialogBuilder = NiftyBDDialogBuilder.getInstance(getActivity());
        final ValuesAdapter adapter = new ValuesAdapter(getActivity(), toolsArr);
        dialogBuilder.setListAdapter(adapter);
        dialogBuilder.setListItemClick(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> adapterView, View view,
                            int position, long id) {
                    	toolsText.setText(toolsArr[position].equals("所有")?"工具" : toolsArr[position]);
                    	tools = toolsArr[position];
                        searchList();
                        dialogBuilder.dismiss();
                    }
                });
        dialogBuilder.show();
    }

    /** 显示品牌下拉列表 */
    private void showBrandsDialog() {
        // Options come from brandsArr as built by the last load; picking one shows the choice on
        // the brands label, or the default label for '所有', and refilters with the current tool
        // type still applied.
        final NiftyBDDialogBuilder dialogBuilder = NiftyBDDialogBuilder.getInstance(getActivity());
        final ValuesAdapter adapter = new ValuesAdapter(getActivity(), brandsArr);
        dialogBuilder.setListAdapter(adapter);
        dialogBuilder.setListItemClick(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> adapterView, View view,
                            int position, long id) {
                    	brandsText.setText(brandsArr[position].equals("所有")?"品牌" : brandsArr[position]);
                    	brands = brandsArr[position];
                        searchList();
                        dialogBuilder.dismiss();
                    }
                });
        dialogBuilder.show();
    }
}
