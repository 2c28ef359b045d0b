package com.veltevan.remind;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class remind extends Cocos2dxActivity {
	static boolean playing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!Cocos2dxActivity.checkDB(this, remindService.PACKAGE_NAME, remindService.SQL_NAME))
			Cocos2dxActivity.dumpDB(this, remindService.PACKAGE_NAME, remindService.SQL_NAME, "databases/", "ccb/");
		startService(new Intent(this, remindService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		playing = true;
	}

	@Override
	protected void onPause() {
		playing = false;
		super.onPause();
	}

	// the game scene's entry; the scene is not built here, so it logs what it got
	static void functionCharacter(String str) {
		Log.i("remind", "functionCharacter " + str);
	}
}
