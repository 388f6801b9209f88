/*
 * Tests NativeAd built from JSON: its getters, the choice between the main link and the fallback,
 * which views receive clicks, how trackers fire, and the partner name reported under mediation.
 * Each ad gets a listener that appends "interact" and "leave" to events in call order. Each test
 * instance starts its own LocalServer to count tracker requests by path, and stopServer closes it
 * after each test. child adds a new view with a generated id to a parent.
 */
package com.dorvero.android.ads.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvero.android.ads.LocalServer;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final VmaxAdView adView = new VmaxAdView(activity, VmaxAdView.UX_BANNER);
	private final LocalServer server;
	private final List<String> events = new ArrayList<>();

	public NativeAdTest() throws Exception {
		server = new LocalServer();
	}

	@After
	public void stopServer() {
		server.close();
	}

	private NativeAd ad(String json) throws Exception {
		NativeAd ad = new NativeAd(new JSONObject(json), activity);
		ad.setAdListener(new VmaxAdListener() {
			@Override
			public void didInteractWithAd(VmaxAdView view) {
				events.add("interact");
			}

			@Override
			public void willLeaveApp(VmaxAdView view) {
				events.add("leave");
			}
		});
		return ad;
	}

	private View child(LinearLayout parent) {
		View view = new View(activity);
		view.setId(View.generateViewId());
		parent.addView(view);
		return view;
	}

	@Test
	public void gettersReadTheAdsFields() throws Exception {
		NativeAd ad = ad("{title: 'Shayari', ctaText: 'Install', rating: '4.5', imageIcon: 'http://i/icon.png',"
				+ " imageIcon_width: '48', imageIcon_height: '32', imageMain: 'http://i/main.png',"
				+ " imageMain_width: '1200', imageMain_height: '627'}");
		assertEquals("Shayari|Install|4.5", ad.getTitle() + "|" + ad.getCtaText() + "|" + ad.getRating());
		// A field absent from the JSON reads as null.
		assertNull(ad.getDesc());
		VmaxImage icon = ad.getIcon(), main = ad.getImageMain();
		// Width and height come from the imageIcon_width and imageIcon_height keys, and likewise
		// from the imageMain ones.
		assertEquals("http://i/icon.png 48x32", icon.url + " " + icon.width + "x" + icon.height);
		assertEquals("http://i/main.png 1200x627", main.url + " " + main.width + "x" + main.height);
	}

	@Test
	public void linkFallsBackOnlyWhenItCannotBeOpened() throws Exception {
		String market = "market://details?id=com.pelrovo";
		// With a fallback, a market link that nothing resolves gives the fallback, and an empty
		// link gives it too.
		assertEquals("http://f/", ad("{linkUrl: '" + market + "', linkFallback: 'http://f/'}").getLink());
		assertEquals("http://f/", ad("{linkUrl: '', linkFallback: 'http://f/'}").getLink());
		// Without a fallback the unresolved link itself is returned.
		assertEquals(market, ad("{linkUrl: '" + market + "'}").getLink());
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(market)), new ResolveInfo());
		// Once the package manager resolves the market link, it wins over the fallback.
		assertEquals(market, ad("{linkUrl: '" + market + "', linkFallback: 'http://f/'}").getLink());
	}

	@Test
	public void registeredViewsOpenTheLinkAndEachTrackerFiresOnce() throws Exception {
		// "/imp1" is listed twice so the test can show a repeated tracker URL is requested only
		// once.
		NativeAd ad = ad("{linkUrl: 'market://details?id=x', linkFallback: 'http://f/', impTrackers: ['"
				+ server.url("/imp1") + "', '" + server.url("/imp2") + "', '" + server.url("/imp1") + "'],"
				+ " clickTrackers: ['" + server.url("/click") + "']}");
		LinearLayout parent = new LinearLayout(activity);
		View cta = child(parent), title = child(parent);
		ad.registerViewForInteraction(adView, parent, parent, List.of(cta, title));
		cta.performClick();
		title.performClick();
		// Three distinct requests are expected, imp1, imp2 and the click tracker; awaitRequests
		// then waits a little longer so any extra request would be counted.
		server.awaitRequests(3);

		assertEquals(1, server.hits("/imp1"));
		assertEquals(1, server.hits("/imp2"));
		// The click tracker fires once though two views were clicked, while the listener still
		// hears every click.
		assertEquals(1, server.hits("/click"));
		assertEquals(List.of("interact", "leave", "interact", "leave"), events);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		// The market link is unresolved here, so the started intent views the fallback URL.
		assertEquals(Intent.ACTION_VIEW + " http://f/", opened.getAction() + " " + opened.getData());
	}

	@Test
	public void whichViewsGetTheClick() throws Exception {
		NativeAd ad = ad("{linkFallback: 'http://f/'}");
		LinearLayout parent = new LinearLayout(activity);
		View inside = child(parent), outside = child(new LinearLayout(activity));
		ad.registerViewForInteraction(adView, parent, parent, List.of(inside, outside));
		// A listed view outside the parent makes the registration attach nothing, so even the
		// inside view gets no listener.
		assertFalse(inside.hasOnClickListeners());

		ad.registerViewForInteraction(adView, parent, parent, null);
		// With no list, the parent's children become clickable.
		assertTrue(inside.hasOnClickListeners());

		View single = new View(activity);
		// A view passed in the third place takes clicks even outside the parent, and its click
		// starts the activity with FLAG_ACTIVITY_NEW_TASK set.
		ad.registerViewForInteraction(adView, parent, single, null);
		single.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void mediationNamesThePartner() throws Exception {
		NativeAd ad = ad("{}");
		StringBuilder names = new StringBuilder();
		// Three recognised class names map to short partner names; "Other" and null both give the
		// default name.
		for (String name : new String[] { "GooglePlayServicesNative", "InmobiNative", "FaceBookNative", "Other", null }) {
			ad.setMediation(name, null);
			names.append(ad.getNativeAdPartner()).append(' ');
		}
		assertEquals("admob inmobi facebook Vmax Vmax ", names.toString());
	}
}
