package com.testing.unittesting;

import java.util.Comparator;

public class MyComparator implements Comparator<Long> {

	@Override
	public int compare(Long key1, Long key2) {

		// Sorts larger keys first. This never returns 0, so equal keys compare as 1.
		return key1 > key2 ? -1 : 1;

	}
}
