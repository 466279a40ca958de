/*
 * Stand-in for the Baidu search SDK's GeoCodeResult (address to coordinates). The stand-in GeoCoder
 * makes no forward lookups, so only the error field of the base class exists.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
