/*
 * Uploads local files to OSS as an AsyncTask, one file at a time. doInBackground builds a client
 * from the temporary credentials in the bean and starts the first upload. Each success callback
 * records the local path and the object URL, removes the path from the list and starts the next
 * upload. After the last one, onSuccess is posted to the Handler; any failure posts onFailed
 * instead and starts nothing further. cancel sets a flag that every callback checks, cancels the
 * SDK tasks and drops pending posts.
 */
package cn.valmevik.sayingwrod.http.oss;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import cn.valmevik.sayingwrod.http.bean.OssFormarBean;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OssService extends AsyncTask<List<String>, Double,String> {

    private static final String TAG = "OssService";
    private Context context;
    private OssFormarBean ossBean;
    private OSS oss;
    private ProgressCallback progressCallback;
    private List<OSSAsyncTask> tasks;
    private List<String> pics;
    /**
     * Created in the constructor with no Looper argument, so it posts to the constructing thread's
     * Looper, and that thread must have one.
     */
    private Handler handler;
    /**
     * Object URLs, index-aligned with resourcePics: entry i of each describes the same file.
     */
    private List<String> resultPics;
    private List<String> resourcePics;
    /**
     * Volatile because cancel writes it on the caller's thread while SDK callbacks read it on
     * their own threads.
     */
    private volatile boolean cancelled;


    @Override
    protected String doInBackground(List<String>... params) {

        // Runs on the background thread, so any client from an earlier initOSSClient call is
        // replaced.
        initOSSClient();

        // The caller's list is the one mutated: paths are removed from it as each upload succeeds.
        pics = params[0];
        resultPics = new ArrayList<>();
        resourcePics = new ArrayList<>();
        // files are uploaded one after another, starting with the first
        beginupload(pics.get(0));

        // Returns right after the first upload is queued, so onPostExecute fires before uploads
        // finish and the callbacks report completion.
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressCallback != null)
            progressCallback.onStart();
    }
    @Override
    protected void onPostExecute(String aVoid) {
        super.onPostExecute(aVoid);
    }

    @Override
    protected void onProgressUpdate(Double... values) {
        super.onProgressUpdate(values);

        // Runs on the UI thread; the value is the percentage of the current file only, not of the
        // whole batch.
        if (progressCallback!=null)
         progressCallback.onProgressCallback(values[0]);
    }


    public OssService(Context context, OssFormarBean bean) {
        this.context = context;
        ossBean = bean;
        tasks = new ArrayList<>();
        handler = new Handler();
    }


    /**
     * Builds a client from the bean's access key, secret and security token.
     */
    public void initOSSClient() {

        OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(ossBean.getAccesskey(), ossBean.getAccesskeysecret(), ossBean.getSecuritytoken());

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(8); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        oss = new OSSClient(context, ossBean.getEndpoint(), provider, conf);
    }

    private String concatOSSKey(String objectKey) {
        String endPoint = ossBean.getEndpoint();
        String bucketName = ossBean.getBucketname();
        int index = endPoint.lastIndexOf("/");
        String prefixOSS = endPoint.substring(0, index + 1);

        String prefixBucketName = bucketName + ".";
        int dotIndex = endPoint.lastIndexOf("/");
        String suffixOSS = endPoint.substring(dotIndex + 1);
        String objectURL = prefixOSS + prefixBucketName + suffixOSS + "/" + objectKey;
        return objectURL;
    }


    public void beginupload(String filename) {
        Logger.wtf("oss upload filename:%s",filename);

        String uuid = UUID.randomUUID().toString();
        // The extension keeps its dot ("a/p.jpg" gives ".jpg"). A name with no dot gives an empty
        // extension.
        int extPos = filename.lastIndexOf(".");
        String ext = "";
        if (extPos >= 0 && extPos < filename.length()) {
            ext = filename.substring(extPos);
        }
        // Dir is prepended as is, with no separator added, and the random UUID keeps names from
        // colliding.
        final String objectName = ossBean.getDir() + uuid + ext;
        PutObjectRequest put = new PutObjectRequest(ossBean.getBucketname(), objectName, filename);

        // 异步上传时可以设置进度回调
        put.setProgressCallback((request, currentSize, totalSize) -> {


            double curr = currentSize * 1.00;
            double total = totalSize * 1.00;
            // Double division, so a zero totalSize gives NaN or Infinity instead of throwing.
            double res = (curr / total) * 100;

            publishProgress(res);
        });

        OSSAsyncTask task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Stops the chain: no more uploads start and no result is delivered.
                if (cancelled)
                    return;
                result.getServerCallbackReturnBody();
                resourcePics.add(pics.get(0));
                pics.remove(0);

                resultPics.add(concatOSSKey(objectName));
                 if (pics.size()>0)
                 {
                     // The next upload is started from inside the SDK's completion callback, not
                     // from doInBackground.
                     beginupload(pics.get(0));
                 }
                 else
                 {
                       // Posted so the final callback runs on the Handler's thread. The cancelled
                       // check inside covers a cancel that lands after posting.
                       handler.post(()->{

                           if (progressCallback!=null && !cancelled)
                               progressCallback.onSuccess(resourcePics,resultPics);
                       });


                 }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }

                // Partial results in resourcePics and resultPics are not delivered on failure.
                handler.post(() -> {
                    if (progressCallback != null && !cancelled)
                        progressCallback.onFailed("上传失败");
                });
            }
        });
        tasks.add(task);
        // Covers a cancel that arrives while a follow-on upload is being started, after cancel has
        // already walked the task list.
        if (cancelled)
            task.cancel();
    }
    private void handleSuccess()
    {
    }


    public void cancel() {
        cancelled = true;
        if (tasks != null && tasks.size() > 0) {
            for (int position = 0; position < tasks.size(); position++) {
                if (!tasks.get(position).isCanceled())
                    tasks.get(position).cancel();
            }
        }
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }


    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    /**
     * Callbacks are delivered on the UI or Handler thread. onSuccess receives the local paths and
     * the object URLs in upload order.
     */
    public interface ProgressCallback {

        void onStart();

        void onFailed(String error);

        void onProgressCallback(Double progress);

        void onSuccess(List<String> sourcesKeys, List<String> waterKeys);

    }
}
