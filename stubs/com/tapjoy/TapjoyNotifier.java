// Stand-in for the Tapjoy offer wall SDK (an ad service, not rebuilt).
package com.tapjoy;

public interface TapjoyNotifier
{
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
