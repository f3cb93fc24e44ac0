/*
 * Turns raw 16-bit sample data into new WAV tracks by scaling volume, filling gaps with silence or
 * a looping background, and mixing one stream over another. The mixing and volume methods open
 * their inputs as RandomAccessFile, write raw samples to a temporary .tempPcm file, and close
 * every file in finally. They then pass that file to AudioEncodeUtil.convertPcm2Wav with the
 * chosen sample rate, channel count and bit depth, and delete it. Timelines are built by
 * alternating padding and mixData calls on one open background file whose read position carries
 * across calls, so the background plays on without restarting and loops back to byte 0 when it
 * runs out. Millisecond times become frame-aligned byte counts through getPositionFromWave, and
 * changeDataWithVolume does the per-sample scaling and clamping.
 */
package cn.valmevik.sayingwrod.util.audio.mix;

import cn.valmevik.bdtts.DubMusicBean;
import cn.valmevik.sayingwrod.ffmpeg.FFmpegUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;

import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AudioEditUtil {

    /**
     * Byte length of a standard PCM WAV header; mixAudioPadding seeks past this many bytes of its
     * source before copying samples, while the other readers start at byte 0 of the files they
     * open.
     */
    private static final int WAVE_HEAD_SIZE = 44;
    private static byte[] warnFirstBuffer;


    /**
     * 填充空白数据
     * @param fos
     * @param paddingSize
     */
    private static void padding(RandomAccessFile fos, final int paddingSize){
        // Writes paddingSize bytes of silence (zeros) at the file's current position in 2048-byte
        // chunks; a size of zero or less writes nothing.
        byte[] paddingBuffer =  new byte[2048];
        if(paddingSize <= 0){
            return;
        }
        int length = 0;
        try {
            //空白填充
            while (length < (paddingSize - 2048)){
                fos.write(paddingBuffer,0,paddingBuffer.length);
                length += paddingBuffer.length;
            }
            // The loop writes full chunks only while more than one chunk's worth remains, so this
            // final write covers the last 1 to 2048 bytes; for 5000 it writes 2048, 2048, then
            // 904.
            fos.write(paddingBuffer,0,(paddingSize-length));
        }catch (Exception e){
        }
    }

    /**
     * 填充空白数据
     * @param fos
     * @param paddingSize
     */
    private static void padding(RandomAccessFile backgroundFis, RandomAccessFile fos, final int paddingSize,float warnAudioVolume){
        // Fills paddingSize bytes at the output's current position: with zeros when there is no
        // background file, otherwise with background samples scaled by warnAudioVolume, taken from
        // wherever the background's read position currently stands.
        if(paddingSize <= 0){
            return;
        }
        // The buffer never exceeds the requested size, so a request below 2048 bytes is served by
        // a single read or write.
        byte[] paddingBuffer =  new byte[Math.min(paddingSize,2048)];
        try {
            //如果没有背景音频
            if(backgroundFis == null){
                int length = 0;
                //空白填充
                while (true){
                    int w = paddingBuffer.length;
                    fos.write(paddingBuffer,0,w);
                    length += w;
                    int surplusSize = paddingSize - length;
                    if(surplusSize <= 0)return;
                    // Shrinking the buffer for the last chunk makes the total exactly paddingSize;
                    // for 5000 bytes the writes are 2048, 2048 and 904.
                    if(surplusSize < paddingBuffer.length){
                        paddingBuffer = new byte[surplusSize];
                    }
                }
            }
            boolean writeFull = false;
            int writeLength = 0;
            // The outer loop restarts the inner one after the background reaches its end, so a
            // background shorter than the gap repeats until the gap is filled.
            while (true){
                int readLength = 0;
                while (true){
                    if((readLength = backgroundFis.read(paddingBuffer)) == -1){
                        // Rewinding to byte 0 loops the background; otherwise the read position
                        // persists, so the next padding or mixData call continues the background
                        // where this one stopped.
                        backgroundFis.seek(0);
                        break;
                    }
                    // Scaling happens in place on paddingBuffer, and only readLength of those
                    // bytes are written, so bytes past a short read never reach the output.
                    byte[] buffer = changeDataWithVolume(paddingBuffer,warnAudioVolume);
                    fos.write(buffer,0,readLength);
                    writeLength += readLength;
                    int surplusSize = paddingSize - writeLength;
                    if(surplusSize > 0){
                        // The buffer is cut to the remaining size so the final read cannot
                        // overshoot the requested length.
                        if(surplusSize < paddingBuffer.length){
                            paddingBuffer = new byte[surplusSize];
                        }
                    }else {
                        writeFull = true;
                        break;
                    }
                }
                if(writeFull)break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 修改音频音量
     * @param srcAudio
     * @param outAudio
     * @param volumValue
     */
    public static void changeVolume(Audio srcAudio, Audio outAudio, float volumValue){
        // Scales every sample of the source by volumValue and writes a new WAV at outAudio's path,
        // keeping the source's sample rate, channel count and bit depth.
        String srcAudioPath = srcAudio.getPath();
        int sampleRate = srcAudio.getSampleRate();
        int channel = srcAudio.getChannel();
        int bitNum = srcAudio.getBitNum();
        // Raw samples go to this side file first because convertPcm2Wav builds the WAV from a PCM
        // file path; the side file is deleted after conversion.
        String tempPath = outAudio.getPath()+".tempPcm";
        RandomAccessFile srcFis = null;
        RandomAccessFile tempFos = null;
        try {
            // Reading starts at byte 0 of the source; unlike mixAudioPadding, no WAVE_HEAD_SIZE
            // skip is done before the samples are scaled.
            srcFis = new RandomAccessFile(srcAudioPath, "rw");
            tempFos = new RandomAccessFile(tempPath,"rw");
            //复制音频数据，并设置音量
            changeVolume(srcFis,tempFos,volumValue);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the method returns before conversion, so no output WAV is written and the
            // side file is left in place.
            return;
        }finally {
            if(srcFis != null)
                try {
                    srcFis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if(tempFos != null){
                try {
                    tempFos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Conversion runs only after both files are closed in finally, so the side file is
        // complete when it is read.
        AudioEncodeUtil.convertPcm2Wav(tempPath,outAudio.getPath(),sampleRate, channel,bitNum);
        new File(tempPath).delete();
    }

    private void pcmToMp3(String pcmPath, String mp3Path){
        // Builds an FFmpeg command line with FFmpegUtil and runs it through a fresh VideoEditor.
        final VideoEditor editor = new VideoEditor();
        editor.executeCmd(FFmpegUtil.pcmToMp3(pcmPath,mp3Path));
    }

    private static void changeVolume(RandomAccessFile fis, RandomAccessFile fos, float volumValue) {
        // Copies fis to fos from fis's current position, scaling samples; the file length read up
        // front bounds how many bytes are copied.
        byte[] buffer = new byte[2048];
        try {
            int length = 0;
            long count = fis.length();
            //读取音频数据
            while (true){
                int r;
                if((r = fis.read(buffer)) == -1){
                    break;
                }
                // The full buffer length is passed on, so the helper scales in place and buffer
                // keeps its size until the tail cut below.
                buffer = changeDataWithVolume(buffer,volumValue);
                fos.write(buffer,0,r);
                length += r;
                // The last buffer is cut to the remaining byte count; a 5000-byte file is
                // processed as reads of 2048, 2048 and 904, after which surplusSize is 0 and the
                // loop ends.
                int surplusSize = (int) (count - length);
                if(surplusSize > 0){
                    if(surplusSize < buffer.length){
                        buffer = new byte[surplusSize];
                    }
                }else {
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    /**
     * 合并音频加填充
     * @param coverAudio
     * @param outAudio
     */
    public static void mixAudioWithSame(Audio srcAudio, Audio coverAudio, Audio outAudio,long frontPadding,long lastPadding, float srcAudioVolume,float coverAudioVolume){
        // Uses srcAudio as the background: its samples pad the front gap, run under the whole
        // cover audio, then pad the end gap, all from one continuing read position, and the output
        // takes srcAudio's format.
        String backgroundAudioPath = srcAudio.getPath();
        String coverAudioPath = coverAudio.getPath();
        int sampleRate = srcAudio.getSampleRate();
        int channel = srcAudio.getChannel();
        int bitNum = srcAudio.getBitNum();
        //当前音频信息跟录入音频信息相同
        String tempPath = outAudio.getPath()+".tempPcm";


        RandomAccessFile backgroundFis = null;
        RandomAccessFile coverFis = null;
        RandomAccessFile tempFos = null;
        try {
            backgroundFis = new RandomAccessFile(backgroundAudioPath, "rw");
            coverFis = new RandomAccessFile(coverAudioPath, "rw");
            tempFos = new RandomAccessFile(tempPath,"rw");
            // frontPadding and lastPadding are milliseconds, turned into byte counts aligned to
            // whole frames in srcAudio's format.
            int frontPaddingPosition = getPositionFromWave(frontPadding, sampleRate, channel, bitNum);
            int lastPaddingPosition = getPositionFromWave(lastPadding, sampleRate, channel, bitNum);
            //前段空白填充
            padding(backgroundFis,tempFos,frontPaddingPosition,srcAudioVolume);
            //混音
            mixData(backgroundFis,coverFis,tempFos,srcAudioVolume,coverAudioVolume);
            //后段空白填充
            padding(backgroundFis,tempFos,lastPaddingPosition,srcAudioVolume);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }finally {
            if(backgroundFis != null)
                try {
                    backgroundFis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if(coverFis != null){
                try {
                    coverFis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(tempFos != null){
                try {
                    tempFos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Any exception above returns early, so outAudio is written only when every step
        // completed.
        AudioEncodeUtil.convertPcm2Wav(tempPath,outAudio.getPath(),sampleRate, channel,bitNum);
        new File(tempPath).delete();
    }



    /**
     * 合并音频加填充
     * @param coverAudio
     * @param frontPadding
     * @param lastPadding
     * @param backgroundVolume
     * @param coverVolume
     */
    public static Audio mixAudioWithSame(Audio backgroundAudio,Audio coverAudio, long frontPadding, long lastPadding, float backgroundVolume, float coverVolume,long videoTotalTime){
        // Returns null only when both inputs are null; with only a background the result is its
        // first videoTotalTime milliseconds, or less if the file is shorter; otherwise the cover
        // is framed by front and end gaps.
        if(backgroundAudio == null && coverAudio == null){
            return null;
        }
        Audio audio = new Audio();
        // Every call targets the same out.wav path in the temp folder.
        audio.setPath(new File(FileUtil.getTempPath(),"out.wav").getAbsolutePath());
        String backgroundAudioPath = backgroundAudio == null ? "":backgroundAudio.getPath();
        String coverAudioPath = coverAudio == null ? "":coverAudio.getPath();
        //如果没有加载的音频，就默认以背景音频信息为准
        int sampleRate = coverAudio == null ? backgroundAudio.getSampleRate() : coverAudio.getSampleRate();
        int channel = coverAudio == null ? backgroundAudio.getChannel() : coverAudio.getChannel();
        int bitNum = coverAudio == null ? backgroundAudio.getBitNum() : coverAudio.getBitNum();
        String tempPath = audio.getPath()+".tempPcm";


        RandomAccessFile backgroundFis = null;
        RandomAccessFile coverFis = null;
        RandomAccessFile tempFos = null;
        try {
            if(backgroundAudio != null){
                backgroundFis = new RandomAccessFile(backgroundAudioPath, "rw");
            }
            if(coverAudio != null){
                coverFis = new RandomAccessFile(coverAudioPath, "rw");
            }
            tempFos = new RandomAccessFile(tempPath,"rw");
            int frontPaddingPosition = getPositionFromWave(frontPadding, sampleRate, channel, bitNum);
            int lastPaddingPosition = getPositionFromWave(lastPadding, sampleRate, channel, bitNum);
            //没有配音时，执行单音轨操作，及总长度空白音频
            if(coverAudio == null){
                // Without a cover, the whole timeline is background alone: videoTotalTime
                // milliseconds of it, scaled by backgroundVolume and not looped.
                int videoTotalTimeP = getPositionFromWave(videoTotalTime, sampleRate, channel, bitNum);
                copyData(backgroundFis,tempFos,videoTotalTimeP,backgroundVolume);

            }else {
                //前段空白填充
                padding(backgroundFis,tempFos,frontPaddingPosition,backgroundVolume);
                //混音
                mixData(backgroundFis,coverFis,tempFos,backgroundVolume,coverVolume);
                //后段空白填充
                padding(backgroundFis,tempFos,lastPaddingPosition,backgroundVolume);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the Audio is still returned with its path set, but no conversion runs, so
            // that path may not hold this call's result.
            return audio;
        }finally {
            if(backgroundFis != null)
                try {
                    backgroundFis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if(coverFis != null){
                try {
                    coverFis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(tempFos != null){
                try {
                    tempFos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        AudioEncodeUtil.convertPcm2Wav(tempPath,audio.getPath(),sampleRate, channel,bitNum);
        new File(tempPath).delete();
        return audio;
    }

    /**
     * 合并音频加填充
     * @param leftWarnAudio
     * @param rightWarnAudio
     */
    public static Audio mixAudioWithSame(Audio backgroundAudio,Audio leftWarnAudio,Audio rightWarnAudio,
                                         List<ChatVideoItemBean> audioList, float backgroundVolume, float warnVolume, float audioVolume,long videoTotalTime){
        // Builds a chat timeline: for each item a left or right notification sound, optionally
        // followed by a scroll gap and the item's own audio, with background (or silence when
        // backgroundAudio is null) in every gap up to videoTotalTime.
        Audio audio = new Audio();
        audio.setPath(new File(FileUtil.getAudioPath(), "out.wav").getAbsolutePath());
        String leftAudioPath = leftWarnAudio.getPath();
        String rightAudioPath = rightWarnAudio.getPath();
        // leftWarnAudio and rightWarnAudio are dereferenced without checks, and the output takes
        // leftWarnAudio's format for every stream mixed in.
        int sampleRate = leftWarnAudio.getSampleRate();
        int channel = leftWarnAudio.getChannel();
        int bitNum = leftWarnAudio.getBitNum();
        //当前音频信息跟录入音频信息相同
        String tempPath = audio.getPath()+".tempPcm";


        RandomAccessFile leftFis = null;
        RandomAccessFile rightFis = null;
        RandomAccessFile backgroundFis = null;
        RandomAccessFile coverFis = null;
        RandomAccessFile tempFos = null;
        try {
            leftFis = new RandomAccessFile(leftAudioPath, "rw");
            rightFis = new RandomAccessFile(rightAudioPath, "rw");
            if(backgroundAudio != null){
                backgroundFis = new RandomAccessFile(backgroundAudio.getPath(), "rw");
            }
            tempFos = new RandomAccessFile(tempPath,"rw");
            // startTimePosition is the timeline time already accounted for, in the units of item
            // start times; it advances from item fields and durations, not from bytes written.
            long startTimePosition = 0;
            if(audioList != null){
                for (ChatVideoItemBean temp:audioList){
                    RandomAccessFile curFis;
                    Audio warnAudio;
                    //使用哪个录音
                    if(temp.getType() == ChatVideoItemBean.ChatPostionType.LEFT){
                        // The left and right files stay open for the whole loop; mixData rewinds
                        // them after each use so the same sound can be mixed again for the next
                        // item.
                        curFis = leftFis;
                        warnAudio = leftWarnAudio;
                    }else {
                        curFis = rightFis;
                        warnAudio = rightWarnAudio;
                    }

                    long startTime = temp.getStartTime();
                    // A gap is padded only when the item starts after the current position; an
                    // item starting at or before it is mixed right away.
                    long paddingTime = startTime - startTimePosition;
                    int timePosition = getPositionFromWave(paddingTime, sampleRate, channel, bitNum);
                    //需要添加背景填充时间
                    if(paddingTime > 0){
                        padding(backgroundFis,tempFos,timePosition,backgroundVolume);
                    }
                    //先把背景音频填充上
                    mixData(backgroundFis,curFis,tempFos,backgroundVolume,warnVolume);
                    //判断是否有配音文件
                    if(temp.getAudio() == null){
                        // With no item audio the position moves past the warn sound only;
                        // startTime 3000 and a warn duration of 500000 give 3500.
                        startTimePosition = startTime
                                + (warnAudio.getDuration()/1000);
                    }else {
                        //判断是否有滚动时间
                        long scrollTime = temp.getScrollTime() == 0 ? 1000 : temp.getScrollTime();
                        // A scroll time of 0 means a default 1000 ms pause, filled with
                        // background, before the item's audio.
                        int scrollTimePosition = getPositionFromWave(scrollTime, sampleRate, channel, bitNum);
                        //获取音频文件的时长
                        long audioDuration = temp.getAudio().getDuration();

                        padding(backgroundFis,tempFos,scrollTimePosition,backgroundVolume);
                        //开始合并配音文件
                        coverFis = new RandomAccessFile(temp.getAudio().getPath(), "rw");
                        // The item's volume is audioVolume scaled by its own percentage;
                        // audioVolume 0.8 with audioValume 50 gives 0.4.
                        mixData(backgroundFis,coverFis,tempFos,backgroundVolume,
                                audioVolume*temp.getAudioValume()/100f);
                        // Closing here lets coverFis be reassigned for the next item; the finally
                        // block closes whatever coverFis holds last.
                        coverFis.close();
                        // Example: startTime 3000, warn duration 500000, scroll time 0 (so 1000)
                        // and audio duration 2000000 move the position to 3000 + 500 + 1000 + 2000
                        // = 6500.
                        startTimePosition = startTime
                                + (warnAudio.getDuration()/1000)
                                + (scrollTime)
                                + audioDuration/1000;
                    }
                }
            }
            // After the last item, background or silence fills the rest up to videoTotalTime;
            // nothing is cut when the items already run past it.
            if(videoTotalTime > startTimePosition){
                int timePosition = getPositionFromWave(videoTotalTime - startTimePosition, sampleRate, channel, bitNum);
                padding(backgroundFis,tempFos,timePosition,backgroundVolume);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return audio;
        }finally {
            if(backgroundFis != null)
                try {
                    backgroundFis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if(leftFis != null)
                try {
                    leftFis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if(rightFis != null)
                try {
                    rightFis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if(coverFis != null){
                try {
                    coverFis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(tempFos != null){
                try {
                    tempFos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        AudioEncodeUtil.convertPcm2Wav(tempPath,audio.getPath(),sampleRate, channel,bitNum);
        new File(tempPath).delete();
        return audio;
    }



    /**
     * 根据时间获取文件位置
     * @param time
     * @return
     */
    public static int getPositionFromWave(float time,int sampleRate,int channel, int bitNum){
        // Time is in milliseconds: bytes per second times time, divided by 1000, then aligned
        // to whole frames. Example: 1500 ms at 16000 Hz, mono, 16 bit gives 1500*16000*1*2 =
        // 48,000,000, frame size 2, so the result is 48000 bytes.
        long cacheSize = (long) (time * sampleRate * channel *(bitNum/8));
        //获取单位时间
        long l = (channel * (bitNum/8));
        // The division by 1000 happens before alignment to the frame size, so the returned count
        // is a multiple of the frame size.
        cacheSize /= 1000;
        // A bitNum below 8 makes l zero, and this division then throws ArithmeticException.
        cacheSize = (cacheSize/l)*l;
        // This even check only changes the result when a frame is one byte (8-bit mono); 11025 Hz
        // for 1000 ms gives 11025, lowered to 11024.
        if(cacheSize % 2 > 0){
            cacheSize--;
        }
        return (int) cacheSize;
    }


    /**
     * 拷贝头数据
     * @param headerData
     * @param fos
     */
    private static void copyHeadData(byte[] headerData, RandomAccessFile fos) {
        // Overwrites the first headerData.length bytes of fos and leaves its pointer right after
        // them; failures are printed, not thrown.
        try {
            fos.seek(0);
            fos.write(headerData);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 拷贝数据
     * @param backgroundFis
     * @param fos
     */
    private static void copyData(RandomAccessFile backgroundFis, RandomAccessFile fos,float volumValue) {
        // Copies from the current position to end of file, scaling by volumValue; passing r lets a
        // short read scale only the bytes actually read.
        byte[] buffer = new byte[2048];
        try {
            int r;
            //读取音频数据
            while ((r = backgroundFis.read(buffer)) != -1) {
                // When r is below the buffer length the helper returns a new array of length r,
                // and later reads use that smaller array.
                buffer = changeDataWithVolume(buffer,r,volumValue);
                fos.write(buffer,0,r);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 拷贝数据
     * @param backgroundFis
     * @param fos
     */
    private static void copyData(RandomAccessFile backgroundFis, RandomAccessFile fos,final int cooySize,float volumValue) {
        // Copies at most cooySize bytes from the current position, stopping earlier if the source
        // ends; unlike padding it does not loop the source.
        byte[] buffer = new byte[2048];
        try {
            int writeLength = 0;
            int r;
            int surplusSize;
            //读取音频数据
            while ((r = backgroundFis.read(buffer)) != -1) {
                buffer = changeDataWithVolume(buffer,volumValue);
                fos.write(buffer,0,r);
                writeLength += r;
                surplusSize = cooySize - writeLength;
                if(surplusSize <= 0){
                    break;
                }else {
                    // The buffer is cut to the remaining count so the last read ends exactly at
                    // cooySize.
                    if(surplusSize < buffer.length){
                        buffer = new byte[surplusSize];
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Fills the whole buffer from coverFis, rewinding to byte 0 each time the file ends, so a file
     * shorter than the buffer repeats within it; it returns only once every byte is filled.
     */
    private static void fileRead(RandomAccessFile coverFis, byte[] coverBuffer) throws IOException {
        int surplusSize = coverBuffer.length;
        int offset = 0;
        while (true){
            int r;
            if((r = coverFis.read(coverBuffer,offset,surplusSize)) == -1){
                //读到末尾后从头循环读取
                coverFis.seek(0);
                continue;
            }
            offset += r;
            surplusSize -= r;
            if(surplusSize <= 0)break;
        }
    }

    /**
     * 混合音频数据
     * @param backgroundFis
     * @param coverFis
     * @param fos
     */
    private static void mixData(RandomAccessFile backgroundFis, RandomAccessFile coverFis,
                                RandomAccessFile fos, float backgroundVolume, float coverVolume) {
        // Mixes cover audio over background for exactly the cover file's length: the cover decides
        // how many bytes are written, and the background continues from its current position,
        // looping when it ends.
        MultiAudioMixer mixer = MultiAudioMixer.createDefaultAudioMixer();
        byte[] backgroundBuffer = new byte[2048];
        byte[] coverBuffer = new byte[2048];
        try {
            int length = 0;
            //读取音频数据
            int coverAudioSize = (int) coverFis.length();
            while (true){
                int r;
                // Cover bytes are read into backgroundBuffer and background bytes into
                // coverBuffer; the volume calls below match that, so the cover gets coverVolume
                // and the background gets backgroundVolume.
                if((r = coverFis.read(backgroundBuffer)) == -1){
                    break;
                }
                // Without a background file, the cover is written alone at coverVolume.
                if(backgroundFis != null){
                    //带有背景音频的合并
                    fileRead(backgroundFis,coverBuffer);
                    //自动补位
                    coverBuffer = changeDataWithVolume(coverBuffer,backgroundVolume);
                    backgroundBuffer = changeDataWithVolume(backgroundBuffer,coverVolume);

                    // MultiAudioMixer combines the two equal-length buffers, and its whole output
                    // is written.
                    byte[] buffer = mixer.mixRawAudioBytes(new byte[][]{backgroundBuffer,coverBuffer});
                    fos.write(buffer);
                }else {
                    backgroundBuffer = changeDataWithVolume(backgroundBuffer,coverVolume);
                    fos.write(backgroundBuffer);
                }
                // length counts cover bytes consumed; a 5000-byte cover is handled as 2048, 2048
                // and 904, with both buffers cut to 904 for the last pass.
                length += r;
                int surplusSize = coverAudioSize - length;
                if(surplusSize <= 0){
                    break;
                }else {
                    if(surplusSize < coverBuffer.length){
                        coverBuffer = new byte[surplusSize];
                        backgroundBuffer = new byte[surplusSize];
                    }
                }
            }
            // Rewinding the cover lets the same open file, such as a left or right warn sound, be
            // mixed again from its start; the background is not rewound and carries on.
            coverFis.seek(0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 根据音量处理数据
     * @param buffer
     * @return
     */
    private static byte[] changeDataWithVolume(byte[] buffer,float volumValue){
        // Scales the whole buffer and returns the same array, so the caller's buffer is changed in
        // place.
        return changeDataWithVolume(buffer,buffer.length,volumValue);
    }

    /**
     * 根据音量处理数据
     * @param buffer
     * @param len
     * @return
     */
    private static byte[] changeDataWithVolume(byte[] buffer,int len,float volumValue) {
        byte[] temp;
        // When len equals the buffer length the work is in place; otherwise a new array of len
        // bytes receives the scaled samples.
        if (buffer.length==len){
            temp = buffer;
        }else {
            temp = new byte[len];
        }
        for (int i = 0; i < len; i+=2) {
            // With an odd length equal to the buffer size, the final lone byte is left as it was.
            if(i+1 >=buffer.length)break;
            // Each sample is the two bytes at i and i+1, passed to ByteUtil in swapped order and
            // written back swapped the same way, so the byte order round-trips.
            int valueCur = ByteUtil.byte2Short(buffer[i+1], buffer[i]);
            int value = (int) (valueCur * volumValue);
            // Results are clamped to the 16-bit range: 20000 at volume 2.0 gives 40000, stored as
            // 32767; volume 0 yields silence.
            if(value > 32767){
                value = 32767;
            }
            if(value < -32768){
                value = -32768;
            }
            byte[] data = ByteUtil.short2Byte((short) (value));
            temp[i+1] = data[0];
            temp[i] = data[1];
        }
        return temp;
    }


    /**
     * 合并音频加填充
     * @param srcAudio
     * @param outAudio
     */
    public static void mixAudioPadding(Audio srcAudio, Audio outAudio, long frontPadding, long lastPadding, float srcAudioVolume){
        // Produces outAudio as silence, then the source's samples at srcAudioVolume, then silence,
        // with both gaps given in milliseconds; no background is involved.
        String srcAudioPath = srcAudio.getPath();
        int sampleRate = srcAudio.getSampleRate();
        int channel = srcAudio.getChannel();
        int bitNum = srcAudio.getBitNum();
        String tempPath = outAudio.getPath()+".tempPcm";
        RandomAccessFile srcFis = null;
        RandomAccessFile tempFos = null;
        try {
            srcFis = new RandomAccessFile(srcAudioPath, "rw");
            tempFos = new RandomAccessFile(tempPath,"rw");
            int frontPaddingPosition = getPositionFromWave(frontPadding, sampleRate, channel, bitNum);
            int lastPaddingPosition = getPositionFromWave(lastPadding, sampleRate, channel, bitNum);
            //前段空白填充
            padding(tempFos,frontPaddingPosition);
            //复制音频数据，并设置音量
            srcFis.seek(WAVE_HEAD_SIZE);

            // Copying starts after the WAVE_HEAD_SIZE bytes skipped just above, so the source's
            // header is not treated as samples.
            copyData(srcFis,tempFos,srcAudioVolume);
            //后段空白填充
            padding(tempFos,lastPaddingPosition);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }finally {
            if(srcFis != null)
                try {
                    srcFis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if(tempFos != null){
                try {
                    tempFos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        AudioEncodeUtil.convertPcm2Wav(tempPath,outAudio.getPath(),sampleRate, channel,bitNum);
        new File(tempPath).delete();
    }

    /**
     * 获取空白音频
     * @param time
     * @return
     */
    public static String getBlankAudio(long time){
        return "";
    }

    /**
     * 视频拼接
     */

    public static void stitchingMedia(List<ComposeInfo> composeInfoList){
    }

    /**
     * Lays dub clips on a timeline by their start times over an optional background, in a fixed
     * 16000 Hz mono 16-bit format, and writes dub_out.wav in the audio folder. dubVolume is only
     * stored on the returned Audio; the clips are mixed at volume 1.
     */
    public static Audio mixDubAudio(Map<String,DubMusicBean> dubAudioMap, Audio backAudio,
                                    float dubVolume, long videoTotalTime){
        Audio audio = new Audio();
        audio.setVolume(dubVolume);
        audio.setPath(FileUtil.getAudioPath()+ File.separator+"dub_out.wav");
        String tempPath = FileUtil.getAudioPath()+ File.separator+"dub_out_temp.tempPcm";

        RandomAccessFile backgroundFis = null;
        RandomAccessFile coverFis = null;
        RandomAccessFile tempFos = null;
        try {
            if(backAudio != null && FileUtil.isFileExists(backAudio.getPath())){
                backgroundFis = new RandomAccessFile(backAudio.getPath(), "rw");
            }
            tempFos = new RandomAccessFile(tempPath,"rw");
            long lastTime = 0;

            // Keys are ordered by integer value rather than as strings, so "10" follows "9"; keys
            // that parse to the same integer are equal to the TreeMap, so only one entry survives,
            // holding the value put last.
            Map<String,DubMusicBean> mapTree = new TreeMap<>((o1,o2)->(NumberUtil.strToInt(o1) - NumberUtil.strToInt(o2)));
            for (Map.Entry<String, DubMusicBean> entry : dubAudioMap.entrySet()) {
                mapTree.put(entry.getKey(), entry.getValue());
            }
            for (String entry : mapTree.keySet()) {
                DubMusicBean dubMusicBean = mapTree.get(entry);
                // Missing or unopenable clips are skipped without moving lastTime, so their time
                // merges into the next clip's gap.
                if(dubMusicBean == null || !FileUtil.isFileExists(dubMusicBean.getLocalPath()))continue;
                coverFis = null;
                try {
                    coverFis = new RandomAccessFile(dubMusicBean.getLocalPath(), "rw");
                }catch (Exception e){
                    continue;
                }
                try {
                    // lastTime is where the previous clip ended; in this format 1 ms is 32 bytes,
                    // so a start of 2500 after a lastTime of 1000 pads 1500 ms, 48000 bytes.
                    long paddingTime = dubMusicBean.getStart() - lastTime;
                    if(paddingTime > 0){
                        int timePosition = getPositionFromWave(paddingTime, 16000, 1, 16);
                        // A missing background Audio gives volume 0; with no open background file,
                        // padding writes zeros anyway.
                        padding(backgroundFis,tempFos,timePosition,(backAudio == null ? 0 :backAudio.getVolume()));
                    }
                    //先把背景音频填充上
                    mixData(backgroundFis,coverFis,tempFos,(backAudio == null ? 0 :backAudio.getVolume()),1);
                    long audioDuration = 0;

                    // To find the clip's length, its raw bytes are wrapped as a temporary WAV and
                    // probed with MediaInfo; the temp file is deleted whatever happens.
                    String tempCutAudio = "";
                    try{
                        tempCutAudio = FileUtil.getAudioPath()+ File.separator+"audioedit_temp_"+backAudio+".wav";
                        AudioEncodeUtil.convertPcm2Wav(dubMusicBean.getLocalPath(),tempCutAudio,
                                16000, 1,16);
                        MediaInfo mediaInfo = new MediaInfo(tempCutAudio);
                        boolean prepare = mediaInfo.prepare() && mediaInfo.prepare();
                        if(prepare){
                            //获取音频文件的时长
                            audioDuration = mediaInfo.getAudioTrackDurationUs()/1000;
                        }
                    }catch (Exception e){
                        //获取时长失败时按0处理
                        audioDuration = 0;
                    }finally {
                        FileUtil.deleteFile(tempCutAudio);
                    }
                    // If probing fails the duration stays 0, so lastTime equals the clip's start
                    // and the next gap is measured from there.
                    lastTime = dubMusicBean.getStart()+audioDuration;
                }catch (Exception e){
                    //单条配音处理失败时跳过
                }finally {
                    if(coverFis != null){
                        try {
                            coverFis.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

            }
            //判断背景音频时长
            if(videoTotalTime > lastTime){
                // The tail is padded only when the clips end before videoTotalTime.
                long totalTime = videoTotalTime - lastTime;
                int timePosition = getPositionFromWave(totalTime, 16000, 1, 16);
                padding(backgroundFis,tempFos,timePosition,(backAudio == null ? 0 :backAudio.getVolume()));
            }

        } catch (Exception e) {
            e.printStackTrace();
            return audio;
        }finally {
            if(backgroundFis != null)
                try {
                    backgroundFis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if(coverFis != null){
                try {
                    coverFis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(tempFos != null){
                try {
                    tempFos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Conversion and temp deletion still run when some clips were skipped; only an exception
        // outside the per-clip handling returns early.
        AudioEncodeUtil.convertPcm2Wav(tempPath,audio.getPath(),
                16000, 1,16);
        FileUtil.deleteFile(tempPath);
        return audio;
    }

    /**
     * Same ordering and skipping as mixDubAudio, but the clips are mixed back to back with no gaps
     * and no tail, so start times are not read; each call writes a new file named with the current
     * time, while the temp file name is shared.
     */
    public static Audio mixDubAudioWithOutPadding(Map<String,DubMusicBean> dubAudioMap, Audio backAudio,
                                                  float dubVolume, long videoTotalTime){
        Audio audio = new Audio();
        audio.setVolume(dubVolume);
        audio.setPath(FileUtil.getAudioPath()+ File.separator+"dub_out_"+System.currentTimeMillis()+".wav");
        String tempPath = FileUtil.getAudioPath()+ File.separator+"dub_out_temp.tempPcm";

        RandomAccessFile backgroundFis = null;
        RandomAccessFile coverFis = null;
        RandomAccessFile tempFos = null;
        try {
            if(backAudio != null && FileUtil.isFileExists(backAudio.getPath())){
                backgroundFis = new RandomAccessFile(backAudio.getPath(), "rw");
            }
            tempFos = new RandomAccessFile(tempPath,"rw");

            Map<String,DubMusicBean> mapTree = new TreeMap<>((o1,o2)->(NumberUtil.strToInt(o1) - NumberUtil.strToInt(o2)));
            for (Map.Entry<String, DubMusicBean> entry : dubAudioMap.entrySet()) {
                mapTree.put(entry.getKey(), entry.getValue());
            }
            for (String entry : mapTree.keySet()) {
                DubMusicBean dubMusicBean = mapTree.get(entry);
                if(dubMusicBean == null || !FileUtil.isFileExists(dubMusicBean.getLocalPath()))continue;
                coverFis = null;
                try {
                    coverFis = new RandomAccessFile(dubMusicBean.getLocalPath(), "rw");
                }catch (Exception e){
                    continue;
                }
                // Each clip continues the background from where the previous clip stopped.
                try {
                    //先把背景音频填充上
                    mixData(backgroundFis,coverFis,tempFos,(backAudio == null ? 0 :backAudio.getVolume()),1);
                }catch (Exception e){
                    //单条配音处理失败时跳过
                }finally {
                    if(coverFis != null){

                        try {
                            coverFis.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            return audio;
        }finally {
            if(backgroundFis != null)
                try {
                    backgroundFis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if(coverFis != null){
                try {
                    coverFis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(tempFos != null){
                try {
                    tempFos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        AudioEncodeUtil.convertPcm2Wav(tempPath,audio.getPath(),
                16000, 1,16);
        FileUtil.deleteFile(tempPath);
        return audio;
    }

}
