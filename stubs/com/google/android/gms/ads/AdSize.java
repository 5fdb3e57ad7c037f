// Stand-in for AdMob's AdSize: the banner sizes in dp; a width of -1 spans the screen. Not Google's code.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize LARGE_BANNER = new AdSize(320, 100);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
	public static final AdSize FULL_BANNER = new AdSize(468, 60);
	/**
	 * Fixed 50 dp high; AdMob's smart banner height follows the screen size.
	 */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);
	public static final AdSize LEADERBOARD = new AdSize(728, 90);
	public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
