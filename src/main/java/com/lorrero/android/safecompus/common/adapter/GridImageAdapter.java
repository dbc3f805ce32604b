/*
 * Shows the picked images as a grid of square thumbnails, each with a round "×" delete badge at
 * its top right. While fewer than selectMax images are held, one extra "+" cell follows them and
 * its tap goes to the listener. setList and remove are the only ways the image list changes.
 * getItemCount, getItemViewType and isShowAddItem all derive the "+" cell from list.size() against
 * selectMax. Tapping a thumbnail opens PictureSelector's external preview at the current adapter
 * position. Every cell is built in code from SquareFrameLayout, and the "+" artwork is drawn by
 * PlusDrawable.
 */
package com.lorrero.android.safecompus.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorrero.android.safecompus.utils.GlideEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * The report screens' picture grid: thumbnails of the picked images (delete at top right, tap to preview); below
 * selectMax a last "+" cell calls {@link onAddPicClickListener#onAddPicClick()}. The cells are made in code.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    /**
     * View type of the trailing "+" cell; it is chosen only for the position just past the last
     * image.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;

    /**
     * Used to build the preview and to convert dp to pixels; the preview opens only when this is
     * an Activity.
     */
    private final Context context;
    private final onAddPicClickListener mOnAddPicClickListener;
    /**
     * Replaced wholesale by setList and shrunk in place by remove; never null.
     */
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Upper bound on images before the "+" cell disappears; setSelectMax does not notify, so the
     * caller refreshes the grid itself.
     */
    private int selectMax = 9;

    /**
     * Called when the "+" cell is tapped.
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public int getSelectMax() {
        return selectMax;
    }

    /**
     * Replaces the picked images (nulls skipped); the caller then calls notifyDataSetChanged.
     */
    public void setList(List<? extends LocalMedia> list) {
        // A fresh list is built, so later changes to the caller's list do not reach the grid, and
        // null entries are dropped here rather than failing in pathOf.
        List<LocalMedia> copy = new ArrayList<>();
        if (list != null) {
            for (LocalMedia media : list) {
                if (media != null) {
                    copy.add(media);
                }
            }
        }
        this.list = copy;
    }

    /**
     * The picked images (uploaded by the screen, and passed back to the picker as its selection).
     */
    public List<LocalMedia> getData() {
        // Returns the adapter's own list object, so remove also changes what an earlier caller of
        // this method holds.
        return list;
    }

    public void remove(int position) {
        // Also rejects RecyclerView.NO_POSITION (-1), which a delete tap can pass while the cell
        // is being detached.
        if (position >= 0 && position < list.size()) {
            list.remove(position);
            notifyItemRemoved(position);
            // A full grid had no "+" cell: it comes back at the end
            if (list.size() == selectMax - 1) notifyItemInserted(list.size());
            // Rebinds the cells from the removed position on, so their shown content matches their
            // new positions.
            notifyItemRangeChanged(position, getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        // One extra cell while below the limit: with selectMax 9, 3 images give 4 cells and 9
        // images give 9 cells.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isShowAddItem(position) ? TYPE_CAMERA : TYPE_PICTURE;
    }

    private boolean isShowAddItem(int position) {
        // The "+" cell is always last; when the list is full no position equals list.size(), so
        // none is shown.
        return position == list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves both view types; onBindViewHolder sets the image, scale type and badge
        // visibility for each type.
        return new ViewHolder(new SquareFrameLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            // The stroke is 1.5dp, so at density 2 it is 3 pixels.
            holder.image.setImageDrawable(new PlusDrawable(dp(1.5f)));
            // PlusDrawable has no intrinsic size, so FIT_XY stretches it over the whole square
            // cell.
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.delete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddPicClickListener != null) {
                        mOnAddPicClickListener.onAddPicClick();
                    }
                }
            });
            return;
        }
        // Only reached for positions below list.size(), since the "+" case returned above.
        LocalMedia media = list.get(position);
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Loading is tied to the cell's context, and a light grey fill shows until the image
        // arrives.
        Glide.with(holder.itemView.getContext())
                .load(pathOf(media))
                .centerCrop()
                .placeholder(new ColorDrawable(Color.parseColor("#EEEEEE")))
                .into(holder.image);
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, so after
                // earlier removals the right image is deleted.
                remove(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time for the same reason as the delete tap; the range check skips
                // the "+" position and NO_POSITION.
                int index = holder.getAdapterPosition();
                if (index >= 0 && index < list.size() && context instanceof Activity) {
                    PictureSelector.create((Activity) context)
                            .themeStyle(com.luck.picture.lib.R.style.picture_default_style)
                            .isNotPreviewDownload(true)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .openExternalPreview(index, list);
                }
            }
        });
    }

    /**
     * The path to show: the compressed file, else the cropped one, else the original.
     */
    private static String pathOf(LocalMedia media) {
        // A compressed file is preferred, then a cropped one, and a flag without its path falls
        // through to the next choice.
        if (media.isCompressed() && media.getCompressPath() != null) {
            return media.getCompressPath();
        }
        if (media.isCut() && media.getCutPath() != null) {
            return media.getCutPath();
        }
        return media.getPath();
    }

    private int dp(float value) {
        // The cast truncates: 20dp at density 2.75 gives 55 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Inner, not static, so its constructor can use the adapter's dp for the badge size.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView delete;

        ViewHolder(SquareFrameLayout view) {
            super(view);
            // The image fills the cell, and the badge added after it is drawn on top.
            image = new ImageView(view.getContext());
            view.addView(image, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            delete = new TextView(view.getContext());
            delete.setText("×");
            delete.setTextColor(Color.WHITE);
            delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            delete.setGravity(Gravity.CENTER);
            // Semi-transparent black circle behind the white "×".
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(Color.parseColor("#99000000"));
            delete.setBackground(bg);
            delete.setContentDescription("删除");
            // A 20dp square badge anchored to the top end corner of the cell.
            int size = dp(20);
            view.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        }
    }

    /**
     * A square cell.
     */
    static class SquareFrameLayout extends FrameLayout {
        SquareFrameLayout(Context context) {
            super(context);
            // Full width of the grid column; the height is overridden in onMeasure.
            setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width spec is passed as the height spec, so the cell is always as tall as it is
            // wide.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    /**
     * The "+" cell: a grey plus on light grey.
     */
    static class PlusDrawable extends ColorDrawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PlusDrawable(float strokeWidth) {
            // ColorDrawable paints the light grey background before the lines are drawn.
            super(Color.parseColor("#F2F2F2"));
            paint.setColor(Color.parseColor("#BBBBBB"));
            paint.setStrokeWidth(strokeWidth);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            float cx = getBounds().exactCenterX();
            float cy = getBounds().exactCenterY();
            // Each arm reaches a sixth of the shorter side from the centre, so a 90-pixel cell
            // gets a 30-pixel plus.
            float half = Math.min(getBounds().width(), getBounds().height()) / 6f;
            canvas.drawLine(cx - half, cy, cx + half, cy, paint);
            canvas.drawLine(cx, cy - half, cx, cy + half, paint);
        }
    }
}
