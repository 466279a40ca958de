package com.qj.qqjiapei.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.utils.ImageLoaderAdmin;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机相册选择一张图片。返回 RESULT_OK，"url" 为可供图片加载器显示的 file:// 地址，"urlhttp" 为上传用的文件路径
 */
public class ActivityImageGridPicker extends Activity {

	private GridView mGrid;
	private List<String> mPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_common_details_image_grid);
		mGrid = (GridView) findViewById(R.id.grid);
		loadImages();
		QuickAdapter<String> adapter = new QuickAdapter<String>(this, R.layout.grid_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, String path) {
				ImageLoaderAdmin.getInstance().displayImage("file://" + path,
						helper.<ImageView> getView(R.id.thumb));
			}
		};
		// The adapter gets the paths as they stand at this point, which is why loadImages has to
		// run before it.
		adapter.addAll(mPaths);
		mGrid.setAdapter(adapter);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This works because the adapter was filled from mPaths in the same order.
				String path = mPaths.get(position);
				Intent data = new Intent();
				data.putExtra("url", "file://" + path);
				data.putExtra("urlhttp", path);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// With no pictures the grid stays empty and the screen stays open, and only this toast
		// tells the user.
		if (mPaths.isEmpty()) {
			ToastUtils.showLongToast("手机里没有图片");
		}
	}

	/**
	 * 查询相册里的图片，最新的在前
	 */
	private void loadImages() {
		String[] projection = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Images.Media._ID + " DESC");
		// query returns null when it cannot run; mPaths then stays empty and onCreate shows the
		// toast.
		if (cursor == null) {
			return;
		}
		try {
			int data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				String path = cursor.getString(data);
				if (path != null && path.length() > 0) {
					mPaths.add(path);
				}
			}
		} finally {
			cursor.close();
		}
	}

}
