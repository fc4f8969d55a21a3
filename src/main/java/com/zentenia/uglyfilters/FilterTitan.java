/*
 * Builds a GPU filter chain of a neutral contrast pass and a stretch distortion whose centre sits
 * on the image diagonal and can be animated. update sets the centre to 0.4 + 0.1 × phase on both
 * axes, so phase 1.0 to 1.2 moves it from 0.5 to 0.52. A daemon timer walks phase over that range
 * in 0.05 steps every 66 ms and calls update, until cancelTimer stops it.
 */
package com.zentenia.uglyfilters;

import android.graphics.PointF;

import com.lansatec.apps.funny.photo.R;
import com.zentenia.gpuimage.filters.GPUImageContrastFilter;
import com.zentenia.gpuimage.filters.GPUImageFilter;
import com.zentenia.gpuimage.filters.GPUImageFilterGroup;
import com.zentenia.gpuimage.filters.GPUImageStretchDistortionFilter;

import java.util.Timer;
import java.util.TimerTask;

public class FilterTitan extends Filter {

    private float aspectRatio = 1.0f;
    
    private Timer timer = null;
    
    private float phase = 1.0f;
    private float step = 0.05f;
    
    /**
     * A single point is reused for every centre update instead of being reallocated.
     */
    private PointF point = new PointF();
    
    private GPUImageStretchDistortionFilter distortionFilter = null;
    
    public FilterTitan(){
        super("titan", R.string.filtername_item_grain, R.drawable.highlights_on, true);
    }
    
    @Override
    public GPUImageFilter setStrength(int nStrength) {
        // Strength 0, 1 and any other value give 1.2, 1.1 and 1.0, which place the centre at about
        // 0.52, 0.51 and 0.50.
        if ( nStrength == 0 ){
            phase = 1.2f;
        }
        else if ( nStrength == 1 ){
            phase = 1.1f;
        }
        else{
            phase = 1.0f;
        }
        
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        
        filterGroup.addFilter(new GPUImageContrastFilter(1.0f));
        
        distortionFilter = new GPUImageStretchDistortionFilter();
        
        filterGroup.addFilter(distortionFilter);
        
        // Applies the strength centre at once; without this call the stretch would keep the
        // library's default centre.
        update();
        return filterGroup;	
	}
    
    public void setTimer(){
        cancelTimer();
        timer = new Timer(true);
        timer.scheduleAtFixedRate(new FilterTitanTimer(this), 0, 66);
    } 
    
    public void cancelTimer(){
        if ( timer != null ){
            timer.cancel();
            // Phase 1.0 puts the centre at (0.5, 0.5).
            phase = 1.0f;
        }
        timer = null;
        update();
    }
    
    private void update(){ 
        float pos = 0.4f + phase*0.1f;
        
        point.set(pos, pos);
        
       if ( distortionFilter != null ){
            distortionFilter.setCenter(point);  
        }
    }

    class FilterTitanTimer extends TimerTask {

        final FilterTitan filter;
        
        FilterTitanTimer(FilterTitan filter){
            
            this.filter = filter;
        }
        
        @Override
        public void run() {
            
            // From 1.2 with step 0.05, the first tick gives 1.25, which is clamped to 1.2 with
            // step -0.05. The walk then falls to about 1.0, flips, and rises again.
            filter.phase += filter.step;
            
            if ( filter.phase <= 1.0f ) {
                filter.step *= -1.0f;
                filter.phase = 1.0f;
            } else if ( filter.phase >= 1.2f ) {
                filter.step *= -1.0f;
                filter.phase = 1.2f;
            }
            
            filter.update();
        }
    };    
}
