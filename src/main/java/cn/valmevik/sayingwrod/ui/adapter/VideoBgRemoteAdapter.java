/*
 * Lists remote background resources in a RecyclerView, with a thumbnail, a selection state, a VIP
 * badge and, for downloadable entries, a download button. Entries flagged clear, more or extra
 * show fixed local icons; all others load their thumbnail and join the download flow. A tap on the
 * download button builds a FileDownloader task from the VideoDownloadTaskManager model, and the
 * shared taskDownloadListener feeds each callback back to the holder whose id matches the task. A
 * tap on the card only hands the bean to the OnItemSelected callback; the caller decides whether
 * to call select.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.db.TasksManagerModel;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.http.download.VideoDownloadTaskManager;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class VideoBgRemoteAdapter extends RecyclerView.Adapter<VideoTaskItemViewHolder> implements View.OnClickListener {
    private Context context;
    private List<ResourceBean> imgBeans;
    /**
     * Index of the currently selected entry. It starts at 0, so select expects the list to hold at
     * least one item.
     */
    int last;

    public void setOnItemSelected(OnItemSelected onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    private OnItemSelected onItemSelected;

    public VideoBgRemoteAdapter(List<ResourceBean> resourceBeans, Context context) {
        last = 0;
        this.imgBeans = resourceBeans;
        this.context = context;
    }

    /**
     * Clears the old selection, marks the new one and rebinds both rows. Both position and last
     * must be valid indexes; when they are equal, the same row is simply notified twice.
     */
    public void select(int position) {
        if (imgBeans == null)
            return;

        imgBeans.get(last).setSelected(false);
        imgBeans.get(position).setSelected(true);
        notifyItemChanged(position);
        notifyItemChanged(last);
        this.last = position;
    }

    @Override
    public void onClick(View v) {
        // The bean is stored on the card under the layout id as a tag key, and every bind branch
        // sets it, so any card click resolves to its current bean.
        ResourceBean bean = (ResourceBean) v.getTag(R.layout.adapter_background_remote);
        if (onItemSelected != null) {
            onItemSelected.onItemSelected(bean);
        }
    }

    @Override
    public VideoTaskItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoTaskItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_background_remote, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoTaskItemViewHolder holder, int position) {
        final ResourceBean bean = imgBeans.get(position);

        // A task-manager model is requested for every bound bean, special entries included. Only
        // the download branch uses it.
        final TasksManagerModel model = VideoDownloadTaskManager.getImpl().addTask(bean);
        // Cleared here so a reused holder no longer matches an earlier task; the download branch
        // sets it again.
        holder.id = 0;
        // Clear, more and extra entries get a fixed icon, a click handler and no download or
        // progress UI, and skip the download id setup.
        if (bean.isClear()) {
            RequestOptions requestOptions = RequestOptions
                    .bitmapTransform(new RoundedCornersTransformation(SystemUtil.dp2px(context, 5), 0, RoundedCornersTransformation.CornerType.ALL));
            requestOptions.placeholder(R.mipmap.icon_img_default).error(R.mipmap.icon_img_default);
            Glide.with(context).load(R.mipmap.icon_preview_config_default).apply(requestOptions).into(holder.remoteView);
            holder.container.setOnClickListener(this);
            holder.container.setTag(R.layout.adapter_background_remote, bean);
            holder.download.setVisibility(View.GONE);
            holder.ringProgressBar.setVisibility(View.GONE);
        } else if (bean.isMore()) {
            RequestOptions requestOptions = RequestOptions
                    .bitmapTransform(new RoundedCornersTransformation(SystemUtil.dp2px(context, 5), 0, RoundedCornersTransformation.CornerType.ALL));
            requestOptions.placeholder(R.mipmap.icon_img_default).error(R.mipmap.icon_img_default);
            Glide.with(context).load(R.mipmap.icon_preview_config_more).apply(requestOptions).into(holder.remoteView);
            holder.container.setOnClickListener(this);
            holder.container.setTag(R.layout.adapter_background_remote, bean);
            holder.download.setVisibility(View.GONE);
            holder.ringProgressBar.setVisibility(View.GONE);
        } else if (bean.isExtra()) {
            RequestOptions requestOptions = RequestOptions
                    .bitmapTransform(new RoundedCornersTransformation(SystemUtil.dp2px(context, 5), 0, RoundedCornersTransformation.CornerType.ALL));
            requestOptions.placeholder(R.mipmap.icon_img_default).error(R.mipmap.icon_img_default);
            Glide.with(context).load(R.mipmap.icon_preview_config_img_extra).apply(requestOptions).into(holder.remoteView);
            holder.container.setOnClickListener(this);
            holder.container.setTag(R.layout.adapter_background_remote, bean);
            holder.download.setVisibility(View.GONE);
            holder.ringProgressBar.setVisibility(View.GONE);
        } else {
            RequestOptions requestOptions = RequestOptions
                    .bitmapTransform(new RoundedCornersTransformation(SystemUtil.dp2px(context, 5), 0, RoundedCornersTransformation.CornerType.ALL));
            requestOptions.placeholder(R.mipmap.icon_img_default).error(R.mipmap.icon_img_default);
            Glide.with(context).load(bean.getThumb()).apply(requestOptions).into(holder.remoteView);
            holder.container.setTag(R.layout.adapter_background_remote, bean);
            holder.container.setOnClickListener(this);
            // The manager model's id is preferred over the bean's own id whenever a model exists.
            holder.update((model != null ? model.getId() : bean.getId()), position);
            holder.download.setTag(holder);
            // The download button stays hidden when the file already exists at the local path or
            // the bean is flagged as downloaded.
            holder.download.setVisibility((FileUtil.isFileExists(bean.getLocalPath()) || bean.isDownloaded()) ? View.GONE : View.VISIBLE);
            holder.download.setOnClickListener(taskActionOnClickListener);
            // Registers this holder with the manager under holder.id. This is done on every bind
            // so the manager follows the holder as rows are recycled.
            VideoDownloadTaskManager.getImpl().updateViewHolder(holder.id, holder);
        }
        // Applies to every branch: the badge shows only for VIP resources while the current user
        // is not VIP.
        holder.vip.setVisibility(bean.isVip() && !LoginLogic.isVip() ? View.VISIBLE : View.GONE);
        holder.container.setSelected(bean.isSelected());
    }

    @Override
    public int getItemCount() {
        return imgBeans != null ? imgBeans.size() : 0;
    }

    public interface OnItemSelected {
        void onItemSelected(ResourceBean bean);
    }

    /**
     * Each callback finds its holder through the task tag and returns early when the holder now
     * belongs to another id. This keeps progress from a recycled row from being drawn on a
     * different entry.
     */
    public FileDownloadListener taskDownloadListener = new FileDownloadSampleListener() {

        // Returns null when no holder is tagged or when the holder's id no longer equals the task
        // id.
        private VideoTaskItemViewHolder checkCurrentHolder(final BaseDownloadTask task) {
            final VideoTaskItemViewHolder targetTag = (VideoTaskItemViewHolder) task.getTag();
            if (targetTag == null || targetTag.id != task.getId()) {
                return null;
            }

            return targetTag;
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);

            final VideoTaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            // Each callback passes its own fixed status code to the holder: pending 1, started 6,
            // connected 2, progress 3, error -1, paused -2.
            tag.updateDownloading(1,
                    soFarBytes, totalBytes);
        }

        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);

            final VideoTaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            tag.updateDownloading(6,
                    0, 0);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);

            final VideoTaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            tag.updateDownloading(2,
                    soFarBytes, totalBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);

            final VideoTaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            tag.updateDownloading(3,
                    soFarBytes, totalBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);

            final VideoTaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            // The error callback carries no byte counts, so the task's large-file totals are read
            // instead.
            tag.updateNotDownloaded(-1,
                    task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
            // Error, pause and completion each end by passing the task id to
            // removeTaskForViewHolder, pairing the addTaskForViewHolder call made when the
            // download started.
            VideoDownloadTaskManager.getImpl().removeTaskForViewHolder(task.getId());
        }


        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.paused(task, soFarBytes, totalBytes);

            final VideoTaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            tag.updateNotDownloaded(-2, soFarBytes, totalBytes);
            VideoDownloadTaskManager.getImpl().removeTaskForViewHolder(task.getId());
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            final VideoTaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            tag.updateDownloaded(task.getPath());
            VideoDownloadTaskManager.getImpl().removeTaskForViewHolder(task.getId());
        }
    };


    /**
     * The download button's tag is the holder set in onBindViewHolder. Its id selects the model
     * whose URL and path build the task, which reports up to 100 progress callbacks through the
     * shared listener.
     */
    private View.OnClickListener taskActionOnClickListener = v -> {
        if (v.getTag() == null) {
            return;
        }

        final VideoTaskItemViewHolder holder = (VideoTaskItemViewHolder) v.getTag();
        TasksManagerModel model = VideoDownloadTaskManager.getImpl().getById(holder.id);
        final BaseDownloadTask task = FileDownloader.getImpl().create(model.getUrl())
                .setPath(model.getPath())
                .setCallbackProgressTimes(100)
                .setListener(taskDownloadListener);
        // The task is registered and the holder attached in the manager before start(), so the
        // earliest callbacks already have a holder to match.
        VideoDownloadTaskManager.getImpl().addTaskForViewHolder(task);
        VideoDownloadTaskManager.getImpl().updateViewHolder(holder.id, holder);
        task.start();
    };
}
