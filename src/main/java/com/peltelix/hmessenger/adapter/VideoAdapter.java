/*
 * Binds each video entry to a list row. It first removes the entry's old local file, then shows
 * either the local-play button or the download button, depending on whether the current file is
 * already on disk. convert casts each item and hands it to bindItem, which resolves both file
 * names against videoDir. isInsideDir guards the delete, so only a path that resolves under that
 * folder is removed.
 */
package com.peltelix.hmessenger.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.Video;
import com.peltelix.hmessenger.util.FileUtils;

import java.io.File;
import java.io.IOException;

public class VideoAdapter extends BaseQuickAdapter {

    private String videoDir;


    @Override
    protected void convert(BaseViewHolder viewHolder, Object item) {
        // Items must be Video.MessageJsonBean; any other type fails here with ClassCastException.
        bindItem(viewHolder, (Video.MessageJsonBean) item);

    }

    protected void bindItem(BaseViewHolder viewHolder, Video.MessageJsonBean bean) {
        String oldpath;
        if (!TextUtils.isEmpty(bean.getOldName())) {
            oldpath = videoDir + File.separator + bean.getOldName();
            // Both checks must pass before deletion: the canonical path has to lie under videoDir
            // and the file has to exist, so an old name containing ".." that resolves elsewhere is
            // left alone.
            if (isInsideDir(videoDir, oldpath) && FileUtils.isFileExists(oldpath)) {
                FileUtils.deleteFile(oldpath);
            }
        }

        String newpath = videoDir + File.separator + bean.getNewName();
        if (FileUtils.isFileExists(newpath)) {
            viewHolder.setVisible(R.id.btn_local_item_video, true);
            viewHolder.setVisible(R.id.btn_download_item_video, false);
        } else {
            viewHolder.setVisible(R.id.btn_local_item_video, false);
            viewHolder.setVisible(R.id.btn_download_item_video, true);
        }
        viewHolder.setText(R.id.tv_title_item_video, bean.getTitle());
        viewHolder.setText(R.id.tv_size_item_video, "视频大小：" + bean.getSize());
        // These registrations send taps on the three buttons to the adapter's item-child click
        // listener instead of the row's own click.
        viewHolder.addOnClickListener(R.id.btn_download_item_video);
        viewHolder.addOnClickListener(R.id.btn_local_item_video);
        viewHolder.addOnClickListener(R.id.btn_online_item_video);
    }

    protected VideoAdapter() {
        super(0);
    }

    private static boolean isInsideDir(String dir, String path) {
        try {
            // The trailing separator stops a sibling folder from passing: for dir /data/v and path
            // /data/v2/a.mp4, base becomes "/data/v/" and startsWith fails.
            String base = new File(dir + File.separator).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so nothing is deleted.
            return false;
        }
    }
}
