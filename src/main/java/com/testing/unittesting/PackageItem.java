package com.testing.unittesting;

import java.util.Comparator;

public class PackageItem implements Comparator<PackageItem> {

	public long installTime;
	public String pacakgeName;

	@Override
	public int compare(PackageItem obj1, PackageItem obj2) {
		// Newest install first. Equal install times give 0.
		return Long.compare(obj2.installTime, obj1.installTime);
	}

}
