/*
 * A sliding toolbar with pencil, eraser, undo, redo, OK and Cancel buttons, inflated from one
 * layout by every constructor. Clicks go to an optional OnPaintButtonListener and an optional
 * IOkCancelListener, and pencil and eraser also swap their icons so only one looks active.
 * showPanel and hidePanel play the bar animations, showPanel registers this panel as current with
 * the manager and hides the previous one, and both notify the state listener. getPanelInfo and the
 * product methods need the structure and panel name to be set first.
 */
package com.zentenia.panels;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.smsbackupandroid.lib.R;
import com.zentenia.panels.okcancel.IOkCancel;
import com.zentenia.panels.okcancel.IOkCancelListener;

import java.util.List;

public class PaintPanel extends RelativeLayout implements IPanel, IOkCancel {

	/**
	 * Kept so showPanel and hidePanel can load their animations.
	 */
	private Context context;
	private View btnPencil;
	private View btnEraser;

	private  View btnUndo;
	private  View btnRedo;
	private PanelManager manager;
	private IPanel RootPanel;
	private Structure structure;
	private String panelName;
	private PanelInfo panelInfo;
	public ButtonPanel.OnStateListener onStateListener;
	private OnPaintButtonListener onPaintButtonListener;
	private IOkCancelListener listener;

	/**
	 * Stored and reported by isViewsEnabled; the button handlers here do not consult it.
	 */
	private boolean enableViews = true;
	
	public PaintPanel(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.panel_paint, this);
		findViews();
	}

	public PaintPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.panel_paint, this);
		findViews();

	}

	public PaintPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.panel_paint, this);
		findViews();
	}
	
	public void setOnPaintButtonListener(OnPaintButtonListener onPaintButtonListener) {
		this.onPaintButtonListener = onPaintButtonListener;
	}
	@Override
	public void setPanelInfo(PanelInfo pi) {
		panelInfo = pi;
		
	}

	@Override
	public String getAction() {
		return panelInfo.getAction();
	}

	@Override
	public int getPriority() {
		return panelInfo.getPriority();
	}

	@Override
	public String getActionGroup() {
		return panelInfo.getActionGroup();
	}
	
	/**
	 * Must run after inflation, because it looks up ids inside the inflated layout; any id that is
	 * absent would make the setOnClickListener calls throw.
	 */
	public void findViews() {
		btnPencil = findViewById(R.id.btnPencil);
		btnEraser = findViewById(R.id.btnEraser);
		btnUndo = findViewById(R.id.btnUndo);
		btnRedo = findViewById(R.id.btnRedo);
		
		// The icons switch even when no paint listener is set.
		btnPencil.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onPaintButtonListener != null) {
					onPaintButtonListener.onPencil();
				}
				((ImageView) btnPencil).setImageResource(R.drawable.pencil_on);
				((ImageView) btnEraser).setImageResource(R.drawable.eraser_off);
			}
		});
		
		btnEraser.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (onPaintButtonListener != null) {
					onPaintButtonListener.onEraser();
				}
				((ImageView) btnPencil).setImageResource(R.drawable.pencil_off);
				((ImageView) btnEraser).setImageResource(R.drawable.eraser_on);				
			}
		});
		
		btnUndo.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (onPaintButtonListener != null) {
					onPaintButtonListener.onUndo();
				}		
			}
		});
		
		btnRedo.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (onPaintButtonListener != null) {
					onPaintButtonListener.onRedo();
				}		
			}
		});
		
		// OK and Cancel report through the listener given to setListener, and do nothing while it
		// is null.
		View btnOK = findViewById(R.id.btnOK);
		View btnCancel = findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onCancel();
				}
			}
		});
		btnOK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null) {
					// Sends the current lock flag along with the confirmation.
					listener.onLocked(locked);
				}
			}
		});
	}
	
	private void addViews() {
		loadStandartViews();
		
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void loadStandartViews() {
	}
	
	public PanelInfo getPanelInfo() {
		// Walks the list from the end, so if several entries share the name the last one wins; it
		// returns null when none matches and needs structure to be non-null.
		for (int i=structure.getPanelsInfo().size()-1; i >= 0; i--) {
			PanelInfo pi = structure.getPanelsInfo().get(i);
			if(pi.getName().equals(panelName)){
				return pi;
			}
		}
		return null;
	}


	@Override
	public void setPanelManager(PanelManager manager) {
		this.manager = manager;
		
	}

	@Override
	public void setRootPanel(IPanel Root) {
		RootPanel = Root;
	}

	@Override
	public Structure getStructure() {
		return structure;
	}
	
	@Override
	public void setStructure(Structure structure){
		this.structure = structure;
		// Views are loaded only for a non-null structure, so passing null just clears the field.
		if(structure != null)
		addViews();
		
		
	}
	
	@Override
	public PanelManager getPanelManager(){
		return manager;
	}
	
	@Override
	public IPanel getRootPanel() {
		return RootPanel;
	}
	
	@Override
	public void setPanelName(String panelName){
		this.panelName = panelName;
	}
	
	@Override
	public String getPanelName(){
		return panelName;
	}
	
	@Override
	public void showPanel(IPanel hidePanel) {
		Log.d("AAA", "show SliderPanel");
		// Brought to the front before it becomes visible, so it draws above its siblings during
		// the show animation.
		bringToFront();
		
		@SuppressWarnings("static-access")
		Animation anim1 = AnimationUtils.loadAnimation(context, R.anim.showbar);
		setVisibility(View.VISIBLE);
		startAnimation(anim1);
		// Requires setPanelManager to have been called first, or this throws.
		getPanelManager().setCurrPanel(this);

		((ImageView) btnPencil).setImageResource(R.drawable.pencil_on);
		((ImageView) btnEraser).setImageResource(R.drawable.eraser_off);
		// The previous panel is hidden only after this one has become current.
		if(hidePanel!=null){
			hidePanel.hidePanel();
		}
		// onShow always receives null from this panel.
		if(onStateListener!=null)
			onStateListener.onShow(null);
	
	}
	
	@Override
	public void hidePanel() {
		Log.d("AAA", "hide SilderPanel");
		@SuppressWarnings("static-access")
		Animation anim1 = AnimationUtils.loadAnimation(context, R.anim.hidebar);
		startAnimation(anim1);
		
		setVisibility(View.GONE);
		if(onStateListener!=null)
			onStateListener.onHide();
	
	}
	
	@Override
	public String getPanelType() {
		return "paint_panel";
	}
	
	@Override
	public void enableViews() {
		enableViews = true;
	}

	@Override
	public void disableViews() {
		enableViews = false;
	}
	
	@Override
	public boolean isViewsEnabled() {
		return enableViews;
	}
	@Override
	public void restoreOriginal() {		
	}
	
	@Override
	public void restoreOriginal(boolean changes) {		
	}
	
	public void setProgress(int seekBarValue) {
	}
	
	/**
	 * Drawing-tool callbacks, each called from its own button's click handler.
	 */
	public interface OnPaintButtonListener{
		public void onPencil();
		public void onEraser();
		public void onUndo();
		public void onRedo();
	}
	
	/**
	 * Lock state passed along with OK; it starts false.
	 */
	private boolean locked = false;
	@Override
	public void unlockAll() {
		locked = false;
	}
	@Override
	public void unlockByProductId(String productId) {
		// Throws if no panel info matches the name, or if the match is not a SliderPanelInfo; the
		// flag is cleared when the id appears one or more times.
		List<String> productIds = ((SliderPanelInfo)getPanelInfo()).getProductIds();
		for(int i = 0; i < productIds.size(); i++) {
			if(productIds.get(i).equals(productId)) {
				locked = false;
			}
		}
	}
	/**
	 * Same lookup and cast rules as unlockByProductId.
	 */
	public List<String> getProductIds() {
		return ((SliderPanelInfo)getPanelInfo()).getProductIds();
	}
	public boolean isLocked() {
		return locked;
	}
	@Override
	public void setListener(IOkCancelListener listener) {
		this.listener = listener;
	}

	@Override
	public void setTargetItem(int i) {
		
	}
	@Override
	public void setOnStateListener(ButtonPanel.OnStateListener onStateListener) {
		this.onStateListener = onStateListener;
		
	}
}
