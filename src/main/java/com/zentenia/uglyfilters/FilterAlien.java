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
	private float floatA = 1.0f;
	private float floatB = -0.25f;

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

	public GPUImageFilter setStrength(int step) {
		if (step == 0) {
			floatA = 0.6f;
		} else if (step == 1) {
			floatA = 0.8f;
		} else {
			floatA = 1.0f;
		}

		floatB = -0.25f;

		GPUImageFilterGroup g1 = new GPUImageFilterGroup();
		GPUImageFilter f1 = new GPUImageContrastFilter(1.0f);
		g1.addFilter(f1);

		bulgeFilter1 = new GPUImageBulgeDistortionFilter();
		bulgeFilter1.setCenter(new PointF(0.125f, 0.125f));
		bulgeFilter1.setAspectRatio(aspectRatio);
		bulgeFilter1.setRadius(floatA);
		bulgeFilter1.setScale(floatB);

		bulgeFilter2 = new GPUImageBulgeDistortionFilter();
		bulgeFilter2.setCenter(new PointF(0.125f, 0.375f));
		bulgeFilter2.setAspectRatio(aspectRatio);
		bulgeFilter2.setRadius(floatA);
		bulgeFilter2.setScale(floatB);

		bulgeFilter3 = new GPUImageBulgeDistortionFilter();
		bulgeFilter3.setCenter(new PointF(0.875f, 0.125f));
		bulgeFilter3.setAspectRatio(aspectRatio);
		bulgeFilter3.setRadius(floatA);
		bulgeFilter3.setScale(floatB);

		bulgeFilter4 = new GPUImageBulgeDistortionFilter();
		bulgeFilter4.setCenter(new PointF(0.875f, 0.375f));
		bulgeFilter4.setAspectRatio(aspectRatio);
		bulgeFilter4.setRadius(floatA);
		bulgeFilter4.setScale(floatB);

		g1.addFilter(bulgeFilter1);
		g1.addFilter(bulgeFilter2);
		g1.addFilter(bulgeFilter3);
		g1.addFilter(bulgeFilter4);

		update();

		return g1;
	}

	public void setTimer() {
		cancelTimer();
		timer = new Timer(true);
		timer.scheduleAtFixedRate(new FilterAlienTimer(this), 0, 66);
	}

	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			floatA = 1.0f;
		}
		timer = null;
		update();
	}

	private void update() {
		if (bulgeFilter1 != null) {
			bulgeFilter1.setRadius(floatA);
		}
		if (bulgeFilter2 != null) {
			bulgeFilter2.setRadius(floatA);
		}
		if (bulgeFilter3 != null) {
			bulgeFilter3.setRadius(floatA);
		}
		if (bulgeFilter4 != null) {
			bulgeFilter4.setRadius(floatA);
		}
	}

	class FilterAlienTimer extends TimerTask {
		final FilterAlien filter;

		FilterAlienTimer(FilterAlien f) {
			filter = f;

		}

		@Override
		public void run() {
			if (filter.bulgeFilter1 != null) {
				filter.floatA += filter.floatB;
				if (filter.floatA >= 1.0f) {
					filter.floatB *= -1;
					filter.floatA = 1.0f;
				} else if (filter.floatA <= 0.6f) {
					filter.floatB *= -1;
					filter.floatA = 0.6f;
				}
				filter.update();
			}
		}
	}
}
