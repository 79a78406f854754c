package com.nortetor.android.handa;

/**
 * A null check that hands back its argument, as Objects.requireNonNull does.
 */
public final class SaveClip$$ExternalSyntheticBackport2 {

	public static <T> T m(T value) {
		if (value == null) {
			throw new NullPointerException();
		}
		return value;
	}
}
