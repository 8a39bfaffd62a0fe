package com.obnevel.foto.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Shows MainActivity's frameIds in order, so a gallery position indexes the same array that
 * onItemClick reads. The sticker, colour and pattern adapters do the same for their arrays.
 */
public class FrameAdapter extends BaseAdapter {

	private Context context;
	private Integer[] drawableIds;

	public FrameAdapter(Context context) {
		this(context, ((MainActivity) context).frameIds);
	}

	FrameAdapter(Context context, Integer[] drawableIds) {
		this.context = context;
		this.drawableIds = drawableIds;
	}

	@Override
	public int getCount() {
		return drawableIds.length;
	}

	@Override
	public Object getItem(int position) {
		return drawableIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(drawableIds[position]);
		// 56 dp tiles in the 64 dp high gallery.
		int size = (int) (56 * context.getResources().getDisplayMetrics().density);
		imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
		return imageView;
	}
}
