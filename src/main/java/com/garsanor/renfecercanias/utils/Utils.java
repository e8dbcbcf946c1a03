package com.garsanor.renfecercanias.utils;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.statics.Datos;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Normalizer;
import java.util.ArrayList;

/**
 * Utilidades estáticas: contador de hilos de descarga, copia de los ficheros de datos desde assets,
 * conexión, distancias, conversión dip a píxeles y normalización de nombres de estación.
 */
public class Utils {

	/**
	 * Suma o resta uno a Datos.CONTADOR_HILOS según op sea el texto de R.string.suma o de
	 * R.string.resta. SplashActivity espera a que el contador vuelva a 0.
	 */
	public static synchronized void ActualizarContadorHilos(Context ctx, String op) {
		if (op.equals(ctx.getString(R.string.suma))) {
			Datos.CONTADOR_HILOS++;
		} else if (op.equals(ctx.getString(R.string.resta))) {
			Datos.CONTADOR_HILOS--;
		}
	}

	/**
	 * Primera instalación: copia todos los ficheros de assets a rootPath, sobrescribiendo.
	 * Devuelve rootPath, que es la ruta de datos (rutaAbsoluta).
	 */
	public static String copyAssetsInstalacionLimpia(Context ctx, String rootPath) {
		copiarAssets(ctx, rootPath, true);
		return rootPath;
	}

	/**
	 * Arranques siguientes: copia solo los ficheros de assets que aún no existen en rootPath, para
	 * no pisar los descargados después. Devuelve rootPath.
	 */
	public static String copyAssets(Context ctx, String rootPath) {
		copiarAssets(ctx, rootPath, false);
		return rootPath;
	}

	private static void copiarAssets(Context ctx, String rootPath, boolean sobrescribir) {
		try {
			for (String nombreArchivo : ctx.getAssets().list("")) {
				if (sobrescribir || !new File(rootPath, nombreArchivo).exists()) {
					copyUnArchivoDeAssets(ctx, rootPath, nombreArchivo);
				}
			}
		} catch (IOException e) {
			Log.e("copyAssets: " + e.getMessage());
		}
	}

	/**
	 * Copia el asset fileName a rootPath/fileName. Las carpetas de assets no se pueden abrir y se
	 * saltan.
	 */
	public static void copyUnArchivoDeAssets(Context ctx, String rootPath, String fileName) {
		try (InputStream in = ctx.getAssets().open(fileName);
				OutputStream out = new FileOutputStream(new File(rootPath, fileName))) {
			byte[] buffer = new byte[8192];
			int leidos;
			while ((leidos = in.read(buffer)) != -1) {
				out.write(buffer, 0, leidos);
			}
		} catch (IOException e) {
			Log.e("copyUnArchivoDeAssets " + fileName + ": " + e.getMessage());
		}
	}

	/**
	 * Los ficheros de datos son XML en claro: el texto se devuelve tal cual.
	 */
	public static String decodeString(String texto) {
		return texto;
	}

	/**
	 * Distancia en kilómetros entre la posición from y el punto (lat, lon). Sin posición (from
	 * null, aún sin fix) ningún punto está cerca.
	 */
	public static double distance(Location from, double lat, double lon) {
		if (from == null) return Double.MAX_VALUE;
		float[] resultado = new float[1];
		Location.distanceBetween(from.getLatitude(), from.getLongitude(), lat, lon, resultado);
		return resultado[0] / 1000d;
	}

	/**
	 * true si hay una red activa y conectada.
	 */
	public static boolean hayConexion(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static float parseDipToPixel(Context ctx, int dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, ctx.getResources().getDisplayMetrics());
	}

	/**
	 * Quita tildes y diéresis (á→a, ñ→n, ü→u) y pasa a minúsculas, para comparar con lo que teclea
	 * el usuario. null devuelve null.
	 */
	public static String quitarAcentos(String texto) {
		if (texto == null) {
			return null;
		}
		return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
	}

	/**
	 * Quita de la lista, en el sitio, las estaciones repetidas (mismo código), dejando la primera.
	 */
	public static void removeDuplicates(ArrayList<Estacion> listaEstaciones) {
		UtilItinerarios.removeDuplicates(listaEstaciones);
	}

	/**
	 * Cierra el flujo si lo hay; un fallo al cerrar solo se imprime.
	 */
	public static void cerrar(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
