/*
 * A background service that turns Cocos debug output off and then makes sure the reminder database
 * exists, copying the bundled copy into place when the check fails. It offers no binding.
 */
package com.veltevan.remind;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.cocos2dx.lib.Cocos2dxActivity;

public class remindService extends Service{
	final static int DB_VER=1;
	static String PACKAGE_NAME="com.veltevan.remind";
	static String SQL_NAME="remind.sqlite";
	Context meContext;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Cocos2dxActivity.cclog2("service destroy");
	}
	@Override
	public void onCreate() {
		Cocos2dxActivity.COCOS_DEBUG=0;
		meContext=this;
		super.onCreate();
		if(!Cocos2dxActivity.checkDB(meContext, PACKAGE_NAME, SQL_NAME))
			Cocos2dxActivity.dumpDB(meContext, PACKAGE_NAME, SQL_NAME, "databases/" ,"ccb/");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent means the system restarted the service, and START_STICKY asks it to keep
		// doing so; otherwise the default result is returned.
		if(intent != null) { //safe test.
			return super.onStartCommand(intent, flags, startId);
		} else {
			return START_STICKY; // no intent: return START_STICKY
		}
	}
}
