/*
 * Starts the owner's MediaPlayer once it is prepared, marking it prepared and applying the owner's
 * volume first.
 */
package com.lansosdk.box;

import android.media.MediaPlayer;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener{

    private PreviewVideoPlayer  owner=null;
    
    PlayerPreparedListener(PreviewVideoPlayer _owner){
        owner = _owner;
    }

	@Override
	public final void onPrepared(MediaPlayer mp) {
		owner.prepared=true;
		owner.mediaPlayer.setVolume(owner.volume,owner.volume);
		owner.mediaPlayer.start();
	}

}
