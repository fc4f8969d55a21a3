/*
 * Builds a GPU filter chain of a neutral contrast pass and two bulge distortions at mid-height, a
 * quarter and three quarters across the image, and can animate their scale. setStrength builds the
 * filters, and update writes -0.24 × phase into both scales. A daemon timer moves phase between
 * 0.6 and 1.0 every 66 ms and calls update, until cancelTimer stops it.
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

public class FilterNose extends Filter {

    /**
     * Read only when setStrength builds the bulges, so it must be set before that call.
     */
    private float aspectRatio = 1.0f;
    
    private Timer timer = null;
    
    private float phase = 1.0f;
    private float step = -0.1f;
    
    private GPUImageBulgeDistortionFilter bulgeFilter1 = null;
    private GPUImageBulgeDistortionFilter bulgeFilter2 = null;
   
    public FilterNose(){
        super("nose", R.string.filtername_item_blur, R.drawable.hardcore_off, true);
    }
    
    public void setAspectRatio(float aspectRatio){
        this.aspectRatio = aspectRatio;
    }
    
    @Override
	public GPUImageFilter setStrength(int nStrength) {
    	// Strength 0, 1 and any other value give 0.6, 0.8 and 1.0; the timer later changes only
    	// the scale, never this radius.
    	if ( nStrength == 0 ){
    		phase = 0.6f;
    	}
    	else if ( nStrength == 1 ){
    		phase = 0.8f;
    	}
    	else{
    		phase = 1.0f;
    	}
		GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        
        filterGroup.addFilter(new GPUImageContrastFilter(1.0f));
        
        bulgeFilter1 = new GPUImageBulgeDistortionFilter();
        bulgeFilter1.setCenter(new PointF(0.25f,0.5f));
        bulgeFilter1.setRadius(phase);
        bulgeFilter1.setAspectRatio(aspectRatio);
        
        bulgeFilter2 = new GPUImageBulgeDistortionFilter();
        bulgeFilter2.setCenter(new PointF(0.75f,0.5f));
        bulgeFilter2.setRadius(phase);
        bulgeFilter2.setAspectRatio(aspectRatio);
        
        filterGroup.addFilter(bulgeFilter1);
        filterGroup.addFilter(bulgeFilter2);
        
        // update is not called here, so the new bulges keep the library's default scale until
        // cancelTimer or a timer tick runs it.
        return filterGroup;	
	}
    
    public void setTimer(){
        cancelTimer();
        timer = new Timer(true);
        timer.scheduleAtFixedRate(new FilterNoseTimer(this), 0, 66);
    } 
    
    public void cancelTimer(){
        if ( timer != null ){
            timer.cancel();
            // Reset only when a timer existed, but update still runs with the current phase; for
            // example, phase 1.0 gives scale -0.24.
            phase = 1.0f;
        }
        timer = null;
        update();
    }
    
    private void update(){ 
        float scale = -0.24f*phase;
        
        if ( bulgeFilter1 != null ) bulgeFilter1.setScale(scale); 
        if ( bulgeFilter2 != null ) bulgeFilter2.setScale(scale);    
    }

    class FilterNoseTimer extends TimerTask {

        final FilterNose filter;
        
        FilterNoseTimer(FilterNose filter){
            
            this.filter = filter;
        }
        
        @Override
        public void run() {
            
            // From 1.0 with step -0.1, ticks give about 0.9, 0.8, 0.7 and then 0.6, where the step
            // flips to +0.1 and phase climbs back.
            filter.phase += filter.step;
            
            if ( filter.phase >= 1.0f ) {
                filter.step *= -1.0f;
                filter.phase = 1.0f;
            } else if ( filter.phase <= 0.6f ) {
                filter.step *= -1.0f;
                filter.phase = 0.6f;
            }
            
            filter.update();
        }
    };    
}
