/*
 * Streams the url extra with ExoPlayer in a PlayerView. onCreate reads the url and builds a file
 * name from it. onStart builds a fresh player on each start, attaches it and begins progressive
 * playback. onStop detaches and releases it, so the player exists only between those two calls.
 */
package kr.co.obdetix.m.compN.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import kr.co.obdetix.m.compN.R;

public class PlayerActivity extends Activity {

	SimpleExoPlayer player;
	private PlayerView playerView;
	private String[] urlAndName;
	
	@Override
	protected void onStart() {
		super.onStart();
		player 	= new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).build();
		playerView.setPlayer(player);
		DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this, "Ex89VideoAndExoPlayer");
		ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(defaultDataSourceFactory, new DefaultExtractorsFactory());
		// A plain progressive source over the url, with the default extractors deciding the
		// container format.
		ProgressiveMediaSource mediaSource = mediaSourceFactory.createMediaSource(Uri.parse(urlAndName[0]));

		player.prepare(mediaSource);
		player.setPlayWhenReady(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		playerView = findViewById(R.id.pv);

		// 재생할 URL과 저장할 파일 이름을 Intent Extra를 사용해서 가져온다.  
        
        urlAndName = new String[2];
        urlAndName[0] = getIntent().getStringExtra("url");
        String nameArray[] = urlAndName[0].split("/");
        // The same naming as the other player: the second-to-last url segment, an underscore, then
        // the filename extra.
        urlAndName[1] = nameArray[nameArray.length-2] + "_" + getIntent().getStringExtra("filename");

	}
	
    @Override
    protected void onStop() {
        super.onStop();
        playerView.setPlayer(null);
        player.release();
        player	= null;
    }
}
