/*
 * Plays a video from the URL passed as the "videoUrl" extra using ExoPlayer, and switches between
 * a portrait layout and a fullscreen landscape one. Each onStart builds and prepares a new player
 * and each onStop releases it, with playbackPosition carrying the resume point between them. The
 * fullscreen button toggles based on the current orientation. When onConfigurationChanged arrives,
 * the player view is resized and the message container is shown or hidden. Player state callbacks
 * drive the buffering spinner; the other listener methods do nothing.
 */
package com.vellavia.talent.view.video_preview

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.vellavia.talent.R
import com.vellavia.talent.support.base.CoreActivity

class VideoPreviewActivity : CoreActivity<VideoPreviewActivity>(), View.OnClickListener, Player.EventListener {

    private lateinit var simpleExoplayer: SimpleExoPlayer
    /**
     * Position in milliseconds; 0 starts from the beginning, and releasePlayer updates it so the
     * next start resumes there.
     */
    private var playbackPosition: Long = 0
    private var videoUrl: String = "http://rdmedia.bbc.co.uk/dash/ondemand/bbb/2/client_manifest-separate_init.mpd"
    /**
     * One meter is shared by the track selection factory and the HTTP data source, so both work
     * from the same bandwidth estimate.
     */
    private val bandwidthMeter: DefaultBandwidthMeter by lazy { DefaultBandwidthMeter() }
    private val adaptiveTrackSelectionFactory: AdaptiveTrackSelection.Factory by lazy { AdaptiveTrackSelection.Factory(bandwidthMeter) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActivity(this, R.layout.activity_video_preview, R.string.app_name, true, true)

        // Overwrites the default URL; this must happen before onStart, which prepares the player
        // from this field.
        videoUrl = getIntent().getStringExtra("videoUrl")

        findViewById<AppCompatImageButton>(R.id.exo_full_screen).setOnClickListener {
            // Acts as a toggle: in portrait isLandscape is false, so fullscreen is entered; in
            // landscape it is left.
            applyFullscreenLayout(!isLandscape())
        }
    }

    override fun createToolbar(): Toolbar? {
        return findView(R.id.tool_bar) as Toolbar?
    }

    public override fun initViews() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    fun enableFullscreenFlag() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun disableFullscreenFlag() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Both branches dereference getToolbar() with !!, so they throw if it returns null.
     */
    private fun applyFullscreenLayout(enable: Boolean) {
        if (enable) {
            enableFullscreenFlag()
            getToolbar()!!.visibility = View.GONE
            // Sensor landscape rotates to landscape and keeps the sensor from turning the screen
            // back to portrait while fullscreen.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        } else {
            // Clearing the request before asking for sensor portrait lets the orientation leave
            // landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
            // The fullscreen flag and toolbar are restored after the portrait request, reversing
            // the order of the enable branch.
            disableFullscreenFlag()
            getToolbar()!!.visibility = View.VISIBLE
        }
    }

    /**
     * If reading the configuration throws, this reports portrait, so the fullscreen button then
     * enters fullscreen.
     */
    private fun isLandscape(): Boolean {
        try {
            return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        } catch (e: Exception) {
            Log.d("player", e.message)
            return false
        }
    }

    override fun setupLayout(attach: Boolean) {

    }


    override fun onStart() {
        super.onStart()
        startPlayer()
    }

    /**
     * The player is released before super.onStop, and releasePlayer saves the position before
     * releasing.
     */
    override fun onStop() {
        releasePlayer()
        super.onStop()
    }

    private fun startPlayer() {
        // Builds a fresh player on each start, with an adaptive track selector driven by the
        // shared bandwidth meter.
        simpleExoplayer = ExoPlayerFactory.newSimpleInstance(DefaultRenderersFactory(this), DefaultTrackSelector(adaptiveTrackSelectionFactory), DefaultLoadControl())

        preparePlayer()

        val playerView = findViewById<PlayerView>(R.id.player_container)

        // The player is prepared first, then attached to the view and moved to the saved position.
        playerView.player = simpleExoplayer
        simpleExoplayer.seekTo(playbackPosition)
        // Playback starts on its own once enough is buffered.
        simpleExoplayer.playWhenReady = true

        // Registering this activity feeds onPlayerStateChanged; releasing the player drops the
        // registration along with it.
        simpleExoplayer.addListener(this)
    }

    private fun releasePlayer() {
        playbackPosition = simpleExoplayer.currentPosition
        simpleExoplayer.release()
    }

    private fun buildMediaSource(uri: Uri): MediaSource {
        // The first argument is the user agent sent with each HTTP request.
        val dataSourceFactory = DefaultHttpDataSourceFactory("ua", bandwidthMeter)
        // ExtractorMediaSource reads a single media file; the null handler and listener mean no
        // media source events are reported.
        return ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri, null, null)
    }

    private fun preparePlayer() {
        val uri = Uri.parse(videoUrl)
        val mediaSource = buildMediaSource(uri)
        simpleExoplayer.prepare(mediaSource)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutForOrientation()
    }

    /**
     * Landscape gives the player the full display height. Portrait gives it a 16:9 height from the
     * display width.
     */
    private fun updateLayoutForOrientation() {
        val orientation = resources.configuration.orientation

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape
            val playerView = findViewById<PlayerView>(R.id.player_container);
            if (playerView != null) {
                val height = resources.displayMetrics.heightPixels;
                // LinearLayout.LayoutParams assumes the player's parent is a LinearLayout.
                playerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        height);
                playerView.requestLayout();
            }
        } else {
            // In portrait
            val playerView = findViewById<PlayerView>(R.id.player_container);
            if (playerView != null) {
                val width = resources.displayMetrics.widthPixels;
                // Example: a width of 1080 gives 1080 * 9 / 16 = 607.5, which toInt truncates to
                // 607.
                var height = width.toFloat() * 9 / 16;
                playerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height.toInt());
                playerView.requestLayout();
            }
        }
        // The message container is shown only in portrait.
        updateMessageVisibility(orientation)
    }

    private fun updateMessageVisibility(orientation: Int) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val messageContainer = findViewById<LinearLayout>(R.id.message_container)
            messageContainer.visibility = View.GONE
        } else {
            val messageContainer = findViewById<LinearLayout>(R.id.message_container)
            messageContainer.visibility = View.VISIBLE
        }
    }


    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // The spinner shows only while buffering. INVISIBLE keeps its layout space, so the layout
        // does not shift.
        if (playbackState == Player.STATE_BUFFERING) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        } else {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
        }
    }

    /**
     * This and the callbacks below are required by Player.EventListener and are left empty.
     */
    override fun onRepeatModeChanged(repeatMode: Int) {

    }

    override fun onPlayerError(error: ExoPlaybackException?) {

    }

    override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {

    }

    override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {

    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {

    }

    override fun onLoadingChanged(isLoading: Boolean) {

    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

    }

    override fun onPositionDiscontinuity(reason: Int) {

    }

    override fun onSeekProcessed() {

    }

}
