/*
 * A Robolectric shadow that stands in for Android's Geocoder so reverse lookups in tests answer
 * from a fixed list of Hefei addresses. getFromLocation returns the entries lying within 1e-4
 * degrees of the asked point on both axes. Any other point gives an empty list.
 */
package com.qj.qqjiapei;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The device's geocoder in the tests (a Robolectric shadow): knows the places in Hefei the tests stand at, nothing elsewhere. */
@Implements(Geocoder.class)
public class Places {
	/**
	 * The points lie at least 0.0038 degrees apart on one axis, so a lookup matches at most one
	 * entry.
	 */
	static final List<Address> KNOWN = Arrays.asList(
			place(31.8462, 117.2305, "蜀山区", "长江西路", "100号"),
			place(31.80, 117.25, "包河区", "徽州大道", "8号"),
			place(31.72, 117.16, "政务区", "潜山路", "38号"),
			place(31.865, 117.255, "高新区", "天达路", "45号"),
			place(31.85, 117.25, "蜀山区", "长江西路", "1号"),
			place(31.80, 117.20, "包河区", "望湖路", "1号"));

	/**
	 * The first address line is the province and city prefix followed by district, street and
	 * number, e.g. "安徽省合肥市蜀山区长江西路100号" for the first entry.
	 */
	static Address place(double lat, double lng, String district, String street, String no) {
		Address a = new Address(Locale.CHINA);
		a.setLatitude(lat);
		a.setLongitude(lng);
		a.setSubLocality(district);
		a.setThoroughfare(street);
		a.setSubThoroughfare(no);
		a.setAddressLine(0, "安徽省合肥市" + district + street + no);
		return a;
	}

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double lat, double lng, int max) {
		List<Address> out = new ArrayList<Address>();
		for (Address a : KNOWN) {
			if (Math.abs(a.getLatitude() - lat) < 1e-4 && Math.abs(a.getLongitude() - lng) < 1e-4) {
				out.add(a);
			}
		}
		return out;
	}
}
