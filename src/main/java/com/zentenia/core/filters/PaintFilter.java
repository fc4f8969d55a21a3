/*
 * A "paint" filter whose only setting is a path string. onSetParams reads it from the inherited
 * params map, and convertToJSON writes it back out as hand-built JSON; the filter reports no
 * native processing.
 */
package com.zentenia.core.filters;

import android.graphics.Bitmap;

import com.zentenia.core.Filter;

import java.util.Iterator;
import java.util.Map;

public class PaintFilter extends Filter {
	private static final long serialVersionUID = 1L;

	@Deprecated
	private static native void nativeProcessing(Bitmap bmp, int width, int height, int uniqueNum);
	
	private String path = "";
	
	public PaintFilter() {
		filterName = "paint";
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	@Override
	protected void onSetParams() {
		// Scans every entry and ignores any key other than "path"; if "path" is absent, the
		// previous value stays.
		Iterator<Map.Entry<String,String>> it = params.entrySet().iterator();
		
		while(it.hasNext()){
			Map.Entry<String, String> param = it.next();
			String name = param.getKey();
			String value = param.getValue();
			if(name.equals("path")) {
				path = value;
			} 
		}
	}
	
	@Override
	public boolean hasNativeProcessing() {
		return false;
	}

	@Override
	public String convertToJSON() {
		// For path "a/b" the result is {"type":"paint","params":[{"name":"path","value":"a/b"}]}.
		String json = "{";
		json += "\"type\":\"" + filterName + "\",";
		
		json += "\"params\":[";
		
		json +="{";
		json +="\"name\":\"path\",";
		json +="\"value\":\""+path+"\"";
		json +="}";
		
		json +="]";
		
		json +="}";
		
		return json;
	}

}
