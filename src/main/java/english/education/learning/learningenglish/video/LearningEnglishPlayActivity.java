/*
 * Plays one video full screen from a URL and hands the playback position back to the activity that
 * opened it. onCreate reads the start position in milliseconds, a seconds counter and the Video
 * from the launch extras. It then shows a loading dialog until the player is prepared, and begins
 * playback at that start position. A once-a-second Handler loop keeps the time label and the
 * percentage seek bar current while the video plays. The same loop hides the control bar every
 * fourth tick. finish always returns the current position and the counter as a result, so the
 * caller can resume from the same point.
 */
package english.education.learning.learningenglish.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import english.education.learning.R;
import english.education.learning.learningenglish.model.Video;
import english.education.learning.utils.Base;
import english.education.learning.utils.MyActivity;

public class LearningEnglishPlayActivity extends MyActivity implements View.OnClickListener, View.OnTouchListener {

    RelativeLayout rlPlayVideo, rlPlayContent, rlVideoControl;
    VideoView videoView;
    ImageView ivMore, ivCloseVideo, ivControlPlay, ivFullVideo, ivReplate;
    TextView tvTimePlay, tvTimeMax;
    SeekBar seekbarVideo;
    Video video = null;
    /**
     * currenttime is in milliseconds, as used with seekTo and getCurrentPosition: the caller's start
     * position, then the position at the last progress tick, where a reopened player resumes.
     * playTime counts seconds for the elapsed-time label.
     */
    int currenttime = 0, playTime = 0;
    String Url = "";
    /**
     * Position in milliseconds saved at pause, and used as the resume point by the play button.
     */
    int pause_current = 0;
    /**
     * Counts progress ticks since playback started and drives the auto-hide of the control bar.
     */
    int time_hide_control = 0;

    private ProgressDialog progressDialog;
    private Handler handler = new Handler();
    boolean replate = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_learning_english_play);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // These keys match the ones finish puts in its result, so a caller can pass a returned
            // result straight back in to resume.
            currenttime = extras.getInt("currenttime", 0);
            playTime = extras.getInt("playTime", 0);
            Log.d("T11", "" + playTime + " - B");
            Url = extras.getString("Url");
            video = (Video) extras.getSerializable("VIDEO");
        }
        InitId();

        progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        // Relies on the VIDEO extra having been supplied, since the duration label is filled from
        // it before anything plays.
        tvTimeMax.setText(Base.getStringforTime(video.getDuration()));
        Uri videoUri = Uri.parse(Url);
        videoView.setVideoURI(videoUri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressDialog.dismiss();
                seekbarVideo.setMax(100);
                // Seeking only after preparation lets a non-zero start position from the caller,
                // or the last tick's position when the player reopens, take effect.
                videoView.seekTo(currenttime);
                videoView.start();
                ivControlPlay.setSelected(true);
                primarySeekBarProgressUpdater();

            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ivReplate.setVisibility(View.VISIBLE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The player is never prepared, so the loading dialog goes here; returning false
                // keeps the VideoView's own error message.
                progressDialog.dismiss();
                return false;
            }
        });
        seekbarVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == seekbarVideo.getId()) {
                    if (videoView.isPlaying()) {
                        SeekBar sb = (SeekBar) v;
                        // Seek bar progress is a percentage of the video duration
                        int playPositionInMillisecconds = (videoView.getDuration() / 100) * sb.getProgress();
                        int playSeconds = playPositionInMillisecconds / 1000;
                        playTime = playSeconds;
                        videoView.seekTo(playPositionInMillisecconds);
                    }
                }
                // Returning false leaves the event unconsumed, so the SeekBar still moves its
                // thumb normally.
                return false;
            }
        });
    }

    private void InitId() {
        rlPlayVideo = (RelativeLayout) findViewById(R.id.rlPlayVideo);
        videoView = (VideoView) findViewById(R.id.video_view);
        rlPlayContent = (RelativeLayout) findViewById(R.id.rlPlayContent);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        ivCloseVideo = (ImageView) findViewById(R.id.ivCloseVideo);
        rlVideoControl = (RelativeLayout) findViewById(R.id.rlVideoControl);
        ivControlPlay = (ImageView) findViewById(R.id.ivControlPlay);
        tvTimePlay = (TextView) findViewById(R.id.tvTimePlay);
        seekbarVideo = (SeekBar) findViewById(R.id.seekbarVideo);
        tvTimeMax = (TextView) findViewById(R.id.tvTimeMax);
        ivFullVideo = (ImageView) findViewById(R.id.ivFullVideo);

        ivReplate = (ImageView) findViewById(R.id.ivReplate);
        ivReplate.setVisibility(View.GONE);
        videoView.setOnTouchListener(this);
        videoView.setOnClickListener(this);
        ivCloseVideo.setOnClickListener(this);
        ivControlPlay.setOnClickListener(this);
        ivFullVideo.setOnClickListener(this);
        ivReplate.setOnClickListener(this);
    }

    private void primarySeekBarProgressUpdater() {
        // A tick still pending from an earlier start is dropped, so only one loop runs.
        handler.removeCallbacksAndMessages(null);
        if (seekbarVideo != null && videoView.isPlaying()) {
            Log.d("T1", "" + playTime + " - A");
            // Hide the visible controls every fourth tick
            if (time_hide_control > 0 && rlVideoControl.getVisibility() == View.VISIBLE && time_hide_control % 4 == 0) {
                rlVideoControl.setVisibility(View.GONE);
            }
            float currentPosition = videoView.getCurrentPosition();
            currenttime = (int) currentPosition;
            // At 30000 ms into a 120000 ms video, the ratio is 0.25 and the seek bar is set to 25
            // of its 100 max.
            float ratio = currentPosition / videoView.getDuration();
            int progress = (int) (ratio * 100);
            // The label advances by one per tick instead of being read from the player position.
            playTime++;
            time_hide_control++;
            tvTimePlay.setText(Base.getStringforTime(playTime));
            seekbarVideo.setProgress(progress);
            if (videoView.isPlaying()) {
                Runnable nextTick = new Runnable() {
                    @Override
                    public void run() {
                        primarySeekBarProgressUpdater();
                    }
                };
                // Reschedules itself one second later only while playback continues, so pausing or
                // completion ends the loop.
                handler.postDelayed(nextTick, 1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closed before the player was prepared, the loading dialog would leak its window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void finish() {
        final Intent data = new Intent();
        // Sent as the result on every exit, including the close and full-screen buttons, so the
        // caller always gets the latest position.
        data.putExtra("currenttime", videoView.getCurrentPosition());
        data.putExtra("playTime", playTime);
        setResult(RESULT_OK, data);

        super.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_view) {
            rlVideoControl.setVisibility(View.VISIBLE);
        } else if (id == R.id.ivControlPlay) {
            // A selected button means playing; pausing records the position so the else branch can
            // seek back to it before restarting.
            if (ivControlPlay.isSelected() && videoView.isPlaying()) {
                pause_current = videoView.getCurrentPosition();
                videoView.pause();
                ivControlPlay.setSelected(false);
            } else {
                videoView.seekTo(pause_current);
                videoView.start();
                ivControlPlay.setSelected(true);
                primarySeekBarProgressUpdater();
            }
        } else if (id == R.id.ivCloseVideo) {
            finish();
        } else if (id == R.id.ivReplate) {
            // Resets the elapsed-seconds label for the replay, then restarts the progress loop and
            // hides the replay button.
            playTime = 0;
            videoView.start();
            ivControlPlay.setSelected(true);
            primarySeekBarProgressUpdater();
            ivReplate.setVisibility(View.GONE);
        } else if (id == R.id.ivFullVideo) {
            // Full screen exits the same way as close, returning the current position to the
            // caller.
            finish();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == videoView.getId())
            rlVideoControl.setVisibility(View.VISIBLE);
        // Returning false leaves the touch unconsumed, so the VideoView's click listener still
        // runs after the controls are shown.
        return false;
    }
}
