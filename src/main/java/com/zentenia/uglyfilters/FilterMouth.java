/*
 * Chains a contrast filter with one bulge at (0.4, 0.5) whose radius is 0.6 × phase. setStrength
 * sets the starting phase to 0.2, 0.6 or 1.0, and the daemon timer then moves phase by 0.1 every
 * 66 ms, bouncing between 0.2 and 1.0, so the radius swings between 0.12 and 0.6. cancelTimer
 * stops the timer and restores the full radius.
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

public class FilterMouth extends Filter {
	private Timer timer = null;
	private float phase = 1.0f;
	private float step = -0.1f;

	private float aspectRatio = 1.0f;

	private GPUImageBulgeDistortionFilter bulgeFilter = null;

	public FilterMouth() {
		super("mouth", R.string.filtername_item_saturation, R.drawable.grain_on, true);
	}

	public void setAspectRatio(float aRatio) {
		aspectRatio = aRatio;
	}

	public GPUImageFilter setStrength(int nStrength) {
		if (nStrength == 0) {
			phase = 0.2f;
		} else if (nStrength == 1) {
			phase = 0.6f;
		} else {
			phase = 1.0f;
		}

		GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
		filterGroup.addFilter(new GPUImageContrastFilter(1.0f));

		bulgeFilter = new GPUImageBulgeDistortionFilter();
		bulgeFilter.setCenter(new PointF(0.4f, 0.5f));
		// Holds only until the update() below replaces it with 0.6 × phase, for example 0.36 at
		// strength 1.
		bulgeFilter.setRadius(0.35f);
		bulgeFilter.setAspectRatio(aspectRatio);

		filterGroup.addFilter(bulgeFilter);

		update();

		return filterGroup;
	}

	public void setTimer() {
		cancelTimer();
		timer = new Timer(true);
		timer.scheduleAtFixedRate(new FilterMouthTimer(this), 0, 66);
	}

	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			// Phase returns to 1.0 (radius 0.6) only when a timer was running.
			phase = 1.0f;
		}
		timer = null;
		update();
	}

	private void update() {
		float radius = 0.6f * phase;
		if (bulgeFilter != null) {
			bulgeFilter.setRadius(radius);
		}
	}

	class FilterMouthTimer extends TimerTask {
		final FilterMouth filter;

		FilterMouthTimer(FilterMouth f) {
			filter = f;

		}

		@Override
		public void run() {
			// Unlike FilterAlien, this runs even before setStrength, and update() then just skips
			// the missing bulge.
			filter.phase += filter.step;
			// Starting from 1.0 with step -0.1, phase reaches about 0.2 after eight ticks, is
			// clamped there, and step becomes +0.1.
			if (filter.phase >= 1.0f) {
				filter.step *= -1;
				filter.phase = 1.0f;
			} else if (filter.phase <= 0.2f) {
				filter.step *= -1;
				filter.phase = 0.2f;
			}
			filter.update();
		}
	}
}
