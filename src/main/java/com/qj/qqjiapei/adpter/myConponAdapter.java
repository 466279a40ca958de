/*
 * Binds each coupon entry to one row of the coupon list layout. The constructor fills the adapter
 * with the starting items, skipping a null list. convert then runs per row: it sets face value,
 * description, expiry and status text, and picks orange or grey colours from the status.
 */
package com.qj.qqjiapei.adpter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.bean.TicketItem;

import java.util.List;

/**
 * 我的优惠券列表：面值、说明、有效期、状态；未使用的券用醒目的颜色
 */
public class myConponAdapter extends QuickAdapter<TicketItem> {

	private static final String STATE_UNUSED = "未使用";

	public myConponAdapter(Context context, List<TicketItem> data, String token) {
		super(context, R.layout.item_conponlist);
		if (data != null) {
			addAll(data);
		}
	}

	@Override
	protected void convert(BaseAdapterHelper helper, TicketItem item) {
		// A null value or time prints only the prefix, such as "¥", rather than the word null.
		helper.setText(R.id.value, "¥" + (item.getValue() == null ? "" : item.getValue()));
		helper.setText(R.id.miaoshu, item.getTitle());
		helper.setText(R.id.time, "有效期至 " + (item.getTime() == null ? "" : item.getTime()));
		helper.setText(R.id.state, item.getState());
		// This is an exact string match. Any other status, including null, gets the grey value
		// background and grey status text.
		boolean unused = STATE_UNUSED.equals(item.getState());
		helper.getView(R.id.value).setBackgroundColor(unused ? Color.parseColor("#FF8A00")
				: Color.parseColor("#BDBDBD"));
		((TextView) helper.getView(R.id.state)).setTextColor(unused ? Color.parseColor("#FF8A00")
				: Color.parseColor("#9E9E9E"));
	}

}
