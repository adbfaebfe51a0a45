// Host fix: Robolectric's own TabHost shadow keeps tabs in a list and adds no tab views to the
// TabWidget; this shadow implements nothing, so the real TabHost and TabSpec run, as on a device.
package com.qualatia.musichero.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
	@Implements(TabHost.TabSpec.class)
	public static class ShadowRealTabSpec {
	}
}
