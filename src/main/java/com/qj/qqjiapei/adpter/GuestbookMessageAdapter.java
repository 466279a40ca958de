package com.qj.qqjiapei.adpter;

import android.content.Context;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.bean.LastCommentitem;
import com.qj.qqjiapei.utils.ImageUtils;

import java.util.List;

/**
 * 留言/评价列表：头像、名字、时间、内容
 */
public class GuestbookMessageAdapter extends QuickAdapter<LastCommentitem> {

	public GuestbookMessageAdapter(Context context, List<LastCommentitem> data,
			String token) {
		super(context, R.layout.item_messagelist);
		if (data != null) {
			addAll(data);
		}
	}

	@Override
	protected void convert(BaseAdapterHelper helper, LastCommentitem item) {
		ImageUtils.loadImage(helper.getView(R.id.headimg), item.getHead());
		helper.setText(R.id.name, item.getName() == null || item.getName().equals("") ? "匿名"
				: item.getName());
		helper.setText(R.id.time, item.getTime());
		helper.setText(R.id.content, item.getContent());
	}

}
