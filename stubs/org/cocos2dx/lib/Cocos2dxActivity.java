/*
 * Stand-in for the cocos2d-x engine's activity: the engine, its GL renderer and the game's scenes
 * are not part of this build. It holds only the members that the app's code calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Cocos2dxActivity extends Activity {
	public static int COCOS_DEBUG = 1;
	public static GLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// no renderer: queued events run on the UI thread
		mGLSurfaceView = new GLSurfaceView(this) {
			@Override
			public void queueEvent(Runnable r) {
				runOnUiThread(r);
			}
		};
		setContentView(mGLSurfaceView);
	}

	public static void cclog2(String msg) {
		if(COCOS_DEBUG != 0)
			Log.d("cocos2d-x", msg);
	}

	static File dbFile(Context context, String dbDir, String sqlName) {
		return new File(context.getApplicationInfo().dataDir, dbDir + sqlName);
	}

	public static boolean checkDB(Context context, String packageName, String sqlName) {
		return dbFile(context, "databases/", sqlName).exists();
	}

	public static void dumpDB(Context context, String packageName, String sqlName, String dbDir, String assetDir) {
		File file = dbFile(context, dbDir, sqlName);
		file.getParentFile().mkdirs();
		try {
			InputStream in = context.getAssets().open(assetDir + sqlName);
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int n;
			while((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			out.close();
			in.close();
		} catch (IOException e) {
			Log.e("cocos2d-x", "dumpDB " + sqlName, e);
		}
	}
}
