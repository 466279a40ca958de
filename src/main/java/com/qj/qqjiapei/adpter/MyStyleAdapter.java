package com.qj.qqjiapei.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.bean.Labelsitem;
import com.qj.qqjiapei.bean.SetLabelsRequest;
import com.qj.qqjiapei.impl.Coach;
import com.qj.qqjiapei.net.BaseResponse;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的风格：教练的标签，点一行勾选或取消，立即保存到服务器；保存失败时恢复原状
 */
public class MyStyleAdapter extends QuickAdapter<Labelsitem> {

	private String mToken;

	public MyStyleAdapter(Context context, List<Labelsitem> data, String token) {
		super(context, R.layout.item_mystlye);
		if (data != null) {
			addAll(data);
		}
		mToken = token;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, Labelsitem item) {
		helper.setText(R.id.name, item.getName());
		((CheckBox) helper.getView(R.id.check)).setChecked(item.isIsChecked());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		final Labelsitem item = getItem(position);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(item, !item.isIsChecked());
			}
		});
		return row;
	}

	/**
	 * 先改显示，服务器不接受时改回
	 */
	private void setChecked(final Labelsitem item, final boolean checked) {
		item.setIsChecked(checked);
		notifyDataSetChanged();

		Coach mCoach = HttpManager.getInstance().NewApi(Coach.class);
		SetLabelsRequest request = new SetLabelsRequest();
		request.setToken(mToken);
		Labelsitem label = new Labelsitem();
		label.setId(item.getId());
		label.setName(item.getName());
		label.setIsChecked(checked);
		List<Labelsitem> labels = new ArrayList<Labelsitem>();
		labels.add(label);
		request.setLabels(labels);
		mCoach.SetLabels(request)
				.setResponse(new HttpResult.Response<BaseResponse>() {
					@Override
					public void onSuccess(BaseResponse obj) {
						if (obj.getCode() != 200) {
							undo(item, checked);
							ToastUtils.showLongToast(TextUtils.isEmpty(obj
									.getMessage()) ? "保存失败" : obj.getMessage());
						}
					}

					@Override
					public void onFail(int code, String msg) {
						Log.e("NetApi Error", msg + "");
						undo(item, checked);
						ToastUtils.showLongToast("保存失败");
					}
				}).start();
	}

	private void undo(Labelsitem item, boolean checked) {
		// 期间又被点过就不再改回
		if (item.isIsChecked() == checked) {
			item.setIsChecked(!checked);
			notifyDataSetChanged();
		}
	}

}
