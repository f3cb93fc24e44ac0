/*
 * VideoEditor subclass that builds ffmpeg-style argument lists and runs them through the inherited
 * executeVideoEditor. executeCutVideoExact runs on the caller's thread and returns the output
 * path. extractAudio starts its command on an RxJava io thread and reports a failure only through
 * a log on the main thread.
 */
package cn.valmevik.sayingwrod.ffmpeg;

import cn.valmevik.sayingwrod.util.TimeUtil;

import com.lansosdk.videoeditor.VideoEditor;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝松视频编辑SDK
 */
public class LanSoVideoEditor extends VideoEditor {

    /**
     * 执行命令，精确剪切视频（执行命令的本质是调用ffmpeg）
     *
     * @return 返回文件路径，失败时返回null
     */
    public String executeCutVideoExact(String videoFile,long pointS, long endS, String dstPath) {
        // A missing input file skips the command and falls through to return null.
        if (fileExist(videoFile)) {
            // The start point and the duration, endS minus pointS, are both formatted with the
            // pattern HH:mm:ss.SSS. Cutting from 10 to 25 gives a duration of 15 seconds.
            String startTime = TimeUtil.secToTime(pointS, "HH:mm:ss.SSS");
            List<String> cmds=new ArrayList();
            cmds.add("-i");
            cmds.add(videoFile);
            // -ss comes after -i, so ffmpeg seeks within the decoded stream, which gives a
            // frame-accurate start.
            cmds.add("-ss");
            cmds.add(String.valueOf(startTime));
            cmds.add("-t");
            cmds.add(TimeUtil.secToTime(endS - pointS, "HH:mm:ss.SSS"));
            // Audio is stream-copied. No video codec option is passed, so video is re-encoded.
            cmds.add("-acodec");
            cmds.add("copy");
            // -y lets the command overwrite an existing file at dstPath.
            cmds.add("-y");
            cmds.add(String.valueOf(dstPath));   //需要写上后缀名,如mp4/flv/mov等
            // An exit code of 0 means success; any other code is logged and the method returns
            // null.
            if(executeVideoEditor(cmds.toArray(new String[cmds.size()]))==0){
                return dstPath;
            }else {
                Logger.wtf("剪切视频失败:请查看日志logcat");
            }
        }
        return null;
    }
    public String extractAudio(String videoFile,String format,int sampleRate,String dstPath){
        if (fileExist(videoFile)) {
            // The command runs inside this Observable on an io thread, so the method returns
            // before extraction finishes and the caller receives no output path.
            Observable.create(e -> {
                List<String> cmds=new ArrayList();
                cmds.add("-i");
                cmds.add(String.valueOf(videoFile));
                // format goes to -f as the output format name, and sampleRate goes to -ar in
                // hertz, for example 16000.
                cmds.add("-f");
                cmds.add(format);
                cmds.add("-ar");
                cmds.add(String.valueOf(sampleRate));
                cmds.add("-y");
                cmds.add(String.valueOf(dstPath));
                e.onNext(executeVideoEditor(cmds.toArray(new String[cmds.size()])));
                e.onComplete();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> {
                        // The emitted exit code is checked on the main thread; a non-zero code
                        // only writes a log entry.
                        if( (int)integer!=0){
                            Logger.wtf("提取音频失败:请查看日志logcat");
                        }
                    });
        }
        return null;
    }
}
