/*
 * Chains a contrast filter with four bulge distortions, two near the left edge and two near the
 * right, in the upper part of the image, all sharing one radius, phase. setStrength picks the
 * starting radius and builds new bulges, which become the ones the timer animates. setTimer starts
 * a daemon timer that every 66 ms moves phase by step and bounces it between 0.6 and 1.0, then
 * pushes it into all four bulges; cancelTimer stops it and resets the radius to 1.0.
 */
package com.zentenia.uglyfilters;

import android.graphics.PointF;

import com.lansatec.apps.funny.photo.R;
import com.zentenia.gpuimage.filters.GPUImageBulgeDistortionFilter;
import com.zentenia.gpuimage.filters.GPUImageContrastFilter;
import com.zentenia.gpuimage.filters.GPUImageFilter;
import com.zentenia.gpuimage.filters.GPUImageFilterGroup;

import java.util.Timer;
import java.util.TimerTask;

public class FilterAlien extends Filter {
	private Timer timer = null;
	/**
	 * Shared bulge radius; the timer keeps it within 0.6 to 1.0.
	 */
	private float phase = 1.0f;
	/**
	 * Per-tick radius change, whose sign flips at each bound; it is also used as the bulge scale
	 * when the filters are built.
	 */
	private float step = -0.25f;

	/**
	 * Set this before setStrength, because it is copied only into the filters built there.
	 */
	private float aspectRatio = 1.0f;

	private GPUImageBulgeDistortionFilter bulgeFilter1 = null;
	private GPUImageBulgeDistortionFilter bulgeFilter2 = null;
	private GPUImageBulgeDistortionFilter bulgeFilter3 = null;
	private GPUImageBulgeDistortionFilter bulgeFilter4 = null;

	public FilterAlien() {
		super("alien", R.string.load_failed, R.drawable.facebook_btn_post, true);
	}

	public void setAspectRatio(float aRatio) {
		aspectRatio = aRatio;
	}

	public GPUImageFilter setStrength(int nStrength) {
		if (nStrength == 0) {
			phase = 0.6f;
		} else if (nStrength == 1) {
			phase = 0.8f;
		} else {
			phase = 1.0f;
		}

		// Resetting it gives every new build a scale of -0.25, even if the timer had flipped the
		// step to positive.
		step = -0.25f;

		GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
		filterGroup.addFilter(new GPUImageContrastFilter(1.0f));

		bulgeFilter1 = new GPUImageBulgeDistortionFilter();
		bulgeFilter1.setCenter(new PointF(0.125f, 0.125f));
		bulgeFilter1.setAspectRatio(aspectRatio);
		bulgeFilter1.setRadius(phase);
		bulgeFilter1.setScale(step);

		bulgeFilter2 = new GPUImageBulgeDistortionFilter();
		bulgeFilter2.setCenter(new PointF(0.125f, 0.375f));
		bulgeFilter2.setAspectRatio(aspectRatio);
		bulgeFilter2.setRadius(phase);
		bulgeFilter2.setScale(step);

		bulgeFilter3 = new GPUImageBulgeDistortionFilter();
		bulgeFilter3.setCenter(new PointF(0.875f, 0.125f));
		bulgeFilter3.setAspectRatio(aspectRatio);
		bulgeFilter3.setRadius(phase);
		bulgeFilter3.setScale(step);

		bulgeFilter4 = new GPUImageBulgeDistortionFilter();
		bulgeFilter4.setCenter(new PointF(0.875f, 0.375f));
		bulgeFilter4.setAspectRatio(aspectRatio);
		bulgeFilter4.setRadius(phase);
		bulgeFilter4.setScale(step);

		filterGroup.addFilter(bulgeFilter1);
		filterGroup.addFilter(bulgeFilter2);
		filterGroup.addFilter(bulgeFilter3);
		filterGroup.addFilter(bulgeFilter4);

		update();

		return filterGroup;
	}

	public void setTimer() {
		// Cancelling first keeps repeated calls from leaving two timers running, and also resets
		// phase to 1.0 if one was active.
		cancelTimer();
		timer = new Timer(true);
		// A daemon timer, so it does not keep the process alive; the first tick runs at once, then
		// every 66 ms, about 15 per second.
		timer.scheduleAtFixedRate(new FilterAlienTimer(this), 0, 66);
	}

	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			// Phase is reset only when a timer was running, but update() always runs so the bulges
			// match phase.
			phase = 1.0f;
		}
		timer = null;
		update();
	}

	private void update() {
		if (bulgeFilter1 != null) {
			bulgeFilter1.setRadius(phase);
		}
		if (bulgeFilter2 != null) {
			bulgeFilter2.setRadius(phase);
		}
		if (bulgeFilter3 != null) {
			bulgeFilter3.setRadius(phase);
		}
		if (bulgeFilter4 != null) {
			bulgeFilter4.setRadius(phase);
		}
	}

	class FilterAlienTimer extends TimerTask {
		final FilterAlien filter;

		FilterAlienTimer(FilterAlien f) {
			filter = f;

		}

		@Override
		public void run() {
			// Does nothing until setStrength has built the bulges.
			if (filter.bulgeFilter1 != null) {
				filter.phase += filter.step;
				// Example: phase 1.0 with step -0.25 goes to 0.75, then 0.5, which clamps to 0.6
				// and turns step to +0.25; then 0.85, then 1.1, which clamps to 1.0 and turns step
				// back to -0.25.
				if (filter.phase >= 1.0f) {
					filter.step *= -1;
					filter.phase = 1.0f;
				} else if (filter.phase <= 0.6f) {
					filter.step *= -1;
					filter.phase = 0.6f;
				}
				filter.update();
			}
		}
	}
}
