/*
 * Gives each Robolectric test a fresh SDK. Before every test, freshProcess resets the static state
 * of the SDK's ad classes and of the ad library classes. A test then calls start with its
 * settings, and idle to let posted and delayed work run. Recorder is the handler passed to shows,
 * and it logs the callbacks in order.
 */
package com.landavo.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.risesdk.interfaces.IAdHandler;
import com.risesdk.main.RiseSdk;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the SDK the way the game's activity does, with the test's own settings. The SDK and the
 * stand-ins keep their state in statics, which live as long as Robolectric's class loader: each
 * test begins with them as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	/** Ids for AdMob and Facebook, two promoted apps; Unity and the native ads have no id. */
	static final String IDS = "'admob_id':'banner-1','admob_interstitial_id':'inter-1','facebook_banner_id':'fb-banner-1',"
			+ "'facebook_interstitial_id':'fb-inter-1','apps':[{'package':'com.example.one','name':'One'},{'package':'com.example.two','name':'Two'}]";

	/**
	 * The activity built by the last start call, which is also RiseSdk's context.
	 */
	Activity activity;

	@Before
	public void freshProcess() throws Exception {
		// Each class here holds static state that would otherwise leak from one test into the
		// next, including the noFill flags.
		for (String name : new String[] { "com.landavo.ads.InterstitialManager", "com.landavo.ads.AdmobInterstitial",
				"com.landavo.ads.FacebookInterstitialAd", "com.landavo.ads.FacebookNativeAd", "com.landavo.ads.UnityInterstitial",
				"com.landavo.ads.BannerManager", "com.landavo.ads.AdmobBanner", "com.landavo.ads.FacebookBannerAd",
				"com.landavo.ads.CrossPromo", "com.google.android.gms.ads.AdRequest", "com.facebook.ads.AdError",
				"com.unity3d.ads.UnityAds" }) {
			renewStatics(Class.forName(name));
		}
	}

	private static void renewStatics(Class<?> type) throws Exception {
		for (Field field : type.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (!Modifier.isStatic(modifiers)) {
				continue;
			}
			field.setAccessible(true);
			Object value = field.get(null);
			// Containers are emptied in place, because a final field can't be given a new one.
			if (value instanceof Map) {
				((Map<?, ?>) value).clear();
			} else if (value instanceof Collection) {
				((Collection<?>) value).clear();
			} else if (value instanceof InterstitialAdBase[]) {
				// Arrays of InterstitialAdBase are nulled entry by entry, and the array itself is
				// kept.
				Arrays.fill((Object[]) value, null);
			} else if (type.isInstance(value)) {
				// The singleton gets the instance fields of a newly built one.
				Constructor<?> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				Object fresh = constructor.newInstance();
				// Copies every instance field, including those declared in superclasses such as
				// InterstitialAdBase, so that the existing singleton, still held by its final
				// static, matches a newly built one.
				for (Class<?> level = type; level != Object.class; level = level.getSuperclass()) {
					for (Field member : level.getDeclaredFields()) {
						if (!Modifier.isStatic(member.getModifiers())) {
							member.setAccessible(true);
							member.set(value, member.get(fresh));
						}
					}
				}
			} else if (!Modifier.isFinal(modifiers)) {
				// Other non-final statics go back to false, 0 or null; final values of any other
				// kind are left alone.
				field.set(null, field.getType() == boolean.class ? false : field.getType().isPrimitive() ? 0 : null);
			}
		}
	}

	/** The game's activity and its start call, with these settings (single quotes for double). */
	Activity start(String settings) {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// For example, 'a':'b' becomes {"a":"b"}, so the settings can't contain an apostrophe.
		String json = "{" + settings.replace('\'', '"') + "}";
		// Runs the same path as the game, only with the settings read from memory instead of the
		// asset.
		RiseSdk.onCreate(activity, new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
		return activity;
	}

	static void idle(int seconds) {
		// Advances the main looper's clock, running everything posted or delayed within that many
		// seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Records each callback by name, with the first thing passed along. */
	static class Recorder implements IAdHandler {
		final List<String> heard = new ArrayList<String>();
		final List<Object> firstArgs = new ArrayList<Object>();

		private void hear(String name, Object[] msgs) {
			heard.add(name);
			// Null when a callback passed nothing, so heard and firstArgs always stay the same
			// length.
			firstArgs.add(msgs.length > 0 ? msgs[0] : null);
		}

		@Override
		public void onFailed(Object... msgs) {
			hear("onFailed", msgs);
		}

		@Override
		public void onLoaded(Object... msgs) {
			hear("onLoaded", msgs);
		}

		@Override
		public void onHide(Object... msgs) {
			hear("onHide", msgs);
		}

		@Override
		public void onClick(Object... msgs) {
			hear("onClick", msgs);
		}

		@Override
		public void onShow(Object... msgs) {
			hear("onShow", msgs);
		}
	}
}
