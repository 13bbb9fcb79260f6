package com.testing.unittesting;

import java.util.Comparator;

public class MyComparator implements Comparator<Long> {

	@Override
	public int compare(Long key1, Long key2) {

		// Sorts larger keys first. Equal keys compare as 0.
		return Long.compare(key2, key1);

	}
}
