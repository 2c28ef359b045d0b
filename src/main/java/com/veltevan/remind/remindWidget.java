/*
 * A home-screen widget provider whose widgets each show one button that opens the remind activity.
 * onUpdate rebuilds the RemoteViews for every widget id and attaches a PendingIntent made with
 * request code 0 and no flags, so all widgets share one intent. The lifecycle callbacks only log.
 * onReceive calls the superclass first, which routes the standard widget broadcasts to onUpdate
 * and the other callbacks, then logs the action if there is one.
 */
package com.veltevan.remind;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import org.cocos2dx.lib.Cocos2dxActivity;

public class remindWidget extends AppWidgetProvider{
	final int DB_VER = 1;
	public remindWidget() {
		super();
	}

	@Override
	public void onEnabled(Context context) {
		Cocos2dxActivity.cclog2("widget enable");
		super.onEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {
		Cocos2dxActivity.cclog2("widget disable");
		super.onDisabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Cocos2dxActivity.cclog2("widget update length is "+appWidgetIds.length+" id is "+appWidgetIds[0]);

		for(int i=0; i<appWidgetIds.length;i++)
		{
			RemoteViews views=new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			views.setOnClickPendingIntent(R.id.btn1, PendingIntent.getActivity(context, 0, new Intent(context, remind.class), 0));
			appWidgetManager.updateAppWidget(appWidgetIds[i], views);
		}
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Cocos2dxActivity.cclog2("widget 22 delete");
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String str= intent.getAction();
		if(str!=null)
		{
			Cocos2dxActivity.cclog2(intent.getAction());
		}
	}


	
}
