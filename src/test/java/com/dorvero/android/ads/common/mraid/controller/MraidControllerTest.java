package com.dorvero.android.ads.common.mraid.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;

import com.dorvero.android.ads.LocalServer;
import com.dorvero.android.ads.api.AdWebView;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.webview.WebViewFullscreenActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MraidControllerTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final ShadowActivity shadowActivity = shadowOf(activity);
	private final VmaxAdView adView = new VmaxAdView(activity, VmaxAdView.UX_BANNER);
	/**
	 * Grows across a test; command checks its last entry, and some tests read earlier entries by
	 * their offset from the end.
	 */
	private final List<String> js = new ArrayList<>();
	private final AdWebView webView = new AdWebView(activity) {
		@Override
		public void evaluateJavascript(String script, ValueCallback<String> callback) {
			js.add(script);
		}
	};
	/**
	 * Starts non-null so that a null after controller("") shows the callback ran and passed null,
	 * rather than never running.
	 */
	private String content = "unset";

	private MraidController controller(String html, Map<String, String> headers) {
		MraidController controller = new MraidController(html, headers, loaded -> content = loaded, adView);
		// The HTML is handed on through the main looper, so without this idle content would still
		// hold its previous value.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private MraidController controller() {
		// Puts the recording web view inside the ad view and makes that the activity's content,
		// the layout that expand and resize move the web view out of and back into.
		adView.addView(webView);
		activity.setContentView(adView);
		return controller("<div>ad</div>", null);
	}

	private void command(MraidController controller, String function, String args) {
		String url = ("mraid://{'functionName': '" + function + "', 'args': " + args + "}").replace('\'', '"');
		controller.handleMraidCommand(url);
		// Every handled command must leave this reply as the most recent script at the moment it
		// returns.
		assertEquals("window.mraidbridge.nativeCallComplete('" + url + "');", js.get(js.size() - 1));
	}

	private void resolve(String uri) {
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)),
				new ResolveInfo());
	}

	@Test
	public void htmlIsHandedOnWrappedWithTheMraidScript() {
		controller();
		// Without the cache-disabling header the creative is wrapped in html tags, after a script
		// setting the caching flag and then the bridge script.
		assertTrue(content, content.startsWith("<html><script>var vservIsCachingEnabled=1;</script><script>"));
		assertTrue(content.contains("window.mraidbridge = {"));
		assertTrue(content.endsWith("</script><div>ad</div></html>"));

		// With the header set and markup already in html tags, the scripts follow the creative and
		// the caching flag is absent.
		controller("<html><p>x</p></html>", Map.of("X-VSERV-DISABLE-MEDIACACHE", "1"));
		assertTrue(content.startsWith("<html><p>x</p></html><script>"));
		assertTrue(content.endsWith("})();\n</script>"));

		controller("", null);
		// Empty markup gives null to the callback.
		assertNull(content);
	}

	@Test
	public void openStartsTheRightActivity() {
		MraidController controller = controller();
		command(controller, "open", "{url: 'http://localhost/page'}");
		Intent page = shadowActivity.getNextStartedActivity();
		// An http link opens in the full-screen web view activity and marks the ad view's click as
		// tracked.
		assertEquals(WebViewFullscreenActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://localhost/page", page.getStringExtra("url"));
		assertTrue(adView.isClickTracked);
		command(controller, "open", "{url: 'localhost/page'}"); // no scheme
		// A link without a scheme still goes to that activity, passed on unchanged.
		assertEquals("localhost/page", shadowActivity.getNextStartedActivity().getStringExtra("url"));

		command(controller, "open", "{url: 'tel:123'}");
		command(controller, "open", "{url: 'sms:123;body=hi%20there'}");
		command(controller, "open", "{url: 'market://details?id=x'}");
		assertNull("nothing handles tel, sms or market links yet", shadowActivity.getNextStartedActivity());

		// Once resolvers are registered, the same three kinds of link start activities.
		resolve("tel:");
		resolve("sms:");
		resolve("http://");
		command(controller, "open", "{url: 'tel:123'}");
		assertEquals("tel:123", shadowActivity.getNextStartedActivity().getDataString());
		command(controller, "open", "{url: 'sms:%2B91123;body=hi%20there'}");
		Intent sms = shadowActivity.getNextStartedActivity();
		// The number keeps its percent escape in the data URI, while the text after ";body=" is
		// decoded into the sms_body extra.
		assertEquals("sms:%2B91123 hi there", sms.getDataString() + " " + sms.getStringExtra("sms_body"));
		command(controller, "open", "{url: 'market://details?id=x'}");
		Intent market = shadowActivity.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " market://details?id=x", market.getAction() + " " + market.getDataString());
	}

	@Test
	public void videoCalendarAndPicture() throws Exception {
		MraidController controller = controller();
		command(controller, "playVideo", "{uri: 'http://localhost/v.mp4'}");
		Intent video = shadowActivity.getNextStartedActivity();
		assertEquals("android.intent.action.VIEW http://localhost/v.mp4 video/*",
				video.getAction() + " " + video.getDataString() + " " + video.getType());

		// Start and end are parsed with their offsets into epoch milliseconds; the asserted values
		// differ by 5,400,000 ms, the 90 minutes from 10:00 to 11:30, and the end shows a time
		// without seconds is accepted.
		command(controller, "createCalendarEvent", "{start: '2024-05-01T10:00:00+0000', end: '2024-05-01T11:30+0000',"
				+ " location: 'Delhi', summary: 'Mushaira', description: 'Evening'}");
		Intent event = shadowActivity.getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT + " 1714557600000 1714563000000 Mushaira Delhi Evening",
				event.getAction() + " " + event.getLongExtra("beginTime", 0) + " " + event.getLongExtra("endTime", 0)
						+ " " + event.getStringExtra("title") + " " + event.getStringExtra("eventLocation") + " "
						+ event.getStringExtra("description"));
		// Without an end time no calendar activity starts.
		command(controller, "createCalendarEvent", "{start: '2024-05-01T10:00:00+0000', summary: 'no end'}");
		assertNull(shadowActivity.getNextStartedActivity());

		try (LocalServer server = new LocalServer()) {
			// The local server answers each request with its own path, so the stored file's
			// content proves its bytes came from this download.
			command(controller, "storePicture", "{uri: '" + server.url("/pics/rose.png") + "'}");
			// The file is expected in the public Pictures directory under the URL's last path
			// segment.
			File stored = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "rose.png");
			// The file may appear only after the command returns, so the test polls for it for up
			// to 5 seconds.
			for (long end = System.currentTimeMillis() + 5000; !stored.exists() && System.currentTimeMillis() < end;)
				Thread.sleep(20);
			assertEquals("/pics/rose.png", new String(Files.readAllBytes(stored.toPath())));
		}
	}

	@Test
	public void expandAndCloseMoveTheWebViewIntoAPopupAndBack() {
		MraidController controller = controller();
		// Asking for a custom close before expanding is what hides the built-in close button
		// checked below.
		command(controller, "usecustomclose", "{shouldUseCustomClose: 'true'}");
		command(controller, "expand", "{}");
		// Advances the main looper 300 ms so work the expand posted has run before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertSame(controller.rootLayout, webView.getParent());
		int close = activity.getResources().getIdentifier("iv_close_button", "id", activity.getPackageName());
		assertEquals(View.GONE, controller.rootLayout.findViewById(close).getVisibility());
		assertTrue(js.contains("window.mraidbridge.fireChangeEvent({state: 'expanded'});"));
		// Scripts sent during that idle come after command's nativeCallComplete reply, so the size
		// event is now the last one.
		assertTrue(js.get(js.size() - 1).startsWith("window.mraidbridge.fireChangeEvent({size: {width: "));

		command(controller, "close", "{}");
		// close puts the web view back in the ad view and reports the default state.
		assertSame(adView, webView.getParent());
		assertTrue(js.contains("window.mraidbridge.fireChangeEvent({state: 'default'});"));
	}

	@Test
	public void resizeUsesTheResizeProperties() {
		MraidController controller = controller();
		// With no resize properties set, resize leaves the web view in the ad view.
		command(controller, "resize", "{}");
		assertSame(adView, webView.getParent());

		command(controller, "setResizeProperties", "{resizeProperties: {width: '300', height: '250'}}");
		command(controller, "resize", "{}");
		assertSame(controller.rootLayout, webView.getParent());
		assertTrue(js.contains("window.mraidbridge.fireChangeEvent({state: 'resized'});"));
		// Resize, expand, resize again: one configuration receiver stays registered.
		command(controller, "expand", "{}");
		command(controller, "resize", "{}");
		assertEquals(1, shadowOf(activity.getApplication())
				.getReceiversForIntent(new Intent(Intent.ACTION_CONFIGURATION_CHANGED)).size());
	}

	@Test
	public void orientationPropertiesLockTheScreen() {
		MraidController controller = controller();
		command(controller, "setOrientationProperties",
				"{orientationProperties: {allowOrientationChange: 'true', forceOrientation: 'landscape'}}");
		// forceOrientation landscape sets the activity's requested orientation.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		String fired = "window.mraidbridge.fireChangeEvent({orientationProperties: {allowOrientationChange: true,"
				+ " forceOrientation: \"landscape\"}});";
		// The change event is second to last because command's nativeCallComplete reply always
		// comes last.
		assertEquals(fired, js.get(js.size() - 2));
		js.clear();
		command(controller, "getOrientationProperties", "{}");
		// After clearing, getOrientationProperties answers first with the same event the setter
		// fired, showing the properties were stored as set.
		assertEquals(List.of(fired), js.subList(0, 1));

		command(controller, "setOrientationProperties",
				"{orientationProperties: {allowOrientationChange: 'true', forceOrientation: 'portrait'}}");
		// A later setter call replaces the earlier lock.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}
}
