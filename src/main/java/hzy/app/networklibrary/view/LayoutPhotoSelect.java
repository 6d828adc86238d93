/*
 * Keeps an ordered list of photo entries that backs a grid: each entry gets a cell with a delete
 * button, and one add cell follows them while the list holds fewer than maxNum entries. initData
 * must run first, because it installs the grid layout manager and the adapter. setData and deletes
 * change the list, and each change rebinds the whole grid and rewrites the count tip.
 * requestUploadPhoto walks the list in order and uploads the entries that are not http paths, one
 * at a time. After the last one it builds the comma-joined photo string and posts the event.
 */
package hzy.app.networklibrary.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.luck.picture.lib.PictureSelector;
import cn.luck.picture.lib.config.PictureConfig;
import cn.luck.picture.lib.config.PictureMimeType;
import hzy.app.networklibrary.base.BaseActivity;
import hzy.app.networklibrary.base.Constant;
import hzy.app.networklibrary.basbean.PhotoListBean;
import hzy.app.networklibrary.basbean.PhotoSelectEvent;
import hzy.app.osslibrary.OSSUploadProgressCallback;
import hzy.app.osslibrary.OSSUploadUtil;

/**
 * A photo wall: a grid of picked photos (each with a delete button) and an add cell that opens the picture
 * picker with the wall's request code; the screen hands the result back with setData. requestUploadPhoto
 * uploads the local photos, then getPhoto gives their URLs joined with commas and a PhotoSelectEvent (eventType
 * the context's hashCode, the request code) is posted.
 */
public class LayoutPhotoSelect extends RecyclerView {
    /**
     * Finds the first digits-slash-digits pair in the tip text, so that only that part of the tip
     * is rewritten.
     */
    private static final Pattern NUM = Pattern.compile("\\d+/\\d+");
    /**
     * Entries in display order; list positions equal adapter positions, and the add cell sits at
     * position list.size().
     */
    private final ArrayList<PhotoListBean> list = new ArrayList<>();
    private final PhotoAdapter adapter = new PhotoAdapter();
    /**
     * Stays 0 until initData runs; with 0 the adapter shows no add cell.
     */
    private int maxNum;
    private int requestCode;
    private TextView numTipText;
    /**
     * Width cap in pixels used by onMeasure; 0 or less means no cap.
     */
    private int maxW;
    private int addImgRes;
    private Fragment fragment;
    private boolean isVideo;
    private boolean isCamera;
    private boolean isGif;
    private boolean isCompress;
    private boolean isFreeCrop;
    private boolean isCrop;
    /**
     * Filled only when the upload chain reaches its end; it is empty before that.
     */
    private String photo = "";

    public LayoutPhotoSelect(Context context) {
        super(context);
    }

    public LayoutPhotoSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initData(Context context, int maxNum, int requestCode, TextView numTipText, int maxW, int spanCount, int addImgRes) {
        initData(context, maxNum, requestCode, numTipText, maxW, spanCount, addImgRes, null, false, false, false, false, false, false);
    }

    /** fragment (or null for the activity) receives the picker's result; the flags go to the picker. */
    public void initData(Context context, int maxNum, int requestCode, TextView numTipText, int maxW, int spanCount, int addImgRes,
                         Fragment fragment, boolean isVideo, boolean isCamera, boolean isGif, boolean isCompress,
                         boolean isFreeCrop, boolean isCrop) {
        this.maxNum = maxNum;
        this.requestCode = requestCode;
        this.numTipText = numTipText;
        this.maxW = maxW;
        this.addImgRes = addImgRes;
        this.fragment = fragment;
        this.isVideo = isVideo;
        this.isCamera = isCamera;
        this.isGif = isGif;
        this.isCompress = isCompress;
        this.isFreeCrop = isFreeCrop;
        this.isCrop = isCrop;
        // With nested scrolling off, the grid does not scroll by itself inside a scrolling parent.
        setNestedScrollingEnabled(false);
        setLayoutManager(new GridLayoutManager(context, spanCount));
        setAdapter(adapter);
        updateNumTip();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int size = MeasureSpec.getSize(widthSpec);
        // The width is capped when the parent gives no bound or a bound wider than maxW: with maxW
        // 900 px, an EXACTLY 1080 spec becomes AT_MOST 900, while a 720 spec is left as it is.
        if (maxW > 0 && (MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED || size > maxW)) {
            widthSpec = MeasureSpec.makeMeasureSpec(maxW, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    public void setData(Context context, List<PhotoListBean> data, TextView numTipText) {
        setData(context, data, numTipText, true, null);
    }

    /** Adds data to the wall (isAdd) or puts it in place of the wall's photos, up to the wall's maximum; then runs onChanged. */
    public void setData(Context context, List<PhotoListBean> data, TextView numTipText, boolean isAdd, Runnable onChanged) {
        // A null tip keeps the tip that was set before.
        if (numTipText != null) {
            this.numTipText = numTipText;
        }
        if (!isAdd) {
            list.clear();
        }
        for (PhotoListBean bean : data) {
            // Copying stops once the wall is full: with maxNum 9, 7 entries and 5 incoming, only
            // the first 2 are added. A maxNum of 0 or less takes every entry.
            if (maxNum > 0 && list.size() >= maxNum) break;
            list.add(bean);
        }
        // Needs a full rebind, because the add cell may appear or vanish and each click listener
        // holds a fixed position.
        adapter.notifyDataSetChanged();
        updateNumTip();
        if (onChanged != null) {
            onChanged.run();
        }
    }

    /** The uploaded photos' URLs joined with commas (set by requestUploadPhoto). */
    public String getPhoto() {
        return photo;
    }

    /** Uploads the photos that are still local files, one after another, then posts the PhotoSelectEvent. */
    public void requestUploadPhoto(Context context) {
        uploadNext(context, 0);
    }

    private void uploadNext(Context context, int index) {
        // Skips entries whose path is remote, null or empty, so a second call after all uploads
        // succeeded uploads nothing and only rebuilds the string and posts again.
        while (index < list.size() && isRemote(list.get(index).getPhotoPath())) {
            index++;
        }
        if (index < list.size()) {
            // Starts one upload and returns; the callback runs the next step, so uploads never
            // overlap.
            OSSUploadUtil.INSTANCE.uploadOss(context, list.get(index).getPhotoPath(), Constant.INSTANCE.getDIR_IMG(),
                    new UploadCallback(context, index));
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (PhotoListBean bean : list) {
            if (builder.length() > 0) builder.append(",");
            builder.append(bean.getPhotoPath());
        }
        // Set before the post, so a subscriber that calls getPhoto in its handler already sees the
        // joined string.
        photo = builder.toString();
        PhotoSelectEvent event = new PhotoSelectEvent();
        // The event type is the passed context's hash code as a string, and the request code tells
        // several walls on one screen apart.
        event.setEventType(String.valueOf(context.hashCode()));
        event.setRequestCode(requestCode);
        EventBus.getDefault().post(event);
    }

    private static int px(float density, int value) {
        // Converts dp to pixels with rounding: at density 2.75, 4 dp gives 11 px.
        return Math.round(value * density);
    }

    private static boolean isRemote(String path) {
        // Compares the first four characters without regard to case, so "https" and "HTTP" paths
        // also count as remote.
        return path == null || path.isEmpty() || path.regionMatches(true, 0, "http", 0, 4);
    }

    /** Puts the uploaded URL in place of the local path and goes on with the next photo. */
    private class UploadCallback implements OSSUploadProgressCallback {
        private final Context context;
        /**
         * This index is read again when onSuccess arrives, so the list must not change while
         * uploads are running.
         */
        private final int index;

        UploadCallback(Context context, int index) {
            this.context = context;
            this.index = index;
        }

        @Override
        public void onUploading(int current, @NonNull String currentSize, @NonNull String totalSize) {
        }

        @Override
        public void onSuccess(@NonNull String fileName, @NonNull String filePath) {
            // The reported file name replaces the local path, and the final joined string is built
            // from these replaced paths.
            list.get(index).setPhotoPath(fileName);
            uploadNext(context, index + 1);
        }

        @Override
        public void onFail() {
            // On failure the chain stops: later entries are not uploaded and no event is posted.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).dismissDialogLoading();
            }
            Toast.makeText(context, "图片上传失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateNumTip() {
        if (numTipText == null) return;
        String count = list.size() + "/" + maxNum;
        Matcher matcher = NUM.matcher(numTipText.getText());
        // A tip reading "Photos 0/9" with 3 entries becomes "Photos 3/9"; a tip with no such pair
        // is replaced by the bare count.
        numTipText.setText(matcher.find() ? matcher.replaceFirst(count) : count);
    }

    private void openPicker() {
        Context context = getContext();
        // Unwraps wrapper contexts until an Activity is found or no wrapper is left.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // With neither a fragment nor an Activity, the picker result would have no receiver, so
        // the picker is not opened.
        if (fragment == null && !(context instanceof Activity)) return;
        // Counts the free slots: maxNum 9 with 8 entries gives 1 and single mode; 2 or more give
        // multiple mode limited to that count.
        int remain = maxNum - list.size();
        PictureSelector selector = fragment != null ? PictureSelector.create(fragment) : PictureSelector.create((Activity) context);
        selector.openGallery(isVideo ? PictureMimeType.ofVideo() : PictureMimeType.ofImage())
                .selectionMode(remain > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .maxSelectNum(remain)
                .isCamera(isCamera)
                .isGif(isGif)
                .compress(isCompress)
                .enableCrop(isCrop)
                .freeStyleCropEnabled(isFreeCrop)
                .forResult(requestCode);
    }

    /** The add cell opens the picker; a photo's delete button takes it off the wall. */
    private class CellClickListener implements OnClickListener {
        /**
         * The position is fixed at bind time and stays correct because every list change triggers
         * a full rebind.
         */
        private final int position;

        CellClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (position >= list.size()) {
                openPicker();
            } else {
                list.remove(position);
                adapter.notifyDataSetChanged();
                updateNumTip();
            }
        }
    }

    /** A cell as tall as it is wide. */
    private static class SquareLayout extends FrameLayout {
        SquareLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passes the width spec as the height spec as well, so each cell is as tall as its
            // column is wide.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    private static class CellHolder extends ViewHolder {
        final ImageView image;
        final ImageView delete;

        CellHolder(SquareLayout cell, ImageView image, ImageView delete) {
            super(cell);
            this.image = image;
            this.delete = delete;
        }
    }

    private class PhotoAdapter extends Adapter<CellHolder> {
        @Override
        public int getItemCount() {
            // With maxNum 9, 8 entries show 9 cells (8 plus the add cell), and 9 entries also show
            // 9 cells.
            return list.size() < maxNum ? list.size() + 1 : list.size();
        }

        @NonNull
        @Override
        public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            float dp = context.getResources().getDisplayMetrics().density;
            SquareLayout cell = new SquareLayout(context);
            cell.setPadding(px(dp, 4), px(dp, 4), px(dp, 4), px(dp, 4));
            cell.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ImageView delete = new ImageView(context);
            delete.setImageResource(android.R.drawable.ic_delete);
            cell.addView(delete, new FrameLayout.LayoutParams(px(dp, 20), px(dp, 20), Gravity.TOP | Gravity.END));
            return new CellHolder(cell, image, delete);
        }

        @Override
        public void onBindViewHolder(@NonNull CellHolder holder, int position) {
            boolean isAdd = position >= list.size();
            holder.delete.setVisibility(isAdd ? GONE : VISIBLE);
            if (isAdd) {
                // Cancels any Glide load still bound to this recycled view, so a late photo cannot
                // replace the add image.
                Glide.with(holder.image).clear(holder.image);
                holder.image.setImageResource(addImgRes);
                // One of the two views gets a listener and the other is reset to null, because a
                // recycled holder may still carry a listener from its earlier role.
                holder.image.setOnClickListener(new CellClickListener(position));
                holder.delete.setOnClickListener(null);
            } else {
                Glide.with(holder.image).load(list.get(position).getPhotoPath()).centerCrop().into(holder.image);
                holder.image.setOnClickListener(null);
                holder.delete.setOnClickListener(new CellClickListener(position));
            }
        }
    }
}
