/*
 * Mixes PCM data read from a file into audio buffers passed in by a mixer callback. samplesInput
 * maps each callback timestamp, less startOffsetUs, through AudioRangeReader to a file position.
 * It reads one 4096-byte block at a running byte offset and mixes it at this source's volume into
 * mixBuffer before outputSamples. When no full block is read, the incoming buffer is passed on
 * unchanged. The byte offset is re-seeked on the first mapped call and whenever the reader reports
 * a restart.
 */
package com.lansosdk.box;

/**
 * 音频文件输入, 把文件中解码的数据混合到回调的音频数据中.
 */
public final class AudioFileInput extends AudioSourceBase implements IAudioLayerInput {


    private long lengthUs;
    private long startOffsetUs = 0;
    private String path;
    private AudioRangeReader pcmReader; //回调数据的解码器.
    private byte[] sampleBuffer = new byte[4096]; //解码出来的音频数据
    private byte[] mixBuffer = new byte[4096]; //声音混合后输出
    private byte[] outBuffer = null;
    private int bytePos=0;
    private long totalLengthUs;

    protected AudioFileInput(String path, long audioMixUs) {
        super();
        this.path=path;
        pcmReader=new AudioRangeReader(audioMixUs);

        totalLengthUs=audioMixUs;
    }


    @Override
    public final void prepare() {
        super.prepare();
    }


    public final void setOffsetUs(long mAudioOffsetUs) {
        startOffsetUs = mAudioOffsetUs;
    }

    
    public final void setRangeUs(long startUs,long endUs){
    	// The end is clamped to the length given at construction and the start to zero; lengthUs
    	// is then taken from the reader's stored range.
    	endUs=endUs>totalLengthUs?totalLengthUs:endUs;
    	startUs= startUs<0 ? 0 : startUs;
    	
    	pcmReader.setRange(startUs,endUs);
       lengthUs=pcmReader.getEndUs()-pcmReader.getStartUs();
    }
    
    @Override
    public final void setLooping(boolean loop) {
    	pcmReader.setLooping(loop);
    }
    
    private boolean started=false;
    /**
     * -1 means no seek is queued.
     */
    private long  seekPending=-1;

    /**
     * 音乐合成器回调数据,然后根据传入的时间戳进行解码音频，
     * 并且混合到原来数据中.
     */
    @Override
    public final  void samplesInput(byte[] bytes, long timestamp){
    	boolean canMerge=false;
    	outBuffer=bytes;
    	
      // Callbacks at or before startOffsetUs, or with a negative mapped position, pass through
      // unmixed.
      if(timestamp>startOffsetUs){
		  long seekUs=pcmReader.mapPosition(timestamp-startOffsetUs);
		  if(seekUs>=0){
			  if(pcmReader.restarted.get()){
				  pcmReader.restarted.set(false);
				  seekPending=seekUs;
			  }else{
				  if(!started){
					  seekPending=seekUs;
				  }
			  }
			  if(seekPending>=0){
				  // Converts microseconds to bytes at 176400 bytes per second, e.g. 500000 us
				  // gives 88200, which is then aligned.
				  bytePos=(int) (seekPending/1000000.0f * 176400);
				  bytePos=MediaUtils.alignSampleOffset( bytePos  );
				  
				  seekPending=-1;
			  }
			  started=true;
			 int length= MediaUtils.readPcm(path, sampleBuffer, bytePos); 
			  
			 if(length != -1){
				  
				  int need=sampleBuffer.length;
				  // On a short read bytePos is not advanced and the buffer passes through unmixed.
				  if(length==need) { //读取数据长度等于需求长度
					  bytePos+=need;
					  canMerge=true;
				  }else{
					  LSOLog.d("Audio mix:: continueNextOneSample, read file error. ");
				  }
			  }
		  }
	  }
      
      if(canMerge){
    	  synchronized (lock) { //加锁一下.
              LanSongAudio.sampleLS3(sampleBuffer, outBuffer, this.volume, mixBuffer);
          }
    	  outputSamples(mixBuffer, timestamp);
      }else{ 
    	  outputSamples(outBuffer, timestamp);
      }
     	    	  
    }

   
    
}
