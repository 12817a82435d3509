/*
 * Displays AssetItem search results in a full-width drop-down under an anchor view and refreshes
 * them as new results arrive. The popup is not focusable and requests input-method interaction, so
 * the window underneath keeps keyboard focus while the soft keyboard stays usable and resizes the
 * layout. The adapter is created lazily on the first non-empty list, and setResults either
 * performs that first fill or hands later lists to the existing adapter.
 */
package com.brinevik.mbank.app.android.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.adapter.WebSearchWordsAdapter;
import com.brinevik.mbank.app.android.model.AssetItem;

import java.util.List;

public class WebSearchPopup extends PopupWindow{

	private View contentView;
	private YTFragmentActivity activity;
	private List<AssetItem> results;
	private AdapterView.OnItemClickListener itemClickListener;
	private ListView resultList;
	private WebSearchWordsAdapter searchAdapter;
	
	public WebSearchPopup(YTFragmentActivity activity, List<AssetItem> results, AdapterView.OnItemClickListener itemClickListener){
		this.activity = activity;
		this.results = results;
		this.itemClickListener = itemClickListener;
		this.initView();
		this.bindViews();
		this.fillResults();
		this.bindListeners();
	}

	private void initView() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.popup_web_search, null);
		this.setContentView(contentView);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(false);
		this.setOutsideTouchable(false);
		this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
		this.setInputMethodMode(INPUT_METHOD_NEEDED);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	private void setWindowAlpha(float alpha){
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();  
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	private void bindViews() {
		resultList = (ListView) contentView.findViewById(R.id.lvPopupWebSearch);
	}

	private void bindListeners() {
		resultList.setOnItemClickListener(itemClickListener);
	}

	private void fillResults() {
		// With no results the list gets no adapter and searchAdapter stays null, which is how
		// setResults tells a first fill from an update.
		if(results != null && results.size() > 0){
			searchAdapter = new WebSearchWordsAdapter(activity);
			searchAdapter.setItems(results);
			resultList.setAdapter(searchAdapter);
		}
	}
	
	public void showBelow(View parent) { 
		if (!this.isShowing()) {
			// Shifted 40 pixels to the left with no vertical offset. A call while the popup is
			// already showing is ignored.
			showAsDropDown(parent, -40, 0);
	    }
	}

	/**
	 * After an empty or null first list, searchAdapter is still null here and the list is filled
	 * as the constructor does.
	 */
	public void setResults(List<AssetItem> data) {
		if (searchAdapter == null) {
			results = data;
			fillResults();
			return;
		}
		// Later lists go to the existing adapter, and the results field is reassigned only on the
		// first-fill path above.
		searchAdapter.updateItems(data);
	} 

}
