package com.qj.qqjiapei.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qj.qqjiapei.R;
import com.qj.qqjiapei.bean.TicketItem;

import java.util.List;

/**
 * 我的优惠券列表：面值、说明、有效期、状态；未使用的券用醒目的颜色
 */
public class myConponAdapter extends BaseAdapter {

	private static final String STATE_UNUSED = "未使用";

	private Context mContext;
	private List<TicketItem> mData;

	public myConponAdapter(Context context, List<TicketItem> data, String token) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public TicketItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_conponlist, parent, false);
			holder = new ViewHolder();
			holder.value = (TextView) convertView.findViewById(R.id.value);
			holder.miaoshu = (TextView) convertView.findViewById(R.id.miaoshu);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TicketItem item = getItem(position);
		holder.value.setText("¥" + (item.getValue() == null ? "" : item.getValue()));
		holder.miaoshu.setText(item.getTitle());
		holder.time.setText("有效期至 " + (item.getTime() == null ? "" : item.getTime()));
		holder.state.setText(item.getState());
		boolean unused = STATE_UNUSED.equals(item.getState());
		holder.value.setBackgroundColor(unused ? Color.parseColor("#FF8A00")
				: Color.parseColor("#BDBDBD"));
		holder.state.setTextColor(unused ? Color.parseColor("#FF8A00")
				: Color.parseColor("#9E9E9E"));
		return convertView;
	}

	static class ViewHolder {
		TextView value;
		TextView miaoshu;
		TextView time;
		TextView state;
	}

}
