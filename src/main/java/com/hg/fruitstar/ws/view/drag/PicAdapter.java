/*
 * Picture grid adapter. setData copies the screen's list. getItemCount adds one add cell after the
 * pictures while there are fewer than six, and onBindViewHolder shows either the delete view or
 * the add view for each position. MyItemTouchCallback calls isPicture, onMove and onMoved, and
 * onMoved hands the listener a fresh copy of the order.
 */
package com.hg.fruitstar.ws.view.drag;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galrilix.core.glide.LoadImgUtil;
import com.hg.fruitstar.ws.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The product's pictures (local paths or URLs) in a grid, then an add cell while there are fewer
 * than MAX_SIZE. The delete button of a picture and the add cell go to the OnClickListener;
 * MyItemTouchCallback moves pictures through onMove and reports the new order through onMoved.
 */
public class PicAdapter extends RecyclerView.Adapter<PicAdapter.Holder> {
    public static final int MAX_SIZE = 6;

    public interface OnClickListener {
        void delete(int position);

        void add();

        void moved(List<String> pictureList);
    }

    private final Context context;
    /** A copy: the screens clear and refill their own list from what moved reports. */
    private final List<String> pictures = new ArrayList<>();
    private OnClickListener listener;

    public PicAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> data) {
        pictures.clear();
        pictures.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    boolean isPicture(int position) {
        // Any position at or past the picture count is the add cell; with three pictures, position
        // 3 is the add cell.
        return position < pictures.size();
    }

    void onMove(int from, int to) {
        // Remove, then insert at the target: [a,b,c] with onMove(0,2) becomes [b,c,a], the same
        // order notifyItemMoved shows.
        pictures.add(to, pictures.remove(from));
        notifyItemMoved(from, to);
    }

    void onMoved() {
        if (listener != null) {
            // A new list each time, so the listener can keep or change it without affecting the
            // adapter's order.
            listener.moved(new ArrayList<>(pictures));
        }
    }

    @Override
    public int getItemCount() {
        // Five pictures give six cells (five plus the add cell); six pictures give six cells and
        // no add cell.
        return pictures.size() < MAX_SIZE ? pictures.size() + 1 : pictures.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        boolean picture = isPicture(position);
        holder.deleteView.setVisibility(picture ? View.VISIBLE : View.GONE);
        holder.addView.setVisibility(picture ? View.GONE : View.VISIBLE);
        if (picture) {
            LoadImgUtil.loadRoundImg(pictures.get(position), holder.picImg, 0, R.drawable.bg_default_image);
        } else {
            // Clearing cancels any pending Glide load into a recycled view, so an old picture
            // cannot land on the add cell.
            Glide.clear(holder.picImg);
            holder.picImg.setImageDrawable(null);
        }
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not at bind time, so a picture moved by
                // dragging still deletes the right entry. A listener must be set before any click.
                listener.delete(holder.getAdapterPosition());
            }
        });
        // Picture cells get a null click listener, which removes any left over from when the
        // holder showed the add cell.
        holder.itemView.setOnClickListener(picture ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.add();
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView picImg;
        final View deleteView;
        final View addView;

        Holder(View itemView) {
            super(itemView);
            picImg = itemView.findViewById(R.id.id_img_pic);
            deleteView = itemView.findViewById(R.id.id_tv_delete);
            addView = itemView.findViewById(R.id.id_tv_add_pic);
        }
    }
}
