// Stand-in for Audience Network's NativeAdView: only the template heights. Not Facebook's code.
package com.facebook.ads;

public class NativeAdView {
	public enum Type {
		HEIGHT_400(400);

		final int height;

		Type(int height) {
			this.height = height;
		}
	}
}
