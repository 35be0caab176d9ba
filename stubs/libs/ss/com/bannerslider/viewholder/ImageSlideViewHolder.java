// Stand-in for the bannerslider library's ImageSlideViewHolder: one slide's image, loaded through
// the ImageLoadingService given to Slider.init.
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ss.com.bannerslider.Slider;

public class ImageSlideViewHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;

    public ImageSlideViewHolder(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }

    public void bindImageSlide(String url) {
        Slider.getImageLoadingService().loadImage(url, imageView);
    }
}
