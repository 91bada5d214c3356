// Stand-in for the Tapjoy offer wall SDK (an ad service, not rebuilt).
package com.tapjoy;

public interface TapjoyOffersNotifier
{
	void getOffersResponse();

	void getOffersResponseFailed(String error);
}
