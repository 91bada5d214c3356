// Stand-in for the Tapjoy offer wall SDK (an ad service, not rebuilt).
package com.tapjoy;

public interface TapjoyConnectNotifier
{
	void connectSuccess();

	void connectFail();
}
