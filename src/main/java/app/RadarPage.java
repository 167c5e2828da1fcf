/*
 * Builds the radar screen's controls and drives frame playback. setup must run first. It sizes
 * everything through ScreenUtil, builds the eleven-row legend, wires the seek bar and the play and
 * pause buttons, creates the RadarMap, and configures the shared radarAnimator so each repeat
 * advances one frame. The static preload, pause and resume helpers act on state inherited from
 * RadarPlayer: the frame list, the playing flag and the current frame index, which both the seek
 * bar and the animator write.
 */
package app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.deluxeware.rainradar.pro.R;

public class RadarPage extends RadarPlayer{

	/**
	 * Stops a running playback the way the pause button does; the map's camera listener calls it
	 * so that the next play waits for the new view's tiles.
	 */
	public static View.OnClickListener resetClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pause();
		}
	};

	/**
	 * Starts fetching the frame list. setup does not do this itself.
	 */
	public static void preload() {
		loadFrameList();
	}

	public static void pause() {
		// Goes through the pause button's listener, so playback stops the same way as after a user
		// tap. It does nothing when already stopped.
		if(playing) pauseClickListener.onClick(null);
	}

	/**
	 * Fetches the frame list again when none has loaded, as after a failed fetch at start.
	 */
	public static void resume() {
		if(frameTimes.isEmpty()) loadFrameList();
	}


	public static void setup(final RootActivity a){


		// Must run before any dp() call below. Until init runs, density stays 1 and every size
		// assumes a 1080 px short side.
		ScreenUtil.init(a);

		RelativeLayout mapScreen = (RelativeLayout) a.radarScreen.findViewById(R.id.radar_touch);
		mapScreen.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// callOnClick returns true only when a click listener is attached, so the pause
				// button is clicked only if the play button has none.
				if(playButton.callOnClick()) return;

				if(pauseButton.callOnClick()) return;
			}
		});

		overlayLayout = (RelativeLayout) a.radarScreen.findViewById(R.id.mapsRadarLoading);
		// Returning true consumes every touch, so nothing beneath the loading overlay reacts while
		// it is visible.
		overlayLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// block click
				return true;
			}
		});
		loadingBar = (ProgressBar) a.radarScreen.findViewById(R.id.mapsRadarLoadingProgress);
		hideLoading();

        legendLayout = (RelativeLayout) a.radarScreen.findViewById(R.id.imageLegend);
        RelativeLayout.LayoutParams legendParams = (RelativeLayout.LayoutParams) legendLayout.getLayoutParams();

		int legendCircleSize = ScreenUtil.dp(10.5f);
		int legendCircleMargin = ScreenUtil.dp(7);
		// Eleven legend colours, read as colors[i - 1] by the 1-based loop below. The count must
		// match the loop bound of 11.
		int[] colors = new int[]{
				Color.parseColor("#87eeee"),
				Color.parseColor("#0099cc"),
				Color.parseColor("#0077aa"),
				Color.parseColor("#015588"),

				Color.parseColor("#ffee00"),
				Color.parseColor("#ffaa00"),
				Color.parseColor("#ff7702"),
				Color.parseColor("#ff4402"),

				Color.parseColor("#ee0000"),
				Color.parseColor("#990000"),
				Color.parseColor("#ffaaff")
		};

		int textSize = ScreenUtil.dp(9);
		int textMargin = -ScreenUtil.dp(1.5f);
		int textColor = Color.parseColor("#aa000000");
		// Each row rvliN holds a color view and a text view, and its label comes from the string
		// resource rvl_N.
		for(int i=1; i<=11; i++){

			// get and tint the circle
			int id = ResourceIds.getViewId(a, "rvli" + i);
			RelativeLayout rvl = (RelativeLayout) legendLayout.findViewById(id);

			id = ResourceIds.getViewId(a, "color");
			RelativeLayout circle = (RelativeLayout) rvl.findViewById(id);
			circle.setBackgroundColor(colors[i - 1]);

			// adjust circle layout
			RelativeLayout.LayoutParams circleParams = (RelativeLayout.LayoutParams) circle.getLayoutParams();
			circleParams.height = legendCircleSize;
			circleParams.width = legendCircleSize;
			circleParams.rightMargin = legendCircleMargin;

			// format text
			id =  ResourceIds.getViewId(a, "text");
			TextView textView = (TextView) rvl.findViewById(id);
			String text = a.getResources().getString(ResourceIds.getStringId(a, "rvl_" + i));
			text = ResUtils.toTitleCase(text);
			textView.setText(text);
			// dp() already returns pixels, so the size is set in px to avoid scaling twice. On a
			// 1080 px short side, 9 becomes 27 px.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			textView.setTextColor(textColor);
			RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
			// Negative top and bottom margins shrink the label's vertical footprint, which
			// tightens the legend rows.
			textParams.topMargin = textMargin;
			textParams.bottomMargin = textMargin;

		}

		legendParams.topMargin = ScreenUtil.dp(7.3f);
		legendParams.leftMargin = ScreenUtil.dp(10);

        panel = (RelativeLayout) a.radarScreen.findViewById(R.id.radarButtons);
        RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) panel.getLayoutParams();

		panelParams.height = ScreenUtil.dp(44);

		// sizeY later sets the icon width. On a 1080 px short side, dp(108.6f) gives 325 px
		// because the cast truncates 325.8.
		sizeY = ScreenUtil.dp(108.6f);
		sizeX = ScreenUtil.dp(15.3f);

        seekBar = (SeekBar) a.radarScreen.findViewById(R.id.radarSeek);
		// A max of 2 gives three positions, 0 to 2. frameIndex starts at 1, one before the last
		// position.
		seekBar.setMax(2);

		frameIndex = seekBar.getMax()-1;

        RelativeLayout.LayoutParams seekParams = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();

		seekParams.width = ScreenUtil.dp(130);
		seekParams.leftMargin = -ScreenUtil.dp(10);

		Drawable thumbDrawable = ResUtils.loadDrawable(R.drawable.radar_beg, a);
		seekBar.setThumb(thumbDrawable);

		Drawable seekDrawable = ResUtils.loadDrawable(R.drawable.__empty, a);
		seekBar.setProgressDrawable(seekDrawable);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Ignores changes made from code, so only user drags move frames.
				if(!fromUser)return;

				// A drag stops any running playback first, so the animator does not move the frame
				// away again.
				if(radarAnimator.isRunning()||radarAnimator.isStarted()) pauseClickListener.onClick(null);

				frameIndex = progress;
				// Progress with no matching frame wraps to 0. With two frames, position 2 shows
				// frame 0, and an empty list also gives 0.
				if(frameIndex >= frameTimes.size()) frameIndex = 0;
				RootActivity a = RootActivity.getInstance();

				RadarPlayer.updateLabels(a);
                RadarPlayer.radarMap.showFrame(frameIndex);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });



		pauseButton = (ImageView) a.radarScreen.findViewById(R.id.radar_pause);
		playButton = (ImageView) a.radarScreen.findViewById(R.id.radar_play);
		iconView = (ImageView) a.radarScreen.findViewById(R.id.radar_bar);

		pauseButton.setImageResource(R.drawable.radar_pause);
		pauseButton.setVisibility(View.INVISIBLE);
		playButton.setImageResource(R.drawable.radar_play);
		iconView.setImageResource(R.drawable.radar_bar);

		currentTimeText = (TextView) a.radarScreen.findViewById(R.id.radar_time);
		startTimeText = (TextView) a.radarScreen.findViewById(R.id.radar_time_begin);
		endTimeText = (TextView) a.radarScreen.findViewById(R.id.radar_time_end);

		RelativeLayout.LayoutParams pauseButtonParams = (RelativeLayout.LayoutParams) pauseButton.getLayoutParams();
		pauseButtonParams.width = ScreenUtil.dp(23.3f);
		pauseButtonParams.leftMargin = ScreenUtil.dp(19.3f);

		RelativeLayout.LayoutParams playButtonParams = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
		playButtonParams.width = ScreenUtil.dp(23.3f);
		playButtonParams.leftMargin = ScreenUtil.dp(19.3f);

		RelativeLayout.LayoutParams iconViewParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
		iconViewParams.width = (int) sizeY;
		iconViewParams.rightMargin = ScreenUtil.dp(12.6f);


		RelativeLayout.LayoutParams currentTimeTextParams = (RelativeLayout.LayoutParams) currentTimeText.getLayoutParams();
		currentTimeTextParams.leftMargin = ScreenUtil.dp(60.3f);

		RelativeLayout.LayoutParams startTimeTextParams = (RelativeLayout.LayoutParams) startTimeText.getLayoutParams();
		startTimeTextParams.rightMargin = ScreenUtil.dp(12.6f);
		RelativeLayout.LayoutParams endTimeTextParams = (RelativeLayout.LayoutParams) endTimeText.getLayoutParams();
		endTimeTextParams.rightMargin = ScreenUtil.dp(12.6f);



		// Each call to setup replaces any earlier RadarMap with a new one.
		radarMap = new RadarMap();
		radarMap.createMap();

		hideControls();

		// Cancelling and removing listeners first lets setup run again without leaving an old
		// animation running or stacking a second listener.
		radarAnimator.cancel();
		radarAnimator.setDuration(300);
		// Each 300 ms cycle repeats without end and each repeat advances one frame, so frames
		// change about every 300 ms while playing.
		radarAnimator.setRepeatCount(Animation.INFINITE);
		radarAnimator.setRepeatMode(ValueAnimator.RESTART);
		radarAnimator.removeAllListeners();
		radarAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				super.onAnimationRepeat(animation);

				// Repeats that arrive while not playing are ignored.
				if(!playing) return;

				// Leaving page 1 stops playback: the flag and the animator are reset, then the
				// pause button's listener runs.
				if(RootActivity.currentPage!=1){
					playing = false;
					radarAnimator.cancel();
					pauseButton.callOnClick();
					return;
				}

				frameIndex++;
				// Wraps to the first frame. With five frames, index 4 goes to 5 and then back to
				// 0.
				if(frameIndex >= frameTimes.size()) frameIndex = 0;

				RootActivity a = RootActivity.getInstance();

				RadarPlayer.updateLabels(a);
				RadarPlayer.radarMap.showFrame(frameIndex);

			}
		});

	}

}
