/*
 * Chains a contrast filter with three small bulges, of which only the second moves. update() steps
 * center by dx, bouncing between 0.4 and 0.5, and moves the second bulge to (0.5, center). Every
 * call to update() advances it one step, including the calls in setStrength and cancelTimer, and
 * the daemon timer calls it every 66 ms.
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

public class FilterDinosaur extends Filter {
	private Timer timer = null;
	private float phase = 1.0f;
	private float step = -0.15f;

	private float aspectRatio = 1.0f;
	/**
	 * Vertical position of the moving bulge; starting at 0.7, the first update() gives 0.75, which
	 * clamps to 0.5 and reverses dx.
	 */
	private float center = 0.7f;
	private float dx = 0.05f;

	private GPUImageBulgeDistortionFilter bulgeFilter1 = null;
	private GPUImageBulgeDistortionFilter bulgeFilter2 = null;
	private GPUImageBulgeDistortionFilter bulgeFilter3 = null;

	public FilterDinosaur() {
		super("dinosaur", R.string.filtername_RotateMirror, com.smsbackupandroid.lib.R.drawable.flip_h_filtergram, true);
	}

	public void setAspectRatio(float aRatio) {
		aspectRatio = aRatio;
	}

	public GPUImageFilter setStrength(int nStrength) {
		if (nStrength == 0) {
			phase = 0.4f;
		} else if (nStrength == 1) {
			phase = 0.7f;
		} else {
			phase = 1.0f;
		}

		GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
		filterGroup.addFilter(new GPUImageContrastFilter(1.0f));

		bulgeFilter1 = new GPUImageBulgeDistortionFilter();
		bulgeFilter1.setCenter(new PointF(0.7f, 0.3f));
		// The bulge radii here are fixed and do not depend on the strength level.
		bulgeFilter1.setRadius(0.1f);
		bulgeFilter1.setAspectRatio(aspectRatio);

		bulgeFilter2 = new GPUImageBulgeDistortionFilter();
		// This starting center is replaced at once by the update() call below, which moves it to x
		// 0.5.
		bulgeFilter2.setCenter(new PointF(0.7f, 0.65f));
		bulgeFilter2.setRadius(0.1f);
		bulgeFilter2.setAspectRatio(aspectRatio);

		bulgeFilter3 = new GPUImageBulgeDistortionFilter();
		bulgeFilter3.setCenter(new PointF(0.5f, 0.5f));
		bulgeFilter3.setRadius(0.125f);
		bulgeFilter3.setAspectRatio(aspectRatio);

		filterGroup.addFilter(bulgeFilter1);
		filterGroup.addFilter(bulgeFilter2);
		filterGroup.addFilter(bulgeFilter3);

		update();

		return filterGroup;
	}

	public void setTimer() {
		cancelTimer();
		timer = new Timer(true);
		timer.scheduleAtFixedRate(new FilterDinosaurTimer(this), 0, 66);
	}

	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			// Reset only when a timer was running.
			phase = 1.0f;
		}
		timer = null;
		update();
	}

	private void update() {
		center += dx;
		float max = 0.5f;
		float min = 0.4f;

		// From 0.5 the center falls by about 0.05 per call, and once it goes below 0.4 it is
		// clamped there and turns back upward.
		if (center > max) {
			center = max;
			dx = -dx;
		} else if (center < min) {
			center = min;
			dx = -dx;
		}
		if (bulgeFilter2 != null) {
			bulgeFilter2.setCenter(new PointF(0.5f, center));
		}
	}

	class FilterDinosaurTimer extends TimerTask {
		final FilterDinosaur filter;

		FilterDinosaurTimer(FilterDinosaur f) {
			filter = f;

		}

		@Override
		public void run() {
			// Each tick moves the second bulge one step.
			filter.update();
		}
	}
}
