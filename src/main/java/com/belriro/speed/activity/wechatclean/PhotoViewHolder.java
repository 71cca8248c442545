/*
 * Builds one square grid cell for the photo preview and loads an image file from external storage
 * into it with Glide. Each cell's width and height are both set to a third of the screen width
 * when it is created.
 */
package com.belriro.speed.activity.wechatclean;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.util.DisplayUtil;

class PhotoViewHolder extends RecyclerView.ViewHolder {

  private ImageView previewImage;

  PhotoViewHolder(ViewGroup parent) {
    // Inflating against the parent without attaching gives the root the parent's layout params,
    // which initLayout then resizes.
    super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_clean_wechat_photo_preview, parent, false));
    initLayout();
  }

  private void initLayout() {
    View rootView = itemView.findViewById(R.id.rootView);
    previewImage = (ImageView) itemView.findViewById(R.id.iv_preview);

    // Three square cells per row
    int size = DisplayUtil.screenWidth / 3;
    // Integer division truncates: for a 1080 px wide screen each cell is 360 px square, and for
    // 1000 px it is 333 px with one pixel left over.
    rootView.getLayoutParams().width = size;
    rootView.getLayoutParams().height = size;
    rootView.requestLayout();
  }

  void bindItem(PhotoItem item, int position) {
    // The item and position are not read, so every cell loads the same path.
    String imagePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.video.master/files/MagicVideo/20870/speed_bg.png";
    loadImage(imagePath);
  }

  void loadImage(String path) {
    // Glide is given the application context, so the request is not tied to any activity's
    // lifecycle. centerCrop fills the square cell and crops the overflow.
    Glide.with(BlueBatteryApplication.getAppContext()).load(path).centerCrop().into(previewImage);
  }
}
