package com.qj.qqjiapei.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qj.qqjiapei.R;
import com.qj.qqjiapei.bean.LastCommentitem;
import com.qj.qqjiapei.utils.ImageUtils;

import java.util.List;

/**
 * 留言/评价列表：头像、名字、时间、内容
 */
public class GuestbookMessageAdapter extends BaseAdapter {

	private Context mContext;
	private List<LastCommentitem> mData;

	public GuestbookMessageAdapter(Context context, List<LastCommentitem> data,
			String token) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public LastCommentitem getItem(int position) {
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
					R.layout.item_messagelist, parent, false);
			holder = new ViewHolder();
			holder.headimg = (ImageView) convertView.findViewById(R.id.headimg);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LastCommentitem item = getItem(position);
		ImageUtils.loadImage(holder.headimg, item.getHead());
		holder.name.setText(item.getName() == null || item.getName().equals("") ? "匿名"
				: item.getName());
		holder.time.setText(item.getTime());
		holder.content.setText(item.getContent());
		return convertView;
	}

	static class ViewHolder {
		ImageView headimg;
		TextView name;
		TextView time;
		TextView content;
	}

}
