package com.startapp.android.publish.simple.bloom;

/**
 * What every filter holds: the number of hash indexes set or checked per element.
 */
public class BloomFilterBase {
	protected int hashCount;
}
