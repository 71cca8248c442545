/*
 * Base of the native ad templates: each template wraps one TTNativeAd, is bound to a view inflated
 * from getLayoutId(), and then fills that view. Calls go bind() first, then render() and the other
 * holder users, since holder stays null until bind() creates it. Subclasses extend bind() and
 * render() to find and fill their own media views, may override attachAdView(), and list their
 * click targets in getClickViews(), mostly starting from the ViewHolder's shared views.
 */
package com.belriro.speed.widget.newAd.template;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.belriro.speed.cleaner.R;

import java.util.List;

public abstract class AdTemplate {

    protected TTNativeAd nativeAd;
    private ViewHolder holder;

    public AdTemplate(TTNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void bind(View view) {
        holder = new ViewHolder(view);
    }

    public void render() {
        holder.fillData(nativeAd);
    }

    public void attachAdView() {
    }

    public abstract int getLayoutId();

    public abstract List<View> getClickViews();

    /**
     * Glide ties the request to the image view's context and loads the URL into the view
     * asynchronously.
     */
    protected void loadImage(ImageView imageView, String imageUrl) {
        Glide.with(imageView.getContext()).load(imageUrl).into(imageView);
    }

    public ViewHolder getHolder() {
        return holder;
    }

    public static class ViewHolder {

        public TextView title;
        public TextView description;
        public ImageView logo;
        public TextView action;
        public ImageView icon;
        public View close;
        public View parent;


        /**
         * Every id is looked up under the root view. icon is null where a layout has no such view,
         * and fillData and collectClickViews check for that.
         */
        public ViewHolder(View rootView) {
            title = rootView.findViewById(R.id.ad_title);
            description = rootView.findViewById(R.id.ad_description);
            action = rootView.findViewById(R.id.ad_action);
            logo = rootView.findViewById(R.id.ad_logo_image);
            icon = rootView.findViewById(R.id.ad_icon);
            close = rootView.findViewById(R.id.ad_close);
            parent = rootView.findViewById(R.id.ad_parent);
        }

        public void fillData(TTNativeAd ad) {
            title.setText(ad.getTitle());
            description.setText(ad.getDescription());
            action.setText(ad.getButtonText());

            // Text and logo are set before the icon check, so a layout without an icon still gets
            // them.
            logo.setImageBitmap(ad.getAdLogo());
            if (icon == null) {
                return;
            }
            if (ad.getIcon() != null && ad.getIcon().isValid()) {
                icon.setVisibility(View.VISIBLE);
                Glide.with(icon.getContext()).load(ad.getIcon().getImageUrl()).into(icon);
            } else {
                icon.setVisibility(View.GONE);
            }

        }

        /**
         * The icon is added only while it is visible, so call this after fillData, which hides the
         * icon when the ad has no valid one.
         */
        public void collectClickViews(List<View> views) {
            views.add(title);
            views.add(description);
            views.add(logo);
            views.add(action);
            if (icon != null && icon.getVisibility() == View.VISIBLE) {
                views.add(icon);
            }
        }

        public void collectButtonView(List<View> views) {
            views.add(action);
        }

    }
}
