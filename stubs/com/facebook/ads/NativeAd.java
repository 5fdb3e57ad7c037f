// Stand-in for Audience Network's NativeAd: only the cache flag that loads take. Not Facebook's code.
package com.facebook.ads;

public class NativeAd {
	public enum MediaCacheFlag {
		ALL
	}
}
