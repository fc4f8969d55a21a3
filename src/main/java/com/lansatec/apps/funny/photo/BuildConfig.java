package com.lansatec.apps.funny.photo;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
