/*
 * Falls back from MediaPlayer to LsoPlayer when MediaPlayer reports an error, by asking the owning
 * PreviewVideoPlayer to rebuild its player.
 */
package com.lansosdk.box;

import android.content.Context;
import android.media.MediaPlayer;

final class PlayerErrorListener implements MediaPlayer.OnErrorListener{

	private Context context;
	
    private PreviewVideoPlayer  owner=null;
    
    PlayerErrorListener(PreviewVideoPlayer _owner, Context c){
        owner = _owner;
        context=c;
    }

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		owner.initLsoPlayer(context);
		// Returning false tells MediaPlayer the error was not handled.
		return false;
	}

}
