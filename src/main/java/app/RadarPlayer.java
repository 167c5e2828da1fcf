/*
 * loadFrameList fetches the frame list on a worker thread and fills frameTimes. On the UI thread
 * it then sizes the seek bar, slides the control panel in, and has radarMap build and show the
 * overlays. The play and pause listeners hand the click role back and forth between the two
 * buttons and start or cancel radarAnimator. The view fields and radarMap are static and used
 * without null checks, so they must be assigned before loadFrameList or any listener runs.
 */
package app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class RadarPlayer {

    /**
     * Started by the play listener and cancelled by the pause listener.
     */
    static ValueAnimator radarAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
    static boolean playing = false;
    /**
     * Index into frameTimes. loadFrameList sets it to the newest entry, and updateLabels copies it
     * to the seek bar.
     */
    static int frameIndex = 0;
    static RadarMap radarMap = null;

    static RelativeLayout panel = null;
    static RelativeLayout legendLayout = null;
    static ImageView pauseButton = null;
    static ImageView playButton = null;
    static ImageView iconView = null;
    static TextView currentTimeText = null;
    static TextView startTimeText = null;
    static TextView endTimeText = null;
    static RelativeLayout overlayLayout = null;
    static ProgressBar loadingBar = null;
    static SeekBar seekBar = null;

    static float sizeX = 10;
    static float sizeY = 10;

    /**
     * Frame times as text in seconds; formatTime appends three zeros to turn them into
     * milliseconds.
     */
    public static ArrayList<String> frameTimes = new ArrayList<>();

    public static void init() {
    }

    public static void release() {
    }

    static View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Overlays are shown before any waiting so their tiles can start loading during the
            // pause.
            radarMap.showAllOverlays();
            if (radarMap.followCamera) showLoading();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // give the tiles time to load after the camera has moved
                    if(RadarPlayer.radarMap.followCamera) {
                        // followCamera is cleared before sleeping, so later presses start at once
                        // until a camera change sets it again.
                        RadarPlayer.radarMap.followCamera = false;
                        SystemClock.sleep(4000);
                    }

                    try {
                        // Button and animator changes must run on the UI thread. If this call
                        // throws, the exception is swallowed and playback does not start.
                        RootActivity.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                RadarPlayer.hideLoading();

                                // Only one button holds a listener at a time; the pause listener
                                // reverses this swap.
                                playButton.setOnClickListener(null);
                                pauseButton.setOnClickListener(pauseClickListener);
                                pauseButton.setVisibility(View.VISIBLE);
                                playButton.setVisibility(View.INVISIBLE);

                                playing = true;
                                radarAnimator.start();
                            }
                        });
                    }catch(Exception ex) {}
                }
            }).start();
        }
    };

    public static View.OnClickListener pauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playButton.setOnClickListener(playClickListener);
            pauseButton.setOnClickListener(null);
            pauseButton.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);

            playing = false;
            radarAnimator.cancel();
        }
    };

    public static void loadFrameList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // https is tried first. secure is cleared only if the http fallback succeeds, so a
                // total failure keeps https.
                String data = UrlReader.readHttpsText("https://tilecache.rainviewer.com/api/maps.json");
                if(data==null) {
                    data = UrlReader.readHttpText("http://tilecache.rainviewer.com/api/maps.json");
                    if(data!=null) radarMap.secure = false;
                }
                try {
                    // A null or malformed response throws here, and the catch blocks empty
                    // frameTimes.
                    JSONArray jsonArray = new JSONArray(data);
                    frameTimes.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        frameTimes.add(jsonArray.getString(i));
                    }
                    // With more than two frames, the raw JSON is saved and playback starts from
                    // the newest frame. With two or fewer, the list is kept but frameIndex is
                    // unchanged.
                    if(frameTimes.size()>2) {
                        PrefsStore.putString(
                                RootActivity.getInstance(),
                                "com.data.radar.datasettingsv1", "radarData", data);
                        frameIndex = frameTimes.size() - 1;
                    }
                } catch (JSONException e) {
                    frameTimes.clear();
                } catch (Exception e) {
                    frameTimes.clear();
                } finally {
                    try {
                        // Runs on the UI thread even after a failure. The seek bar range becomes 0
                        // to size minus one, e.g. 0 to 9 for ten frames.
                        pauseButton.post(new Runnable() {
                            @Override
                            public void run() {
                                seekBar.setMax(frameTimes.size() - 1);
                                showControls();
                                // This is a no-op until the map is ready; onMapReady then builds
                                // the overlays itself.
                                radarMap.addRadarOverlays();
                                radarMap.setFrameVisible(frameIndex, true);
                            }
                        });
                    }catch(Exception ex){}
                }
            }
        }).start();
    }

    static String formatTime(String strTime, Context context ) {
        Date clientDate = new Date();
        // Pattern Z gives the device's current offset, e.g. +0300, which DateFormatter turns into
        // the zone GMT+0300. A time of 1600 seconds becomes 1600000 milliseconds.
        SimpleDateFormat formatter = new SimpleDateFormat("Z");
        String offset = formatter.format(clientDate);

        return DateFormatter.formatTimestamp(strTime + "000", offset, "HH:mm");
    }

    static void updateLabels(Context context) {
        // An empty list or an out-of-range frameIndex throws IndexOutOfBoundsException. It is
        // swallowed, and labels set before the throw stay as they are.
        try {
            currentTimeText.setText(formatTime(frameTimes.get(frameIndex), context));
            startTimeText.setText(formatTime(frameTimes.get(0), context));
            endTimeText.setText(formatTime(frameTimes.get(frameTimes.size() - 1), context));

            seekBar.setProgress(frameIndex);
        } catch (Exception ex) {

        }
    }

    static void showControls() {
        RootActivity context = RootActivity.getInstance();

        playButton.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.VISIBLE);

        updateLabels(context);

        // Slides the panel open from 0 to 63 dp over 200 ms by rewriting its layout height on each
        // animation frame.
        ValueAnimator heightAnimator = ValueAnimator.ofInt(0, ScreenUtil.dp(63));

        heightAnimator.setDuration(200L);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.getLayoutParams();
                params.height = value;

                panel.requestLayout();
            }
        });
        // The play listener is attached only after the panel has fully opened.
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playButton.setOnClickListener(playClickListener);
            }
        });
        heightAnimator.start();

    }

    static void hideControls() {
        currentTimeText.setText("");
        startTimeText.setText("");
        endTimeText.setText("");
        iconView.setVisibility(View.INVISIBLE);
        seekBar.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.getLayoutParams();
        // The height is changed without requestLayout, so it takes effect on the panel's next
        // layout pass.
        params.height=0;

    }

    static void showLoading() {
        // The play listener shows this while waiting after a camera move and hides it just before
        // playback starts.
        overlayLayout.setVisibility(View.VISIBLE);
    }

    static void hideLoading() {
        overlayLayout.setVisibility(View.INVISIBLE);
    }
}
