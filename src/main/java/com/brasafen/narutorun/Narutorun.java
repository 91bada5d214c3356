/*
 * Connects a Cocos2d-x Lua game on Android to Tapjoy offers, Umeng analytics and updates, and an
 * OpenAd score check. onCreate stores the activity in static fields so the static methods called
 * from Lua can reach it, connects Tapjoy and sets bAd. The reward path starts in showAD, whose
 * offers response sets mStatus. The next onResume then asks Tapjoy for the point balance, which
 * arrives in getUpdatePoints, is spent in full and is passed to the Lua handler registered through
 * initAD. exitGame and analysis are further Lua entry points: one shows a confirm dialog, the
 * other logs Umeng events.
 */
package com.brasafen.narutorun;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brasafen.ad.OpenAd;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoyOffersNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Narutorun extends Cocos2dxActivity implements TapjoyNotifier
{
	/**
	 * Assigned in onCreate, so static entry points that use it before then dereference null.
	 */
	static Narutorun mActivity;  
	
    static{
        // Loads the native library once, when the class loads and before any activity instance
        // exists.
        System.loadLibrary("game");
    }
	
	public static final String TAG = "ad";
	/**
	 * Stays -1 until an offers response arrives; onResume only queries points once this is
	 * positive.
	 */
	static int mStatus = -1;
	/**
	 * Lua function handle stored by initAD; -1 means none has been registered yet.
	 */
	static int adCallback = -1;
	static int mScore = 0;
	static boolean bAd = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Utils.actInstance = this;
		mActivity = this;
		// 友盟自动更新
		Log.w("", Narutorun.getDeviceInfo(mActivity));
		UmengUpdateAgent.update(this);
		
		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		connectFlags.put( "enable_logging","true" );	
		String tapjoyAppID =  "YOUR_TAPJOY_APP_ID";
		String tapjoySecretKey = "YOUR_TAPJOY_SECRET_KEY";
		TapjoyConnect.requestTapjoyConnect(getApplicationContext(), tapjoyAppID, tapjoySecretKey, connectFlags, new TapjoyConnectNotifier(){
			@Override
			public void connectSuccess() {
				Log.e(TAG,"Tapjoy connect call success.");
			}
			@Override
			public void connectFail() {
				Log.e(TAG,"Tapjoy connect call failed.");
			}

		});
		
		// bAd is only reassigned when OpenAd reports connected, otherwise it keeps its previous
		// value (false at start); a score of 0, a negative score or exactly 200 leaves it false.
		if(OpenAd.Connected(mActivity))
		{
			int score = OpenAd.getScore(mActivity);
			if(score > 0 && score != 200)
			{
				bAd = true;
			}
			else
				bAd = false;
		}
	}
    /**
     * Returns JSON with mac and device_id, where device_id falls back to the MAC and then to
     * ANDROID_ID when the previous value is empty; e.g. an empty telephony ID and a non-empty MAC
     * give device_id equal to the MAC. Any exception prints a trace and the method returns null.
     */
    public static String getDeviceInfo(Context context) {   
        try{   
          org.json.JSONObject json = new org.json.JSONObject();   
          android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context   
              .getSystemService(Context.TELEPHONY_SERVICE); 
          String device_id = tm.getDeviceId();  
          WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);   
          
          String mac = wifi.getConnectionInfo().getMacAddress();   
          json.put("mac", mac);   
          
          if( TextUtils.isEmpty(device_id) ){   
              device_id = mac;   
          }   
          
          if( TextUtils.isEmpty(device_id) ){   
              device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),    
                        android.provider.Settings.Secure.ANDROID_ID);   
          }   
          
          json.put("device_id", device_id);   
          
          return json.toString();   
        }catch(Exception e){   
          e.printStackTrace();   
        }   
        return null;   
   }   
    /**
     * Records the Lua callback handle for later reward delivery and returns the flag computed in
     * onCreate; key is not read.
     */
    public static boolean initAD(String key, int nHandler)
    {
    	adCallback = nHandler;
    	Log.w("", ""+adCallback);
    	return bAd;
    }
    
    public static void showAD(int mode)
    {
    	// Nothing is reported to Lua here; success only sets mStatus, which onResume acts on.
    	TapjoyConnect.getTapjoyConnectInstance().showOffers(new TapjoyOffersNotifier(){
			@Override
	    	public void getOffersResponse() {
				mStatus = 1;
			}
			@Override
	    	public void getOffersResponseFailed(String error) {
	    	}
    	});
    }
    
    public static void analysis(String event, String param)
    {
    	Log.w("analysis", "event:" + event +"  arg:" + param);
    	// An empty event is dropped; an empty param sends the event with no value.
    	if ( !"".equals(event)) {
    		if ( !"".equals(param)) {
    			Log.w("MobclickAgent.onEvent", "1");
    			MobclickAgent.onEvent(mActivity, event, param);
    			Log.w("MobclickAgent.onEvent", "2");
    		} else {
    			MobclickAgent.onEvent(mActivity, event);
    		}
		}
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
    
    protected void onResume() {
    	super.onResume();
    	if (mStatus > 0)
    	{
			Log.w("onResume:", "onResume");
    		// Passes the activity as TapjoyNotifier, so the balance comes back through
    		// getUpdatePoints.
    		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(mActivity);
    	}
		MobclickAgent.onResume(this);
	}
    
    public static void exitGame(final String title, final String msg)
    {
    	// AlertDialog has to be built on the UI thread, so the builder runs inside runOnUiThread
    	// whatever thread calls this.
    	mActivity.runOnUiThread(new Runnable() {
            public void run() 
            {
            	AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(title);
                builder.setMessage(msg);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton) 
                    {
                    	// The Lua global exitGame gets the literal "ENTER" here and "CANCLE" from
                    	// the neutral button.
                    	Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("exitGame", "ENTER");
                    }
                });
                builder.setNeutralButton("取消", new DialogInterface.OnClickListener()
                {
                	public void onClick(DialogInterface dialog, int whichButton) 
                    {
                    	Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("exitGame", "CANCLE");
                    }
                });
                builder.show();
            }
        });
    }
    

	/**
	 * Spends the whole reported balance, then hands mScore (not the spend callback's own
	 * pointTotal) to the Lua handler as a string, only when positive; e.g. pointTotal 50 spends 50
	 * and Lua receives "50".
	 */
	public void getUpdatePoints(String currencyName, int pointTotal) {
		Log.i(TAG,"currencyName: " + currencyName);
		Log.i(TAG,"pointTotal: " + pointTotal);
		mScore = pointTotal;
		TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pointTotal, new TapjoySpendPointsNotifier(){
			public void getSpendPointsResponse(String currencyName, int pointTotal) {
				if (mScore > 0)
		    		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(adCallback, ""+ mScore);
	    	}
			@Override
	    	public void getSpendPointsResponseFailed(String error) {
	    	}
    });
	}

	/**
	 * A failed balance query is ignored, so Lua gets no callback.
	 */
	public void getUpdatePointsFailed(String error) {
		
	}    
}
