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
	private float floatA = 1.0f;
	private float floatB = -0.1f;

	private float aspectRatio = 1.0f;

	private GPUImageBulgeDistortionFilter bulgeFilter = null;

	public FilterMouth() {
		super("mouth", R.string.filtername_item_saturation, R.drawable.grain_on, true);
	}

	public void setAspectRatio(float aRatio) {
		aspectRatio = aRatio;
	}

	public GPUImageFilter setStrength(int step) {
		if (step == 0) {
			floatA = 0.2f;
		} else if (step == 1) {
			floatA = 0.6f;
		} else {
			floatA = 1.0f;
		}

		GPUImageFilterGroup g1 = new GPUImageFilterGroup();
		GPUImageFilter f1 = new GPUImageContrastFilter(1.0f);
		g1.addFilter(f1);

		bulgeFilter = new GPUImageBulgeDistortionFilter();
		bulgeFilter.setCenter(new PointF(0.4f, 0.5f));
		bulgeFilter.setRadius(0.35f);
		bulgeFilter.setAspectRatio(aspectRatio);

		g1.addFilter(bulgeFilter);

		update();

		return g1;
	}

	public void setTimer() {
		cancelTimer();
		timer = new Timer(true);
		timer.scheduleAtFixedRate(new FilterMouthTimer(this), 0, 66);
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
		float radius = 0.6f * floatA;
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
			filter.floatA += filter.floatB;
			if (filter.floatA >= 1.0f) {
				filter.floatB *= -1;
				filter.floatA = 1.0f;
			} else if (filter.floatA <= 0.2f) {
				filter.floatB *= -1;
				filter.floatA = 0.2f;
			}
			filter.update();
		}
	}
}
