package com.garsanor.renfecercanias.utils;

/**
 * Log de la aplicación: delega en android.util.Log. Las formas de un argumento usan la etiqueta
 * fija TAG. Un mensaje null se escribe como "null" (android.util.Log no admite null).
 */
public class Log {

	private static final String TAG = "Garsanor";

	public static void d(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		android.util.Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}
}
