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
	private float floatA = 1.0f;
	private float floatB = -0.15f;

	private float aspectRatio = 1.0f;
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

	public GPUImageFilter setStrength(int step) {
		if (step == 0) {
			floatA = 0.4f;
		} else if (step == 1) {
			floatA = 0.7f;
		} else {
			floatA = 1.0f;
		}

		GPUImageFilterGroup g1 = new GPUImageFilterGroup();
		GPUImageFilter f1 = new GPUImageContrastFilter(1.0f);
		g1.addFilter(f1);

		bulgeFilter1 = new GPUImageBulgeDistortionFilter();
		bulgeFilter1.setCenter(new PointF(0.7f, 0.3f));
		bulgeFilter1.setRadius(0.1f);
		bulgeFilter1.setAspectRatio(aspectRatio);

		bulgeFilter2 = new GPUImageBulgeDistortionFilter();
		bulgeFilter2.setCenter(new PointF(0.7f, 0.65f));
		bulgeFilter2.setRadius(0.1f);
		bulgeFilter2.setAspectRatio(aspectRatio);

		bulgeFilter3 = new GPUImageBulgeDistortionFilter();
		bulgeFilter3.setCenter(new PointF(0.5f, 0.5f));
		bulgeFilter3.setRadius(0.125f);
		bulgeFilter3.setAspectRatio(aspectRatio);

		g1.addFilter(bulgeFilter1);
		g1.addFilter(bulgeFilter2);
		g1.addFilter(bulgeFilter3);

		update();

		return g1;
	}

	public void setTimer() {
		cancelTimer();
		timer = new Timer(true);
		timer.scheduleAtFixedRate(new FilterDinosaurTimer(this), 0, 66);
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
		center += dx;
		float max = 0.5f;
		float min = 0.4f;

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
			filter.update();
		}
	}
}
