/*
 * Implements PictureSelector's image loading with Glide, one request per use: a fixed-size grid
 * cell, a small rounded folder cover, a GIF, or a full preview. The preview loads a bitmap into a
 * custom target and reports start and end through the optional callback. showBitmap then uses the
 * bitmap's proportions to choose between the tiled long-image view and the plain ImageView,
 * switching their visibility so only one shows. The engine is built once by the factory and keeps
 * no per-load state.
 */
package com.lorrero.android.safecompus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector's image engine (Glide): album grid, folder covers, preview (long images in
 * SubsamplingScaleImageView) and GIFs. A singleton: {@link #createGlideEngine()}.
 */
public class GlideEngine implements ImageEngine {

    /**
     * The one shared engine, set on the first factory call.
     */
    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * The first check skips the lock once the engine exists. The second check, inside the lock,
     * makes two threads that both passed the first one still build only one engine.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Loads an image (a URL, a file path or a content:// address).
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Glide sizes the request from imageView and ties the load to context's lifecycle.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Preview: long images go to longImageView in tiles, others to imageView; the callback gets the load state.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull final ImageView imageView,
                          final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        // Loads as a bitmap so showBitmap can read width and height before choosing a view. A
        // CustomTarget is used rather than into(imageView) because the destination view is known
        // only once the bitmap arrives.
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                // callback is null when the four-argument overload calls this, so every use is
                // guarded.
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // On failure the spinner is hidden, but neither view is changed.
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                // Runs after the spinner is hidden, so the image never appears under the loading
                // state.
                showBitmap(resource, imageView, longImageView);
            }

            // Empty: this target keeps no reference to the bitmap, so there is nothing to release
            // when Glide clears it.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Preview without a load state callback.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull final ImageView imageView,
                          final SubsamplingScaleImageView longImageView) {
        // The null callback is accepted by the guards in the target above.
        loadImage(context, url, imageView, longImageView, null);
    }

    /**
     * Album folder cover: 180x180 centre crop, corners 8.
     */
    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // override(180, 180) combined with sizeMultiplier(0.5f) decodes at about 90 by 90 pixels.
        // The centre crop and the 8-pixel corner rounding are then applied to that.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .sizeMultiplier(0.5f)
                .transform(new CenterCrop(), new RoundedCorners(8))
                .into(imageView);
    }

    /**
     * A GIF.
     */
    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    /**
     * Album grid thumbnail: 200x200 centre crop.
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // A fixed 200 by 200 decode keeps each grid cell's memory the same whatever the cell's
        // measured size.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .into(imageView);
    }

    private static void showBitmap(Bitmap resource, ImageView imageView, SubsamplingScaleImageView longImageView) {
        // MediaUtils.isLongImg decides from the bitmap's width and height alone.
        boolean eqLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
        // longImageView may be null. In that case the bitmap always goes to imageView, even when
        // it is long.
        if (longImageView != null) {
            longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
        }
        // imageView is hidden only when the long view is about to show the image.
        imageView.setVisibility(eqLongImage && longImageView != null ? View.GONE : View.VISIBLE);
        if (eqLongImage && longImageView != null) {
            longImageView.setQuickScaleEnabled(true);
            longImageView.setZoomEnabled(true);
            longImageView.setDoubleTapZoomDuration(100);
            longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
            longImageView.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
            // cachedBitmap reuses the bitmap that is already decoded. The saved state's scale of 0
            // is raised to the centre-crop minimum, and the centre (0, 0) is pulled back into
            // bounds, so a long image opens at its top.
            longImageView.setImage(ImageSource.cachedBitmap(resource),
                    new ImageViewState(0, new PointF(0, 0), 0));
        } else {
            imageView.setImageBitmap(resource);
        }
    }
}
