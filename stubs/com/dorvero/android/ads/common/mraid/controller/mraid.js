// Stand-in for the Vmax ad SDK's bundled mraid.js (not served by any registry): window.mraid, and the window.mraidbridge MraidController calls.
(function () {
	var props = {state: 'loading'}, listeners = {};
	function fire(event, args) {
		(listeners[event] || []).slice().forEach(function (l) { l.apply(null, args || []); });
	}
	function call(name, args) {
		window.location = 'mraid://' + JSON.stringify({functionName: name, args: args || {}});
	}
	window.mraidbridge = {
		fireChangeEvent: function (changes) {
			for (var key in changes) props[key] = changes[key];
			if ('state' in changes) fire('stateChange', [props.state]);
			if ('size' in changes) fire('sizeChange', [props.size.width, props.size.height]);
			if ('viewable' in changes) fire('viewableChange', [props.viewable]);
		},
		fireReadyEvent: function () { fire('ready'); },
		nativeCallComplete: function (command) {}
	};
	window.mraid = {
		getVersion: function () { return '2.0'; },
		getState: function () { return props.state; },
		getPlacementType: function () { return props.placementType; },
		isViewable: function () { return props.viewable; },
		supports: function (feature) { return !!(props.supports || {})[feature]; },
		addEventListener: function (event, l) { (listeners[event] = listeners[event] || []).push(l); },
		removeEventListener: function (event, l) {
			var ls = listeners[event] || [], i = ls.indexOf(l);
			if (i >= 0) ls.splice(i, 1);
		},
		open: function (url) { call('open', {url: url}); },
		close: function () { call('close'); },
		expand: function () { call('expand'); },
		resize: function () { call('resize'); },
		useCustomClose: function (b) { call('usecustomclose', {shouldUseCustomClose: String(b)}); },
		setResizeProperties: function (p) { call('setResizeProperties', {resizeProperties: p}); },
		setOrientationProperties: function (p) { call('setOrientationProperties', {orientationProperties: p}); },
		playVideo: function (uri) { call('playVideo', {uri: uri}); },
		storePicture: function (uri) { call('storePicture', {uri: uri}); },
		createCalendarEvent: function (e) { call('createCalendarEvent', e); }
	};
})();
