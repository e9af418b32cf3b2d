/*
 * Builds the intents broadcast when routing info changes. All of them share the
 * ROUTINGINFO_CHANGED action and a data URI with the amzn scheme and the routinginfo authority;
 * only the path names what changed. The media-browse intent also carries the list of changed
 * attributes as an extra.
 */
package com.amazon.tv.routing.refresher;

import android.content.Intent;
import android.net.Uri;

import com.amazon.tv.device2.DeviceInfo;
import com.amazon.tv.karma.Contract;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless; every factory method returns a new Intent, so callers can change one without
 * affecting another.
 */
final class RoutingInfoBroadcast
{
	private static final String TAG = DeviceInfo.truncateTag("RoutingInfoChangedBroadcast");

	static Intent experienceIntent()
	{
		Uri uri = new Uri.Builder().scheme("amzn").authority("com.amazon.tv.routinginfo").appendPath("experience").build();
		return new Intent("com.amazon.tv.ROUTINGINFO_CHANGED", uri);
	}

	/**
	 * Checks every attribute before building and throws IllegalArgumentException for anything
	 * other than catalog token, geo context or media-browse endpoint. An empty list passes. The
	 * list is copied into a new ArrayList extra, so later changes to the caller's list do not
	 * reach the intent.
	 */
	static Intent mediaBrowseIntent(List<Contract.Attribute> attributeList)
	{
		for (Contract.Attribute attribute : attributeList) {
			switch (attribute) {
				case CATALOG_TOKEN:
				case GEO_CONTEXT:
				case MB_ENDPOINT:
					break;
				default:
					throw new IllegalArgumentException("A non-MB attribute given to get broadcast for MB changes");
			}
		}

		Uri uri = new Uri.Builder().scheme("amzn").authority("com.amazon.tv.routinginfo").appendPath("mediabrowse").build();
		Intent intent = new Intent("com.amazon.tv.ROUTINGINFO_CHANGED", uri);
		intent.putExtra("MB_ATTRIBUTES_CHANGED_LIST_EXTRA", new ArrayList(attributeList));
		return intent;
	}

	static Intent geoBasedExperienceIntent()
	{
		Uri uri = new Uri.Builder().scheme("amzn").authority("com.amazon.tv.routinginfo").appendPath("geoBasedExperience").build();
		return new Intent("com.amazon.tv.ROUTINGINFO_CHANGED", uri);
	}

	static Intent alexaExperienceIntent()
	{
		Uri uri = new Uri.Builder().scheme("amzn").authority("com.amazon.tv.routinginfo").appendPath("alexaExperience").build();
		return new Intent("com.amazon.tv.ROUTINGINFO_CHANGED", uri);
	}

	static Intent liveServicesIntent()
	{
		Uri uri = new Uri.Builder().scheme("amzn").authority("com.amazon.tv.routinginfo").appendPath("liveservices").build();
		return new Intent("com.amazon.tv.ROUTINGINFO_CHANGED", uri);
	}

	/**
	 * The key becomes the single path segment, so receivers can tell attributes apart by path.
	 * updateRoutingInfo passes endpoint map keys here, as well as geoContext and catalogToken.
	 */
	static Intent attributeIntent(String key)
	{
		Uri uri = new Uri.Builder().scheme("amzn").authority("com.amazon.tv.routinginfo").appendPath(key).build();
		return new Intent("com.amazon.tv.ROUTINGINFO_CHANGED", uri);
	}
}
