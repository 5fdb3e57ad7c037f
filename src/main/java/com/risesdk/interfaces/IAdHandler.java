/*
 * Every callback takes varargs, so a provider may pass nothing or pass an object such as a
 * placement id.
 */
package com.risesdk.interfaces;

/**
 * What an ad tells the game: each callback takes whatever the provider passes along.
 */
public interface IAdHandler {
	void onFailed(Object... msgs);

	void onLoaded(Object... msgs);

	void onHide(Object... msgs);

	void onClick(Object... msgs);

	void onShow(Object... msgs);
}
