/*
 * Drives an upload grid of at most five pictures plus one upload tile while fewer than five exist.
 * Each image is shown either as uploading (status 0, with a progress bar) or as loaded, with a
 * delete button. The delete button opens a confirm dialog whose positive action passes the
 * position and item to the OnImageDeleteListener. The adapter never edits its own list: the owner
 * removes the item and calls setItems to redraw.
 */
package net.dravoza.app.aftersales.gui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.ImgItemBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.view.CustomDialog.Builder;

public class ImageGridAdapter extends BaseAdapter {
	private List<ImgItemBean> items;
	private Context context;
	OnImageDeleteListener listener;
	public ImageGridAdapter(Context context, List<ImgItemBean> items, OnImageDeleteListener listener) {
		this.context = context;
		this.items = items;
		this.listener=listener;
	}

	// 少于5张图时多出一格用作上传按钮
	@Override
	public int getCount() {
		// Traced: null or empty gives 1 (upload tile only), 3 items give 4, and 5 or more give the
		// list size with no upload tile.
		return items==null||items.isEmpty()?1:items.size()<5?items.size()+1:items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the upload tile and for any position past the list.
		return items==null||items.isEmpty()||position>=items.size()?null:items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the view type, so every image shares id 1 and the upload tile has id 0.
		return getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageGridHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.aftersales_imgs_grid_item, null);
			holder = new ImageGridHolder();
			holder.gridLayout = (FrameLayout) convertView
					.findViewById(R.id.sell_image_grid);
			holder.image = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.del);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progress);
			convertView.setTag(holder);
		} else {
			holder = (ImageGridHolder) convertView.getTag();
		}
		// The progress bar and delete button are hidden here because a recycled image cell may
		// have left them visible.
		if (getItemViewType(position) == 0) {
			holder.progressBar.setVisibility(View.GONE);
			holder.image.setImageResource(R.drawable.sell_upload_max);
			holder.deleteButton.setVisibility(View.GONE);
		} else {
			final ImgItemBean item=items.get(position);
			if (item.getStatus() == 0) {// 状态为0表示仍在上传，显示上传进度
				holder.image.setImageResource(R.drawable.evaluate_upload_bg);
				holder.deleteButton.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.VISIBLE);
			} else {
				// Every status other than 0 is treated as a finished upload.
				loadImage(holder.image,item);
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				// The click handler captures this bind's item and position, and a later rebind
				// replaces it.
				if(listener!=null)holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDeleteConfirm(item,position);
					}
				});
			}
		}
		return convertView;
	}
	private void loadImage(ImageView image,ImgItemBean item)
	{
		ImageLoader.getInstance().displayImage(context, item.getPic(), 0, image);
	}

	class ImageGridHolder {
		FrameLayout gridLayout;
		ImageView image;
		ImageView deleteButton;
		ProgressBar progressBar;
	}
	public void setItems(List<ImgItemBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		// Type 1 is an image and type 0 is the upload tile. With 3 items, positions 0–2 give 1 and
		// position 3 gives 0. With 5 items, every position gives 1. An empty list gives 0.
		return items==null||items.isEmpty()?0:items.size()<5?position<items.size()?1:0:1;
	}

	/**
	 * The cancel button only dismisses the dialog. The delete button forwards the captured
	 * position and item to the listener.
	 */
	public void showDeleteConfirm(final ImgItemBean item, final int position){
		Builder builder = new Builder(context);
		builder.setMessage("确定要删除此图片吗？");
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setPositiveButton("删除",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onImageDelete(position,item);
					}
				});

		builder.create().show();
	}
}
