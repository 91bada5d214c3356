// Stand-in for the Tapjoy offer wall SDK (an ad service, not rebuilt): connecting succeeds, the offer
// wall answers with a response, and the points balance starts at 0; only awardTapPoints adds to it.
package com.tapjoy;

import java.util.Hashtable;

import android.content.Context;

public class TapjoyConnect
{
	public static final String CURRENCY_NAME = "points";

	private static TapjoyConnect instance;

	private int tapPoints = 0;

	public static void requestTapjoyConnect(Context context, String appID, String secretKey, Hashtable<String, Object> flags, TapjoyConnectNotifier notifier)
	{
		instance = new TapjoyConnect();
		notifier.connectSuccess();
	}

	public static TapjoyConnect getTapjoyConnectInstance()
	{
		return instance;
	}

	public void showOffers(TapjoyOffersNotifier notifier)
	{
		notifier.getOffersResponse();
	}

	public void getTapPoints(TapjoyNotifier notifier)
	{
		notifier.getUpdatePoints(CURRENCY_NAME, tapPoints);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier)
	{
		if (amount < 0 || amount > tapPoints)
		{
			notifier.getSpendPointsResponseFailed("Balance too low: " + tapPoints);
			return;
		}
		tapPoints -= amount;
		notifier.getSpendPointsResponse(CURRENCY_NAME, tapPoints);
	}

	public void awardTapPoints(int amount)
	{
		tapPoints += amount;
	}
}
