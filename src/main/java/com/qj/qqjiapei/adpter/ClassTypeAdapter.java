package com.qj.qqjiapei.adpter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.bean.CoursesItem;
import com.qj.qqjiapei.bean.SetCoursesRequest;
import com.qj.qqjiapei.impl.Coach;
import com.qj.qqjiapei.net.BaseResponse;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 开班类型列表：每个课程一行（名称、价格），有陪练价格时最后加一行陪练。
 * 教练自己的页面上可点价格修改，保存到服务器；只读时（查看别的教练）不能修改
 */
public class ClassTypeAdapter extends BaseAdapter {

	private Context mContext;
	private List<CoursesItem> mData;
	private String mPartnerPrice;
	private String mToken;
	private boolean mReadOnly;

	public ClassTypeAdapter(Context context, List<CoursesItem> data,
			String partnerPrice, String token) {
		this(context, data, partnerPrice, token, false);
	}

	public ClassTypeAdapter(Context context, List<CoursesItem> data,
			String partnerPrice, String token, boolean readOnly) {
		mContext = context;
		mData = data == null ? new ArrayList<CoursesItem>() : data;
		mPartnerPrice = partnerPrice;
		mToken = token;
		mReadOnly = readOnly;
	}

	private boolean hasPartnerRow() {
		return !TextUtils.isEmpty(mPartnerPrice);
	}

	@Override
	public int getCount() {
		return mData.size() + (hasPartnerRow() ? 1 : 0);
	}

	/**
	 * 课程行返回 CoursesItem，陪练行返回 null
	 */
	@Override
	public CoursesItem getItem(int position) {
		return position < mData.size() ? mData.get(position) : null;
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
					R.layout.item_classtype, parent, false);
			holder = new ViewHolder();
			holder.class_type = (TextView) convertView.findViewById(R.id.class_type);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.coast = (TextView) convertView.findViewById(R.id.coast);
			holder.price_rel = convertView.findViewById(R.id.price_rel);
			holder.lastone = convertView.findViewById(R.id.lastone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.lastone.setVisibility(position == getCount() - 1 ? View.GONE
				: View.VISIBLE);

		final CoursesItem item = getItem(position);
		if (item == null) {
			// 陪练价格：只显示
			holder.class_type.setText("陪练");
			holder.price.setText(mPartnerPrice + "元/小时");
			holder.coast.setVisibility(View.GONE);
			holder.price_rel.setOnClickListener(null);
			holder.price_rel.setClickable(false);
			return convertView;
		}
		holder.class_type.setText(item.getName());
		holder.price.setText(TextUtils.isEmpty(item.getPrice()) ? (mReadOnly ? "面议"
				: "未设置") : item.getPrice() + "元");
		if (mReadOnly) {
			holder.coast.setVisibility(View.GONE);
			holder.price_rel.setOnClickListener(null);
			holder.price_rel.setClickable(false);
		} else {
			holder.coast.setVisibility(View.VISIBLE);
			holder.price_rel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editPrice(item);
				}
			});
		}
		return convertView;
	}

	/**
	 * 输入新价格；留空表示不开这个班
	 */
	private void editPrice(final CoursesItem item) {
		final EditText input = new EditText(mContext);
		input.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setHint("价格（元），留空为不开班");
		if (item.getPrice() != null) {
			input.setText(item.getPrice());
			input.setSelection(item.getPrice().length());
		}
		new AlertDialog.Builder(mContext).setTitle(item.getName() + " 价格")
				.setView(input)
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String price = input.getText().toString().trim();
						if (!isPrice(price)) {
							ToastUtils.showLongToast("价格必须是数字");
							return;
						}
						savePrice(item, price);
					}
				}).setNegativeButton("取消", null).show();
	}

	private static boolean isPrice(String price) {
		return price.length() == 0 || price.matches("\\d+(\\.\\d{1,2})?");
	}

	private void savePrice(final CoursesItem item, final String price) {
		Coach mCoach = HttpManager.getInstance().NewApi(Coach.class);
		SetCoursesRequest request = new SetCoursesRequest();
		request.setToken(mToken);
		CoursesItem course = new CoursesItem();
		course.setId(item.getId());
		course.setName(item.getName());
		course.setPrice(price);
		List<CoursesItem> courses = new ArrayList<CoursesItem>();
		courses.add(course);
		request.setCourses(courses);
		mCoach.SetCourses(request)
				.setResponse(new HttpResult.Response<BaseResponse>() {
					@Override
					public void onSuccess(BaseResponse obj) {
						if (obj.getCode() == 200) {
							item.setPrice(price);
							notifyDataSetChanged();
							ToastUtils.showLongToast(TextUtils.isEmpty(obj
									.getMessage()) ? "保存成功" : obj.getMessage());
						} else {
							ToastUtils.showLongToast(obj.getMessage());
						}
					}

					@Override
					public void onFail(int code, String msg) {
						Log.e("NetApi Error", msg + "");
						ToastUtils.showLongToast("保存失败");
					}
				}).start();
	}

	static class ViewHolder {
		TextView class_type;
		TextView price;
		TextView coast;
		View price_rel;
		View lastone;
	}

}
