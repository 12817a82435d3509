/*
 * Binds a list of photo folders to RecyclerView rows. Each row shows the folder's first photo as a
 * thumbnail, its name, its photo count and a marker on the selected row. The caller supplies the
 * list with setFolders and the marked row with setSelectedPosition, and both rebind every row. A
 * tap never moves the marker itself: it only posts a "folderSelect" event with the row position
 * through EventDispatcher, so the marker moves only when something calls setSelectedPosition.
 */
package me.dorvarel.fimageselectorlibrary.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import me.dorvarel.fimageselectorlibrary.R;
import me.dorvarel.fimageselectorlibrary.model.PhotoFolderInfo;
import me.dorvarel.fimageselectorlibrary.utils.EventDispatcher;

/**
 * 文件夹列表适配
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    private Activity activity;
    private List<PhotoFolderInfo> folders = null;
    /**
     * Defaults to 0, the first row. With lists from PhotoFolderLoader, that row is the root folder
     * holding every photo.
     */
    private int selectedPosition = 0;//当前选中的目录

    public FolderAdapter(Activity activity) {
        this.activity = activity;
        this.folders = new ArrayList<>();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(activity, R.layout.item_folder_layout, null);
        return new FolderViewHolder(itemView);
    }

    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
        // Rebinding everything lets the old row hide its marker and the new row show it in a
        // single pass.
        notifyDataSetChanged();
    }

    public void setFolders(List<PhotoFolderInfo> folders){
        // Keeps the caller's list itself, not a copy. It must not be null, or getItemCount fails,
        // and later edits to it show only after another notify.
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        // The first photo's path is loaded as the thumbnail. The root folder is empty when there
        // are no photos, and then shows none.
        PhotoFolderInfo folder = folders.get(position);
        if (folder.getPhotoList().size() > 0) {
            Glide.with(activity)
                    .load(folder.getPhotoList().get(0).getPhotoPath())
                    .centerCrop()
                    .into(holder.icon);
        }
        holder.titleView.setText(folder.getFolderName());
        holder.countView.setText(folder.getPhotoList().size() + "张");
        // Visibility is set both ways on every bind, since a recycled holder may still carry the
        // marker from an earlier selected row.
        if (selectedPosition == position) {
            holder.selectedIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView icon;
        private ImageView selectedIndicator;
        private TextView titleView;
        private TextView countView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.tv_icon);
            selectedIndicator = (ImageView) itemView.findViewById(R.id.iv_point);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            countView = (TextView) itemView.findViewById(R.id.tv_num);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it follows rows that have shifted. It is
            // RecyclerView.NO_POSITION (-1) while the holder has no current position.
            EventDispatcher.getInstance().post("folderSelect",getAdapterPosition());
        }
    }

}
