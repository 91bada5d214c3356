package com.brasafen.narutorun;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NarutorunTest {

	static String logged(String tag) {
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			all.append(item.msg).append('\n');
		return all.toString();
	}

	@Test
	public void startRunsOnCreateToTheEnd() {
		Narutorun activity = Robolectric.buildActivity(Narutorun.class).setup().get();
		assertSame(activity, Utils.actInstance);
		assertTrue(logged("UmengUpdateAgent").contains("update com.brasafen.narutorun"));
		assertTrue(logged(Narutorun.TAG).contains("Tapjoy connect call success."));
	}
}
