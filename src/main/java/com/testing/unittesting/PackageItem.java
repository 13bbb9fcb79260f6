package com.testing.unittesting;

import java.util.Comparator;

public class PackageItem implements Comparator<PackageItem> {

	public long installTime;
	public String pacakgeName;

	@Override
	public int compare(PackageItem obj1, PackageItem obj2) {
		// Newest install first. Equal install times give 1, never 0.
		return obj1.installTime > obj2.installTime ? -1 : 1;
	}

}
