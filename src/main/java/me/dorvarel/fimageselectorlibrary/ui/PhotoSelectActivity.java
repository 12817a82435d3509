/*
 * Multi-photo picker. On create it loads photo folders in the background, fills the folder list
 * and shows the first folder in a four-column grid. Selection lives only in SelectionManager's
 * shared list: the grid check marks, the pager and the done button all read it. Folder taps arrive
 * as "folderSelect" events from EventDispatcher. Image taps open PhotoPagerActivity with
 * REQUEST_PREVIEW. The pager's result either finishes this screen too or makes it redraw after
 * selection changes.
 */
package me.dorvarel.fimageselectorlibrary.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import me.dorvarel.fimageselectorlibrary.R;
import me.dorvarel.fimageselectorlibrary.SelectionManager;
import me.dorvarel.fimageselectorlibrary.adapter.FolderAdapter;
import me.dorvarel.fimageselectorlibrary.model.PhotoFolderInfo;
import me.dorvarel.fimageselectorlibrary.model.PhotoInfo;
import me.dorvarel.fimageselectorlibrary.utils.DebugLog;
import me.dorvarel.fimageselectorlibrary.utils.EventDispatcher;
import me.dorvarel.fimageselectorlibrary.utils.PhotoFolderLoader;
import rx.Subscriber;
import rx.Subscription;

/**
 * 多图选择：按文件夹显示相册，最多选 SelectionManager 的上限张。选中的图片就在
 * SelectionManager.getSelectedPhotos() 中，完成时以 RESULT_OK 返回
 */
public class PhotoSelectActivity extends Activity implements View.OnClickListener {

    private static final int REQUEST_PREVIEW = 1;

    private Button submitButton;
    private TextView folderView;
    private RecyclerView folderList;
    private FolderAdapter folderAdapter;
    private PhotoAdapter photoAdapter;
    /**
     * Replaced wholesale by the loader result; folderSelectListener indexes into it with positions
     * from the folder list.
     */
    private List<PhotoFolderInfo> folders = new ArrayList<>();
    /**
     * The grid adapter reads this field on every bind, so reassigning it must be followed by
     * notifyDataSetChanged, as showFolder does.
     */
    private List<PhotoInfo> photos = new ArrayList<>();//当前文件夹的图片
    private Subscription subscription;

    private final EventDispatcher.Listener folderSelectListener = new EventDispatcher.Listener() {
        @Override
        public void onEvent(Object data) {
            // The event data is the tapped folder's position, unboxed from Integer.
            int position = (Integer) data;
            folderAdapter.setSelectedPosition(position);
            showFolder(folders.get(position));
            folderList.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);
        submitButton = (Button) findViewById(R.id.btn_submit);
        folderView = (TextView) findViewById(R.id.tv_photofloder);
        folderList = (RecyclerView) findViewById(R.id.rv_folder);
        RecyclerView photoGrid = (RecyclerView) findViewById(R.id.rv_photo);

        folderAdapter = new FolderAdapter(this);
        folderList.setLayoutManager(new LinearLayoutManager(this));
        folderList.setAdapter(folderAdapter);
        photoAdapter = new PhotoAdapter();
        // Four columns per row in the photo grid.
        photoGrid.setLayoutManager(new GridLayoutManager(this, 4));
        photoGrid.setAdapter(photoAdapter);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_preview).setOnClickListener(this);
        folderView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Set once before any photos load, so the button already shows the count of a selection
        // carried in from an earlier use.
        showCount(submitButton);
        EventDispatcher.getInstance().register("folderSelect", folderSelectListener);

        // 在后台查询相册，结果回到主线程显示：第一个是全部照片
        subscription = PhotoFolderLoader.loadFolders(this, SelectionManager.getInstance().getSelectedPhotos())
                .subscribe(new Subscriber<List<PhotoFolderInfo>>() {
                    @Override
                    public void onNext(final List<PhotoFolderInfo> result) {
                        // The result may be delivered off the main thread, so the views and fields
                        // are updated inside runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                folders = result;
                                folderAdapter.setFolders(result);
                                // The first folder in the result is shown first.
                                showFolder(result.get(0));
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the failure is only logged, so folders and the grid stay empty.
                        DebugLog.log(e.toString());
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        EventDispatcher.getInstance().unregister("folderSelect", folderSelectListener);
        // subscription is assigned in onCreate, and unsubscribing stops a loader result from
        // reaching this destroyed activity.
        subscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_submit) {
            submit();
        } else if (id == R.id.tv_photofloder) {
            // Tapping the folder name toggles the folder list; choosing a folder hides it again
            // through folderSelectListener.
            folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.tv_preview) {
            // Nothing happens with an empty selection, which also keeps the pager from opening on
            // zero pages.
            List<PhotoInfo> selected = SelectionManager.getInstance().getSelectedPhotos();
            if (selected.size() > 0) {
                // 预览已选的图片，取消选中不影响翻页
                PhotoPagerActivity.start(this, new ArrayList<>(selected), 0, REQUEST_PREVIEW);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PREVIEW) {
            // Done in the pager finishes this screen too, with the same result as the local done
            // button.
            if (resultCode == RESULT_OK) {
                submit();
            } else {
                // 预览中可能改了选择
                photoAdapter.notifyDataSetChanged();
                showCount(submitButton);
            }
        }
    }

    private void submit() {
        setResult(RESULT_OK);
        finish();
    }

    private void showFolder(PhotoFolderInfo folder) {
        // Keeps a reference to the folder's own list, not a copy; the grid and the pager opened
        // from it share that list.
        photos = folder.getPhotoList();
        folderView.setText(folder.getFolderName());
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * 选中或取消选中一张图片。已选满上限时不再选中，提示后返回 false
     */
    static boolean toggleSelected(Context context, PhotoInfo photo) {
        // Selection changes are made directly on SelectionManager's list, so every screen reading
        // it sees them at once.
        List<PhotoInfo> selected = SelectionManager.getInstance().getSelectedPhotos();
        // Deselecting is tried first and always allowed, even at the limit. Both remove and
        // contains rely on PhotoInfo equality.
        if (selected.remove(photo)) {
            return true;
        }
        int maxCount = SelectionManager.getInstance().getMaxCount();
        // With a limit of 9 and 9 selected, tapping a new photo shows "最多只能选择9张图片" and returns
        // false without adding it.
        if (selected.size() >= maxCount) {
            Toast.makeText(context, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return false;
        }
        selected.add(photo);
        return true;
    }

    /**
     * 完成按钮显示已选张数和上限，没有选中时不可点
     */
    static void showCount(Button submitButton) {
        int count = SelectionManager.getInstance().getSelectedPhotos().size();
        // Three of nine selected shows "完成(3/9)".
        submitButton.setText("完成(" + count + "/" + SelectionManager.getInstance().getMaxCount() + ")");
        // Disabled at zero, so done can only return with at least one photo.
        submitButton.setEnabled(count > 0);
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(PhotoSelectActivity.this).inflate(R.layout.item_select_photo, parent, false);
            return new PhotoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            PhotoInfo photo = photos.get(position);
            // Each cell loads the photo path through Glide, cropped to fill the square cell.
            Glide.with(PhotoSelectActivity.this)
                    .load(photo.getPhotoPath())
                    .centerCrop()
                    .into(holder.photoView);
            // The check state is re-read from the shared selection on every bind, which is why
            // refreshes after preview or toggle are enough to redraw it.
            holder.checkView.setSelected(SelectionManager.getInstance().getSelectedPhotos().contains(photo));
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView photoView;
        private ImageView checkView;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            checkView = (ImageView) itemView.findViewById(R.id.iv_check_selected);
            itemView.setOnClickListener(this);
            // The check mark has its own listener, so tapping it toggles selection instead of
            // reaching the item view's preview tap.
            checkView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time rather than bind time, so it follows later
            // changes to the list.
            int position = getAdapterPosition();
            if (v == checkView) {
                if (toggleSelected(PhotoSelectActivity.this, photos.get(position))) {
                    // Only this cell is redrawn, then the button count is updated.
                    photoAdapter.notifyItemChanged(position);
                    showCount(submitButton);
                }
            } else {
                // 从点中的图片开始预览当前文件夹
                PhotoPagerActivity.start(PhotoSelectActivity.this, photos, position, REQUEST_PREVIEW);
            }
        }
    }
}
