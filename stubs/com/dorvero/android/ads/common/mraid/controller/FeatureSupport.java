// Stand-in for the Vmax ad SDK's FeatureSupport (not served by any registry): the MRAID "supports" property.
package com.dorvero.android.ads.common.mraid.controller;

public class FeatureSupport extends MraidProperty {
	private boolean sms, tel, calendar, storePicture, inlineVideo;

	public FeatureSupport setSms(boolean sms) {
		this.sms = sms;
		return this;
	}

	public FeatureSupport setTel(boolean tel) {
		this.tel = tel;
		return this;
	}

	public FeatureSupport setCalendar(boolean calendar) {
		this.calendar = calendar;
		return this;
	}

	public FeatureSupport setStorePicture(boolean storePicture) {
		this.storePicture = storePicture;
		return this;
	}

	public FeatureSupport setInlineVideo(boolean inlineVideo) {
		this.inlineVideo = inlineVideo;
		return this;
	}

	@Override
	public String toString() {
		return "supports: {sms: " + sms + ", tel: " + tel + ", calendar: " + calendar + ", storePicture: "
				+ storePicture + ", inlineVideo: " + inlineVideo + "}";
	}
}
