package com.landavo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.landavo.ads.BannerManager;
import com.landavo.ads.InterstitialManager;
import com.risesdk.interfaces.IAdHandler;
import com.risesdk.main.RiseSdk;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the game's part under Robolectric: starts the SDK with the shipped settings, shows a
 * banner and an interstitial, and prints what the SDK tells the game and what the window holds.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	/**
	 * Echoes every callback as label, callback name and arguments: onLoaded() with no arguments on
	 * the banner printer prints "banner onLoaded []".
	 */
	static class Printer implements IAdHandler {
		private final String ad;

		Printer(String ad) {
			this.ad = ad;
		}

		private void print(String callback, Object[] msgs) {
			System.out.println(ad + " " + callback + " " + Arrays.toString(msgs));
		}

		public void onFailed(Object... msgs) { print("onFailed", msgs); }
		public void onLoaded(Object... msgs) { print("onLoaded", msgs); }
		public void onHide(Object... msgs) { print("onHide", msgs); }
		public void onClick(Object... msgs) { print("onClick", msgs); }
		public void onShow(Object... msgs) { print("onShow", msgs); }
	}

	@Test
	public void play() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		RiseSdk.onCreate(game);
		BannerManager.getInstance().showBanner(game, "MB", new Printer("banner"));
		// The game plays a while, then pauses: the placement "pause" of the settings.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		InterstitialManager.getInstance().show(new Printer("interstitial"), "pause");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		System.out.println("The game's window holds:");
		print(game.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
		// Sizes are in pixels and the position is relative to the parent; a 320x50 dp AdMob BANNER
		// at density 2 would print 640x100.
		System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight() + " at " + view.getLeft() + "," + view.getTop() + text);
		// Recurses into every child depth-first, indenting two more spaces per level.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
