/*
 * A static bridge that forwards every call to one registered remindListener, so code without a
 * reference to the activity can trigger ads, vibration, sharing, toasts, URL opening, widget
 * answers, in-app and media functions and reminder registration. init must run before any other
 * method: each method calls the stored listener directly, so a call made first throws a
 * NullPointerException. A later init replaces the listener for all callers at once.
 */
package com.veltevan.remind;

class remindHelper{
	private static remindListener listener;
	
	public static void init( remindListener pListener ){
		listener = pListener;
	}
	
	public interface remindListener{
		void adViewLoad();
		void adViewUnload();
		void vibrator();
		void exits();
		void openUrl(String url);
		void share(String url);
		void onToast(String toast);
		String getVersion();
		
		void widgetYes();
		void widgetNo();
		
		void function();
		void functionInapp();
		void functionMp3();
		void functionRec();
		void register(int rowidx, int pow);

		void request();
	}
	
	public static void adViewLoad(){
		listener.adViewLoad();
	}
	public static void adViewUnload()
	{
		listener.adViewUnload();
	}
	public static void vibrator()
	{
		listener.vibrator();
	}
	public static void exits()
	{
		listener.exits();
	}
	public static void openUrl(String url)
	{
		listener.openUrl(url);
	}
	public static void share(String url)
	{
		listener.share(url);
	}
	public static void onToast(String toast)
	{
		listener.onToast(toast);
	}
	/**
	 * The only forwarder that returns a value; it passes back whatever string the listener
	 * supplies.
	 */
	public static String getVersion()
	{
		return listener.getVersion();
	}

	public static void widgetYes()
	{
		listener.widgetYes();
	}
	public static void widgetNo()
	{
		listener.widgetNo();
	}
	public static void function()
	{
		listener.function();
	}
	public static void functionInapp()
	{
		listener.functionInapp();
	}
	public static void functionMp3()
	{
		listener.functionMp3();
	}
	public static void functionRec()
	{
		listener.functionRec();
	}
	public static void register(int rowidx, int pow)
	{
		listener.register(rowidx, pow);
	}
	public static void request()
	{
		listener.request();
	}

}
