/*
 * Adapts a list of string maps to list rows, each row showing two columns whose text is looked up
 * with the first two keys in names. getView reuses convertView or creates a ListViewItem, then
 * bindView fills it from the row's map. Any exception is logged, and the possibly unfilled view is
 * still returned.
 */
package com.tencent.tp.gamekeeper.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tp.gamekeeper.Debug;

import java.util.List;
import java.util.Map;

public class ListAdapter extends BaseAdapter {
	/**
	 * Map keys per column; setValue reads entries 0 and 1, so the array needs at least two.
	 */
	private String[] mFrom;
	private List<Map<String, String>> mData;
	private Context mContext;

	public ListAdapter(Context context, List<Map<String, String>> data,
			String[] names) {
		mContext = context;
		mFrom = names;
		mData = data;
	}

	public int getCount() {
		// mData must be non-null; its size is the row count.
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		// The position itself serves as the id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View itemViews = convertView;
		try {
			if (itemViews == null) {
				itemViews = new ListViewItem(mContext, mFrom);
			}

			// 绑定数据
			bindView(position, itemViews);
		} catch (Throwable e) {
			Debug.Log(e);
		}

		return itemViews;
	}

	private void bindView(int position,View itemViews) {
		Map<String, String> rowData = mData.get(position);
		// A null row returns early, so a recycled view keeps the text of the row it last showed.
		if (rowData == null) {
			return;
		}

		// The cast assumes every convertView came from this adapter; a different view type throws,
		// and getView catches and logs it.
		ListViewItem itemViewItem = (ListViewItem) itemViews;
		if (itemViewItem == null) {
			return;
		}

		itemViewItem.setValue(rowData);
	}

	/**
	 * A horizontal row: the first column wraps its content with a 20 px left margin; the second
	 * fills the rest, right-aligned, with a 20 px right margin.
	 */
	private static class ListViewItem extends LinearLayout {
		private String[] mFrom;
		// 第一列内容
		private TextView mNumberView;
		// 第二列内容
		private TextView mTimeView;

		public ListViewItem(Context context, String[] names) {
			super(context);
			mFrom = names;

			setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp.leftMargin = 20;
			mNumberView = new TextView(getContext());
			mNumberView.setTextSize(16);
			mNumberView.setLayoutParams(llp);
			this.addView(mNumberView);
			// 第二列Text
			llp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llp.rightMargin = 20;
			mTimeView = new TextView(getContext());
			mTimeView.setTextSize(16);
			mTimeView.setGravity(Gravity.RIGHT);
			mTimeView.setLayoutParams(llp);
			this.addView(mTimeView);
		}

		/**
		 * 数据绑定
		 * 
		 * @param rowData
		 *            列内容
		 */
		public void setValue(Map<String, String> rowData) {
			// 第一列
			mNumberView.setText(rowData.get(mFrom[0]));
			// 第二列
			mTimeView.setText(rowData.get(mFrom[1]));
		}
	}
}
