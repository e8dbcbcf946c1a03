/*
 * Runs the start-up screen: it copies bundled files to a storage folder, loads the configuration
 * (from the server when online, else from the saved copy), may offer an app update, downloads data
 * files whose server dates are newer than the stored ones, parses them into the application
 * object, then fades the logo and opens NewHomeItinerariosActivity. Control passes through a chain
 * of AsyncTasks: onCreate starts CopiarArchivosALocal, whose onPostExecute starts
 * ComprobarActualizacionFicheros, which fans out DescargarFichero and the Parsear tasks. They
 * share the activity's fields, chiefly _rutaAbsoluta and _configLocal, plus the counter
 * Datos.CONTADOR_HILOS, which the file check polls until it reaches zero.
 */
package com.garsanor.renfecercanias.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.comm.ConnectionClient;
import com.garsanor.renfecercanias.comm.feve.RequestEstacionesFeve;
import com.garsanor.renfecercanias.comm.feve.RequestFeve;
import com.garsanor.renfecercanias.config.classes.Nucleo;
import com.garsanor.renfecercanias.datamodel.Configuracion;
import com.garsanor.renfecercanias.datamodel.EstacionAve;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.db.DataBaseFeve;
import com.garsanor.renfecercanias.statics.Datos;
import com.garsanor.renfecercanias.utils.Log;
import com.garsanor.renfecercanias.utils.MisPreferencias;
import com.garsanor.renfecercanias.utils.Utils;
import com.garsanor.renfecercanias.xml.SaxParserConfiguracion;
import com.garsanor.renfecercanias.xml.SaxParserEstaciones;
import com.garsanor.renfecercanias.xml.SaxParserFavoritos;
import com.garsanor.renfecercanias.xml.SaxParserLineas;
import com.garsanor.renfecercanias.xml.SaxParserMapaEsquematico;
import com.garsanor.renfecercanias.xml.parseave.SaxParserEstacionesAve;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.zip.GZIPInputStream;

/**
 * Splash activity that also listens for the Feve station request started in onCreate; the three
 * listener callbacks at the end of the class have empty bodies.
 */
public class SplashActivity extends Activity implements RequestFeve.RequestListener {

	/**
	 * Request id passed to RequestEstacionesFeve; the listener callbacks receive it back as
	 * requestId.
	 */
	private static final int REQUEST_FEVE_ESTACION = 1;

	/**
	 * Becomes true when at least one nucleo's files are downloaded again in
	 * ComprobarActualizacionFicheros, and is handed to completarDatos in that task's
	 * onPostExecute.
	 */
	private boolean mActualizamosBDCercanias;
	/**
	 * _configLocal is the configuration the rest of the start-up uses; parseoDeConfig replaces it
	 * with _configOnline when the server copy is newer, or with the saved file otherwise.
	 */
	private Configuracion _configLocal = new Configuracion();
	private Configuracion _configOnline = new Configuracion();

	/**
	 * Ids of every nucleo in _configLocal, filled during the download loop and reused afterwards
	 * to start one set of parse tasks per id.
	 */
	private ArrayList<String> _listaCodigoNucleos;

	/**
	 * Base folder for all downloaded and copied files; set by CopiarArchivosALocal before
	 * parseoDeConfig runs, and read by every task that builds a file path.
	 */
	private String _rutaAbsoluta;
	/**
	 * _urlOrigen and _rutaFinal are reused scratch values; each DescargarFichero copies them into
	 * its own fields when constructed, so changing them afterwards does not affect a task already
	 * started.
	 */
	private String _urlOrigen;
	private String _rutaFinal;
	private String _appVersion;

	/**
	 * Fourteen-digit timestamp pattern: year, month, day, hour in the 1–24 range (kk), minute,
	 * second; it is the format in which update dates are stored in MisPreferencias.
	 */
	private SimpleDateFormat _sdf = new SimpleDateFormat("yyyyMMddkkmmss");
	private AlertDialog.Builder _dialogoActualizacion;
	private ProgressBar _progressBarDescarga;

	private ImageView _splashLogo;
	private Animation _outAnim;
	private Garsanor _context;

	private SaxParserEstacionesAve saxAve;
	private DataBaseFeve mDBAdapterFeve;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initContainer looks up the logo and progress bar views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash);

		_context = (Garsanor) getApplicationContext();
		_dialogoActualizacion = new AlertDialog.Builder(this);
		mActualizamosBDCercanias = false;
		mDBAdapterFeve = new DataBaseFeve(_context);

		//PEDIMOS LAS ESTACIONES DE LA FEVE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// On Honeycomb and later the request goes to the thread pool so it runs alongside the
			// copy task instead of queuing behind it on the serial executor.
			new RequestEstacionesFeve(_context, REQUEST_FEVE_ESTACION, this, "0").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new RequestEstacionesFeve(_context, REQUEST_FEVE_ESTACION, this, "0").execute();
		}

		try {
			// Installed version name, compared later in CopiarArchivosALocal.onPostExecute against
			// the server version; it stays null if the package lookup fails.
			_appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Views and the exit animation must exist before the copy task starts, because the later
		// tasks show the progress bar and start _outAnim.
		initContainer();

		/** Copiamos los archivos a local y cargamos la configuracion */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Starts the start-up chain; everything after this point in the class runs as a
			// consequence of this task finishing.
			new CopiarArchivosALocal().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new CopiarArchivosALocal().execute();
		}

		/** una ventana de dialog para avisar de la nueva App */
		new AlertDialog.Builder(SplashActivity.this)
				.setTitle(getResources().getString(R.string.menu_avisos))
				.setMessage(getResources().getString(R.string.msg_nuevaApp))
				.setPositiveButton(R.string.descargar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// aqui nos descargamos la App
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.garsanor.renfecercanias")); // para que lo lance la play store del movil
						// Opens the store page through a VIEW intent; the splash chain keeps
						// running underneath whichever button is pressed.
						startActivity(intent);
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// no hacemos nada
					}
				})
				.setIcon(android.R.drawable.ic_dialog_alert)
				.show();
	}

	/**
	 * Inicia la imagen y el container con una animacion
	 */
	private void initContainer() {
		// Looks up the logo and progress bar and builds the exit fade whose end opens the next
		// screen; this must run before any task calls _splashLogo.startAnimation or touches
		// _progressBarDescarga.
		_splashLogo = (ImageView) findViewById(R.id.ic_logo_garsanor);
		_progressBarDescarga = (ProgressBar) findViewById(R.id.progress_bar_descargas);

		/** Crea la animacion de entrada */
		Animation inAnim = new AlphaAnimation(0.0f, 1.0f);
		inAnim.setDuration(2000);

		/** Carga la animacion en el layout que lo deshace todo */
		_outAnim = new AlphaAnimation(1.0f, 0.0f);
		// Fade length is the stored preference times 100 milliseconds; a stored value of 30 gives
		// a 3000 ms fade.
		_outAnim.setDuration(MisPreferencias.getSplashScreenTimeToShow(getBaseContext()) * 100);
		_outAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation paramAnimation) {}
			@Override
			public void onAnimationRepeat(Animation paramAnimation) {}
			@Override
			/** Acciones al acabar la animacion */
			public void onAnimationEnd(Animation paramAnimation) {
				// Navigation happens only when the fade ends, and the fade is started only from
				// ComprobarActualizacionFicheros.onPostExecute, so the home screen opens only
				// after all downloads and parses have been waited for.
				_splashLogo.setVisibility(View.GONE);
				Intent intent = new Intent(SplashActivity.this, NewHomeItinerariosActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(intent);
				// Finishing removes the splash from the back stack, so pressing back on the home
				// screen does not return here.
				finish();
			}
		});
	}

	/**
	 * Fills _configLocal, preferring the server configuration when a connection exists and its
	 * date is later than the stored one, else parsing the saved file at the same path the server
	 * copy is written to. It runs on the background thread of CopiarArchivosALocal and needs
	 * _rutaAbsoluta set first, since the fallback branch builds a File from it.
	 */
	public void parseoDeConfig() {
		/** solamente se consulta la config online si hay conexion */
		if( Utils.hayConexion(getBaseContext()) ){
			Log.e("SplashScreen:", " inicio peticion url config parse");
			SaxParserConfiguracion sax = new SaxParserConfiguracion(getBaseContext(), getString(R.string.url_action_config));
			try {
				sax.parse();
				// Only the first parsed element is taken; if parsing throws, _configOnline keeps
				// its previous value and the date check below decides what happens.
				_configOnline = (Configuracion) sax.getDatos().get(0);
				Log.e("SplashScreen:", "fin url config parse");
			} catch (Exception e) {
				Log.e("ComprobarActualizacionFicheros");
				e.printStackTrace();
			}

			/** miramos si actualizamos el xml de configuracion */
			if (_configOnline != null && _configOnline.get_dateApp() != null) {
				// Holds the date of the online configuration, despite the variable name.
				Date fechaLocal = _configOnline.get_dateApp();

				// Strictly later only: an online date equal to the stored one keeps the saved file
				// and leaves _configLocal without a date, so the local branch below parses the
				// saved copy.
				if (fechaLocal.compareTo(MisPreferencias.getPrefDateConfiguracion(_context)) > 0) {
					/** ACTUALIZAMOS LA VERSION LOCAL */
					Log.e("SplashScreen:", " inicio salvando config");
					// The raw XML text kept by the parser is what gets written, so the saved file
					// matches what was just parsed.
					SaveConfigFile(sax.getmContenidoXml());
					Log.e("SplashScreen:", " fin salvando config");
					MisPreferencias.setPrefDateConfiguracion(_context, _sdf.format(_configOnline.get_dateApp()));
					// Adopting the online object gives _configLocal a date, which makes the
					// local-file branch below skip.
					_configLocal = _configOnline;
				}

				/**
				 * Se hace la llamada directa para ver si hay que actualizar los FAVORITOS LOCALES
				 */
				SaxParserFavoritos saxFav = new SaxParserFavoritos(_context, Garsanor.getFavSyncURL(_context));
				try {
					saxFav.parse();
					if (saxFav.operationResult) {
						Garsanor.sincronizarFavoritosLocales(_context, saxFav.getDatos());
					}
				} catch (Exception e) {
					Log.e("error al sincronizar favoritos");
					e.printStackTrace();
				}
			}
		}

		/** miramos si hay config local y la cargamos */
		if (_configLocal.get_dateApp() == null) {
			SaxParserConfiguracion sax = new SaxParserConfiguracion(getBaseContext(), MisPreferencias.getRutaAbsoluta(_context) + "/config");
			Log.i("_rutaAbsoluta: " + _rutaAbsoluta);
			File carpeta = new File(_rutaAbsoluta);
			// mkdirs returns false when the folder already exists, so "not created" is the normal
			// message on later runs.
			boolean result = carpeta.mkdirs();
			if (result) {
				Log.i("Carpeta creada");
			} else {
				Log.i("Carpeta no creada");
			}

			try {
				sax.parse();
				// If this parse throws too, _configLocal stays without a date, and the version
				// check in CopiarArchivosALocal falls through to the file check.
				_configLocal = (Configuracion) sax.getDatos().get(0);
			} catch (Exception e) {
				Log.e("ComprobarActualizacionFicheros");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes configuration text to the config file under the stored base path; any exception is
	 * printed and the old file is left as it was.
	 */
	private void SaveConfigFile(String _inputString) {
		try {
			// Also overwrites the shared _rutaFinal field.
			_rutaFinal = MisPreferencias.getRutaAbsoluta(_context) + "/config";
			saveXmlFromString(_inputString, _rutaFinal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void saveXmlFromString(String _inputString, String rutaDestino) {
		// Nothing is written without a connection; the caller reaches this only from the connected
		// branch of parseoDeConfig.
		if (Utils.hayConexion(_context)) {
			InputStream in;
			int sChunk = 8192;

			try {
				in = new ByteArrayInputStream(_inputString.getBytes("UTF-8"));
				Log.i("save xml to ruta: " + rutaDestino);

				if (in instanceof GZIPInputStream) {
					OutputStream out;
					String s = rutaDestino.substring(0, rutaDestino.lastIndexOf("."));
					byte[] buffer = new byte[sChunk];

					out = new FileOutputStream(s);
					int length;
					while ((length = in.read(buffer, 0, sChunk)) != -1) {
						out.write(buffer, 0, length);
					}
					out.close();
					in.close();
				} else {
					// FileOutputStream truncates an existing file, so the previous config is fully
					// replaced by the new text.
					OutputStream out = new FileOutputStream(rutaDestino);
					copyFile(in, out);
					in.close();
					out.flush();
					out.close();
				}

			} catch (Exception e) {
				Log.e("saveXmlFromURLToInternalMemory: ");
				e.printStackTrace();
			}
		}

	}

	/**
	 * Copies the stream in 1024-byte blocks until read returns -1; neither stream is closed here,
	 * the caller does that.
	 */
	private void copyFile(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}


	/**
	 * ClASE que se encarga de mirar cuando es la fecha de actualizacion de los ficheros
	 * de la app y hacer la descarga
	 */
	private class ComprobarActualizacionFicheros extends AsyncTask<String, Void, Integer> {
		/**
		 * Checks each data file's server date against the stored one and downloads the newer ones,
		 * waits for all downloads, starts the parse tasks, waits for those, then hands the data to
		 * the application object and starts the exit fade. onPreExecute shows the progress bar, so
		 * it must be started from the main thread.
		 */
		private ArrayList<Nucleo> mNucleos;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Visible for the whole download-and-parse phase; onPostExecute hides it.
			_progressBarDescarga.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(String... params) {
			// These three dates come from the configuration chosen by parseoDeConfig and decide
			// whether the shared nucleo, tariff and MDLD files are fetched.
			Date fechaUpdateConfigNucleos = _configLocal.get_configNucleos();
			Date fechaUpdateConfigTarifas = _configLocal.get_configTarifas();
			Date fechaUpdateConfigMDLD = _configLocal.get_configMDLD();

			_urlOrigen = MisPreferencias.getNucleosFile(getBaseContext());
			_rutaFinal = _rutaAbsoluta + "/nucleos_cercanias";
			Date _fechaFicheroLocalNucleos;
			Date _fechaFicheroLocalTarifas;
			Date _fechaFicheroLocalMDLD;

			/**
			 * NUCLEOS DE CERCANIAS
			 */
			new Date();
			_fechaFicheroLocalNucleos = MisPreferencias.getNucleosDateTimeUpdate(getBaseContext());

			// Downloads only when the configuration date is strictly later than the stored one;
			// the stored date is then set to the configuration date so the next start skips it.
			if (fechaUpdateConfigNucleos.compareTo(_fechaFicheroLocalNucleos) > 0) {
				// Children go to THREAD_POOL_EXECUTOR on Honeycomb and later because this task may
				// itself run on the serial executor; a child queued behind it would never start,
				// and the wait loop below would never end.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new DescargarFichero(_urlOrigen, _rutaFinal).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				} else {
					new DescargarFichero(_urlOrigen, _rutaFinal).execute("");
				}
				// Written in _sdf form right after the download is launched, not after it
				// finishes.
				MisPreferencias.setNucleosDateTimeUpdate(_context, _sdf.format(fechaUpdateConfigNucleos));
			}


			/**
			 * TARIFAS
			 */
			_urlOrigen = MisPreferencias.getTarifasFile(getBaseContext());
			_rutaFinal = _rutaAbsoluta + "/maestra_tarifas";
			new Date();
			_fechaFicheroLocalTarifas = MisPreferencias.getTarifasDateTimeUpdate(getBaseContext());

			if (fechaUpdateConfigTarifas.compareTo(_fechaFicheroLocalTarifas) > 0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new DescargarFichero(_urlOrigen, _rutaFinal).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				} else {
					new DescargarFichero(_urlOrigen, _rutaFinal).execute("");
				}
				MisPreferencias.setTarifasDateTimeUpdate(_context, _sdf.format(fechaUpdateConfigTarifas));
			}


			/**
			 * FICHERO MDLD
			 */
			_urlOrigen = MisPreferencias.getMDLDFile(getBaseContext());
			_rutaFinal = _rutaAbsoluta + "/Estaciones_MDLD";
			new Date();
			_fechaFicheroLocalMDLD = MisPreferencias.getMDLDDateTimeUpdate(getBaseContext());

			if (fechaUpdateConfigMDLD.compareTo(_fechaFicheroLocalMDLD) > 0) {
				Log.d("SplashActivity", "Actualizando Fichero Estaciones_MDLD.xml");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new DescargarFichero(_urlOrigen, _rutaFinal).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				} else {
					new DescargarFichero(_urlOrigen, _rutaFinal).execute("");
				}
				MisPreferencias.setMDLDDateTimeUpdate(_context, _sdf.format(fechaUpdateConfigMDLD));
			} else {
				Log.d("SplashActivity", "No hace falta actualizar fichero Estaciones_MDLD.xml");
			}


			/** incidencias */
			_urlOrigen = MisPreferencias.getUrlIncidencias(getBaseContext());
			_rutaFinal = _rutaAbsoluta + "/incidenciasXML";

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new DescargarFichero(_urlOrigen, _rutaFinal).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			} else {
				new DescargarFichero(_urlOrigen, _rutaFinal).execute("");
			}


			/** preparamos la lista con los codigos de los Nucleos */
			_listaCodigoNucleos = new ArrayList<String>();

			/** bajamos todos los xml de lineas, mapaesquematico y estaciones */
			mNucleos = new ArrayList<Nucleo>();
			// The nucleo list comes from _configLocal; when it is null the loop is skipped and the
			// task returns ERROR.
			mNucleos = _configLocal.get_listaNucleos();

			if (mNucleos != null) {
				for (int i = 0; i < mNucleos.size(); i++) {
					// Every id is recorded, updated or not, so each nucleo gets parsed below from
					// whatever files are on disk.
					_listaCodigoNucleos.add(mNucleos.get(i).get_id());

					try {
						/** ficheros lineas, mapa esquematico y estaciones de cada nucleo */
						Date fechaNucleo = mNucleos.get(i).get_dateTimeUpdate();

						_urlOrigen = mNucleos.get(i).get_estaciones();
						_rutaFinal = _rutaAbsoluta + "/estaciones_" + mNucleos.get(i).get_id();
						Date _fechaFicheroLocalCiudad;
						/** RECUPERAMOS LA FECHA DE LA ULTIMA MODIFICACION */
						new Date(0);
						// Stored date for this nucleo, matched by name; an unknown name yields the
						// epoch.
						_fechaFicheroLocalCiudad = getUltimaModificacionFichero(_rutaFinal, mNucleos.get(i).get_name());

						// When the nucleo's date is later, all five of its files (stations, lines,
						// schematic map XML, schematic image, tariff matrix) are downloaded, each
						// to a path ending in the nucleo id.
						if (fechaNucleo.compareTo(_fechaFicheroLocalCiudad) > 0) {

							mActualizamosBDCercanias = true;

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								new DescargarFichero(_urlOrigen, _rutaFinal).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
							} else {
								new DescargarFichero(_urlOrigen, _rutaFinal).execute("");
							}

							_urlOrigen = mNucleos.get(i).get_lineas();
							_rutaFinal = _rutaAbsoluta + "/lineas_" + mNucleos.get(i).get_id();

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								new DescargarFichero(_urlOrigen, _rutaFinal).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
							} else {
								new DescargarFichero(_urlOrigen, _rutaFinal).execute("");
							}


							_urlOrigen = mNucleos.get(i).get_mapaesquematico();
							_rutaFinal = _rutaAbsoluta + "/mapaesquematico_" + mNucleos.get(i).get_id();

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								new DescargarFichero(_urlOrigen, _rutaFinal).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
							} else {
								new DescargarFichero(_urlOrigen, _rutaFinal).execute("");
							}


							_urlOrigen = mNucleos.get(i).get_mapaesquematicoimg();
							_rutaFinal = _rutaAbsoluta + "/esquematico_" + mNucleos.get(i).get_id();

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								new DescargarFichero(_urlOrigen, _rutaFinal).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
							} else {
								new DescargarFichero(_urlOrigen, _rutaFinal).execute("");
							}


							_urlOrigen = mNucleos.get(i).get_tarifas();
							_rutaFinal = _rutaAbsoluta + "/matriz_" + mNucleos.get(i).get_id();

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								new DescargarFichero(_urlOrigen, _rutaFinal).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
							} else {
								new DescargarFichero(_urlOrigen, _rutaFinal).execute("");
							}

							/** actualizamos la fecha de modificacion del nucleo en local */
							setUltimaModificacionNucleo(mNucleos.get(i).get_name(), mNucleos.get(i).get_dateTimeUpdate());
						}
					} catch (Exception e) {
						// The catch is per nucleo, so a failure (for example a null date making
						// compareTo throw) skips only that nucleo and the loop continues.
						Log.e("ERROR al descargar el Fichero " + mNucleos.get(i).get_name() + "_" + mNucleos.get(i).get_id());
					}
				}
			}

			/** esperamos a que se acaben todos los hilos */
			while (Datos.CONTADOR_HILOS > 0) {
				Log.d("Todavia no se han acabado todos los hilos. Quedan: " + Datos.CONTADOR_HILOS);
				try {
					Thread.sleep(Long.parseLong("1000"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			/** parseamos los nucleos */
			if (_listaCodigoNucleos != null) {
				// One task builds the nucleo map, and each nucleo id gets three parse tasks for
				// lines, stations and schematic map, all reading files under _rutaAbsoluta.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new ParsearNucleosCercanias().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				} else {
					new ParsearNucleosCercanias().execute("");
				}

				for (int i = 0; i < _listaCodigoNucleos.size(); i++) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new ParsearNucleo(_listaCodigoNucleos.get(i)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
						new ParsearFicheroEstaciones(_listaCodigoNucleos.get(i)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
						new ParsearFicheroMapaEsquematico(_listaCodigoNucleos.get(i)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
					} else {
						new ParsearNucleo(_listaCodigoNucleos.get(i)).execute("");
						new ParsearFicheroEstaciones(_listaCodigoNucleos.get(i)).execute("");
						new ParsearFicheroMapaEsquematico(_listaCodigoNucleos.get(i)).execute("");
					}
				}
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new ParsearEstacionesAve().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			} else {
				new ParsearEstacionesAve().execute("");
			}

			/** esperamos a que se acaben todos los hilos */
			while (Datos.CONTADOR_HILOS > 0) {
				Log.d("Todavia no se han acabado todos los hilos. Quedan: " + Datos.CONTADOR_HILOS);
				try {
					Thread.sleep(Long.parseLong("1000"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			Log.i("Ya se han acabado todos los hilos NO se descargan mas ficheros.");

			/** Devuelvo el resultado: 1 OK, 2 ERROR */
			if (mNucleos != null) {
				return Datos.RESULTADO.OK;
			} else {
				return Datos.RESULTADO.ERROR;
			}
		}

		/**
		 * Maps a nucleo name to the update date stored for it. Cadiz, Malaga and SanSebastian
		 * compare against their resource string with "á" replaced by "a", so the configuration
		 * must use the unaccented form. A name matching none of the twelve returns Date(0), and
		 * setUltimaModificacionNucleo stores nothing for it, so such a nucleo is downloaded again
		 * on every start whenever its date is after the epoch.
		 */
		private Date getUltimaModificacionFichero(String _rutaFinal, String nucleo) {
			Date fechaActualizacion;
			if (nucleo.equalsIgnoreCase(getResources().getString(R.string.Madrid))) {
				fechaActualizacion = MisPreferencias.getUpdateDateMadrid(_context);
			} else if (nucleo.equalsIgnoreCase(getResources().getString(R.string.Asturias))) {
				fechaActualizacion = MisPreferencias.getUpdateDateAsturias(_context);
			} else if (nucleo.equalsIgnoreCase(getResources().getString(R.string.Sevilla))) {
				fechaActualizacion = MisPreferencias.getUpdateDateSevilla(_context);
			} else if (nucleo.equalsIgnoreCase(getResources().getString(R.string.Cadiz).replace("á", "a"))) {
				fechaActualizacion = MisPreferencias.getUpdateDateCadiz(_context);
			} else if (nucleo.equalsIgnoreCase(getResources().getString(R.string.Malaga).replace("á", "a"))) {
				fechaActualizacion = MisPreferencias.getUpdateDateMalaga(_context);
			} else if (nucleo.equalsIgnoreCase(getResources().getString(R.string.Valencia))) {
				fechaActualizacion = MisPreferencias.getUpdateDateValencia(_context);
			} else if (nucleo.equalsIgnoreCase(getResources().getString(R.string.Murcia_Alicante))) {
				fechaActualizacion = MisPreferencias.getUpdateDateMurcia(_context);
			} else if (nucleo.equalsIgnoreCase(getResources().getString(R.string.Barcelona))) {
				fechaActualizacion = MisPreferencias.getUpdateDateBarcelona(_context);
			} else if (nucleo.equalsIgnoreCase(getResources().getString(R.string.Bilbao))) {
				fechaActualizacion = MisPreferencias.getUpdateDateBilbao(_context);
			} else if (nucleo.equalsIgnoreCase(getResources().getString(R.string.SanSebastian).replace("á", "a"))) {
				fechaActualizacion = MisPreferencias.getUpdateDateSanSebastian(_context);
			} else if (nucleo.equalsIgnoreCase(getResources().getString(R.string.Santander))) {
				fechaActualizacion = MisPreferencias.getUpdateDateSantander(_context);
			} else if (nucleo.equalsIgnoreCase(getResources().getString(R.string.Zaragoza))) {
				fechaActualizacion = MisPreferencias.getUpdateDateZaragoza(_context);
			} else {
				fechaActualizacion = new Date(0);
			}
			return fechaActualizacion;
		}

		/**
		 * Saves a nucleo's update date in _sdf's format under the preference for its name, using
		 * the same name matching as getUltimaModificacionFichero; unmatched names are ignored.
		 */
		private void setUltimaModificacionNucleo(String nucleo, Date fechaActualizacion) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmmss");
			if (nucleo.equalsIgnoreCase(getResources().getString(R.string.Madrid))) {
				MisPreferencias.setDateUpdateNucleoMadrid(_context, sdf.format(fechaActualizacion));
			} else if (nucleo.equalsIgnoreCase(getResources().getString(R.string.Asturias))) {
				MisPreferencias.setDateUpdateNucleoAsturias(_context, sdf.format(fechaActualizacion));
			} else if (nucleo.equalsIgnoreCase(getResources().getString(R.string.Sevilla))) {
				MisPreferencias.setDateUpdateNucleoSevilla(_context, sdf.format(fechaActualizacion));
			} else if (nucleo.equalsIgnoreCase(getResources().getString(R.string.Cadiz).replace("á", "a"))) {
				MisPreferencias.setDateUpdateNucleoCadiz(_context, sdf.format(fechaActualizacion));
			} else if (nucleo.equalsIgnoreCase(getResources().getString(R.string.Malaga).replace("á", "a"))) {
				MisPreferencias.setDateUpdateNucleoMalaga(_context, sdf.format(fechaActualizacion));
			} else if (nucleo.equalsIgnoreCase(getResources().getString(R.string.Valencia))) {
				MisPreferencias.setDateUpdateNucleoValencia(_context, sdf.format(fechaActualizacion));
			} else if (nucleo.equalsIgnoreCase(getResources().getString(R.string.Murcia_Alicante))) {
				MisPreferencias.setDateUpdateNucleoMurcia(_context, sdf.format(fechaActualizacion));
			} else if (nucleo.equalsIgnoreCase(getResources().getString(R.string.Barcelona))) {
				MisPreferencias.setDateUpdateNucleoBarcelona(_context, sdf.format(fechaActualizacion));
			} else if (nucleo.equalsIgnoreCase(getResources().getString(R.string.Bilbao))) {
				MisPreferencias.setDateUpdateNucleoBilbao(_context, sdf.format(fechaActualizacion));
			} else if (nucleo.equalsIgnoreCase(getResources().getString(R.string.SanSebastian).replace("á", "a"))) {
				MisPreferencias.setDateUpdateNucleoSanSebastian(_context, sdf.format(fechaActualizacion));
			} else if (nucleo.equalsIgnoreCase(getResources().getString(R.string.Santander))) {
				MisPreferencias.setDateUpdateNucleoSantander(_context, sdf.format(fechaActualizacion));
			} else if (nucleo.equalsIgnoreCase(getResources().getString(R.string.Zaragoza))) {
				MisPreferencias.setDateUpdateNucleoZaragoza(_context, sdf.format(fechaActualizacion));
			}
		}


		@Override
		protected void onPostExecute(Integer result) {
			// Passes the flag telling whether any nucleo was downloaded again, before the screen
			// fades out.
			_context.getDatosGarsanor(false).completarDatos(mActualizamosBDCercanias);

			switch (result) {
				case Datos.RESULTADO.OK:
					Log.i("Resultado ComprobarActualizacionFicheros: " + getString(R.string.ok));
					break;
				case Datos.RESULTADO.ERROR:
					Log.i("Resultado ComprobarActualizacionFicheros: " + getString(R.string.error));
					break;
				case Datos.RESULTADO.SIN_CONEXION:
					Log.i("Resultado ComprobarActualizacionFicheros: SIN_CONEXION");
					break;
			}

			// Starting the fade is what leads, at its end, to the home screen.
			_progressBarDescarga.setVisibility(View.GONE);
			_splashLogo.startAnimation(_outAnim);
		}
	}

	/**
	 * Esta clase lo que hace es copiar los ficheros a la memoria Interna para
	 * poder parsearlos
	 */
	private class CopiarArchivosALocal extends AsyncTask<Void, Void, Void> {
		/**
		 * Picks the storage root, copies bundled files there, stores the folder in
		 * MisPreferencias, and loads the configuration; onPostExecute then decides between the
		 * update dialog and the file check.
		 */
		@Override
		protected Void doInBackground(Void... paramArrayOfParams) {
			File root = null;

			/** prioridad es que este en la tarjeta */
			boolean isSDPresent = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
			if (isSDPresent) {
				root = new File(_context.getExternalFilesDir(null), "");
				Log.i("EXTERNA");
			}
			/** si no hay tarjeta los metemos en el File Path */
			if (root == null || root.getAbsolutePath().equalsIgnoreCase("/")) {
				root = new File(_context.getFilesDir(), "");
				Log.i("INTERNA");
			}

			/**
			 * comprobamos si existe la carpeta y la creamos si no existe
			 */

			boolean result = root.mkdirs();
			if (result) {
				Log.i("carpeta CREADA");
			} else {
				Log.i("carpeta NO CREADA");
			}

			// An empty stored path marks the first run, which uses copyAssetsInstalacionLimpia;
			// later runs use copyAssets. Both return the folder that becomes _rutaAbsoluta.
			if (MisPreferencias.getRutaAbsoluta(_context).equalsIgnoreCase("")) {
				_rutaAbsoluta = Utils.copyAssetsInstalacionLimpia(_context, root.getAbsolutePath());
			} else {
				_rutaAbsoluta = Utils.copyAssets(_context, root.getAbsolutePath());
			}

			MisPreferencias.setRutaAbsoluta(_context, _rutaAbsoluta);
			// Must follow the assignment above, since parseoDeConfig builds paths from
			// _rutaAbsoluta.
			parseoDeConfig();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Without server version data or a connection, the update dialog is skipped and the
			// file check starts at once.
			if (_configLocal.get_datosVersionApp() != null && Utils.hayConexion(getBaseContext())) {
				String versionServidor = _configLocal.get_datosVersionApp().get_numeroVersion();
				// Installed version at least the server's: no dialog. Otherwise the dialog shows
				// the server's description; accepting downloads the APK if still online, and
				// either button, or a failed update, ends up starting the file check.
				if (esMayorVersiones(_appVersion, versionServidor)) {
					new ComprobarActualizacionFicheros().execute("");
				} else {
					_dialogoActualizacion.setTitle(R.string.app_name);
					_dialogoActualizacion.setMessage(_configLocal.get_datosVersionApp().get_descripcionVersion());
					// Not cancelable, so the user must pick a button and the chain always
					// continues.
					_dialogoActualizacion.setCancelable(false);
					_dialogoActualizacion.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							if (Utils.hayConexion(getBaseContext())) {
								new update(_configLocal.get_datosVersionApp().get_urlVersion()).execute("");
							} else {
								new ComprobarActualizacionFicheros().execute("");
							}
						}
					});
					_dialogoActualizacion.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							new ComprobarActualizacionFicheros().execute("");
						}
					});
					_dialogoActualizacion.create();
					_dialogoActualizacion.show();
				}
			} else {
				new ComprobarActualizacionFicheros().execute("");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Downloads the APK from the given URL, checks that it is signed like the installed app, and
	 * opens the installer; any IOException, including a signature mismatch, starts the file check
	 * instead.
	 */
	private class update extends AsyncTask<String, Void, String> {
		private String _apkUrl;

		public update(String apkurl) {
			this._apkUrl = apkurl;
		}

		protected String doInBackground(String... params) {
			try {
				URL url = new URL(this._apkUrl);
				HttpURLConnection c = (HttpURLConnection) url.openConnection();
				c.setRequestMethod("GET");
				c.setDoOutput(false);
				// A plain GET; the response body is streamed straight into the file.
				c.connect();
				String fileName = "garsanor.apk";
				// The APK is saved as garsanor.apk in the download folder of external storage,
				// overwriting any earlier copy. The install intent below points to the same path.
				String PATH = Environment.getExternalStorageDirectory() + "/download/";
				File file = new File(PATH);
				file.mkdirs();
				File outputFile = new File(file, fileName);
				FileOutputStream fos = null;
				InputStream is = null;
				try {
					fos = new FileOutputStream(outputFile);
					is = c.getInputStream();
					byte[] buffer = new byte[1024];
					int len1 = 0;
					while ((len1 = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len1);
					}
				} finally {
					// Both streams and the connection are released in finally, also when the copy
					// throws.
					Utils.cerrar(fos);
					Utils.cerrar(is);
					c.disconnect();
				}
				if (!mismoFirmante(outputFile)) {
					// The file is deleted before throwing, so a mismatched package is never handed
					// to the installer.
					outputFile.delete();
					throw new IOException("APK signature does not match installed application");
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/download/" + fileName)), "application/vnd.android.package-archive");
				// After the installer opens, this task does not start the file check.
				startActivity(intent);
			} catch (IOException e) {
				e.printStackTrace();
				// The file check shows the progress bar in onPreExecute, so it is started from the
				// main thread.
				runOnUiThread(new Runnable() {
					public void run() {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							new ComprobarActualizacionFicheros().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
						} else {
							new ComprobarActualizacionFicheros().execute("");
						}
					}
				});
			}
			return null;
		}

		/**
		 * True only when the archive parses, names this app's package, and its signature set
		 * equals the installed app's. Sets ignore order, and a null or empty signature array on
		 * either side gives false.
		 */
		private boolean mismoFirmante(File apk) {
			PackageManager pm = getPackageManager();
			PackageInfo archivo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archivo == null || archivo.signatures == null || archivo.signatures.length == 0
					|| !getPackageName().equals(archivo.packageName)) {
				return false;
			}
			try {
				PackageInfo instalada = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
				if (instalada.signatures == null || instalada.signatures.length == 0) {
					return false;
				}
				return new HashSet<Signature>(Arrays.asList(instalada.signatures))
						.equals(new HashSet<Signature>(Arrays.asList(archivo.signatures)));
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
	}

	/** ClASE que descarga ficheros */
	private class DescargarFichero extends AsyncTask<String, Void, Integer> {
		/**
		 * Source URL and target file are fixed at construction, independent of later changes to
		 * the activity's shared fields.
		 */
		private String origen;
		private String destino;

		public DescargarFichero(String origenParam, String destinoParam) {
			origen = origenParam;
			destino = destinoParam;
		}

		@Override
		protected void onPreExecute() {
			// Paired with the resta call in onPostExecute; the wait loops in
			// ComprobarActualizacionFicheros run until Datos.CONTADOR_HILOS is zero.
			Utils.ActualizarContadorHilos(_context, getString(R.string.suma));
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				saveXmlFromURLToInternalMemory(origen, destino);
				return 1;
			} catch (Exception e) {
				Log.e("Error al descargar el Fichero " + origen);

				return 0;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the main thread after the download finishes, whether or not it succeeded.
			Utils.ActualizarContadorHilos(_context, getString(R.string.resta));
		}

		/**
		 * We download a file and save it in the destination path
		 *
		 * @param rutaOrigen
		 *            (String)
		 * @param rutaDestino
		 *            (String)
		 */
		private void saveXmlFromURLToInternalMemory(String rutaOrigen,
													String rutaDestino) {
			// Without a connection nothing happens and the existing file is kept.
			if (Utils.hayConexion(_context)) {
				InputStream in = null;
				OutputStream out = null;
				ConnectionClient con = new ConnectionClient();
				int sChunk = 8192;

				try {
					in = con.getInputStreamFromURLByGet(rutaOrigen);
					// A null stream means the request gave nothing to save; the old file is left
					// untouched.
					if (in == null) {
						Log.i("Copia origen: " + rutaOrigen + "  rutaDestino: " + rutaDestino + "  CANCELADA. InPutStream NULL");
					} else {
						if (in instanceof GZIPInputStream) {
							Log.i("save xml to ruta: " + rutaDestino);
							byte[] buffer = new byte[sChunk];

							out = new FileOutputStream(rutaDestino);
							int length;
							while ((length = in.read(buffer, 0, sChunk)) != -1) {
								out.write(buffer, 0, length);
							}
							out.close();
							in.close();
						} else {
							Log.i("save xml to ruta: " + rutaDestino);
							out = new FileOutputStream(rutaDestino);
							copyFile(in, out);
							in.close();
							out.flush();
							out.close();
						}
					}

				} catch (Exception e) {
					Log.e("ERROR - SplashActivity.saveXmlFromURLToInternalMemory: " + e.getMessage() + " ruta: " + rutaOrigen + "  DESTINO: " + rutaDestino);
					// A partly written file is closed and deleted, so a failed download leaves no
					// truncated file for the parsers; the closes in finally repeat on already
					// closed or null streams.
					if (out != null) {
						Utils.cerrar(out);
						new File(rutaDestino).delete();
					}
				} finally {
					Utils.cerrar(in);
					Utils.cerrar(out);
				}
			}

		}

		private void copyFile(InputStream in, OutputStream out)
				throws IOException {
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		}

	}

	/**
	 * PARSEAR NUCLEO
	 **/
	private class ParsearNucleo extends AsyncTask<String, Void, Integer> {
		/**
		 * Parses the lines file lines_<id> for one nucleo and stores the result in the lines map
		 * under that id; a null result leaves the map unchanged.
		 */
		private String _codNucleo;

		public ParsearNucleo(String idNucleo) {
			_codNucleo = idNucleo;
		}

		@Override
		protected void onPreExecute() {
			// Raises the counter before the work starts; onPostExecute lowers it once parsing
			// ends.
			Utils.ActualizarContadorHilos(_context, getString(R.string.suma));
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			String xmlPath = _rutaAbsoluta + "/lineas_" + _codNucleo;
			SaxParserLineas sax = new SaxParserLineas(_context, xmlPath);
			sax.parse();

			if (sax.getDatos() != null) {
				_context.getDatosGarsanor(false).setHashMapLineas(_codNucleo, sax.getDatos());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			Utils.ActualizarContadorHilos(_context, getString(R.string.resta));
			super.onPostExecute(result);
		}
	}

	/**
	 * Calls getHashMapNucleos on the application data, discarding the return value, inside the
	 * counter bracket so the wait loop covers it.
	 */
	private class ParsearNucleosCercanias extends
			AsyncTask<String, Void, Integer> {
		public ParsearNucleosCercanias() {
			super();
		}

		@Override
		protected void onPreExecute() {
			Utils.ActualizarContadorHilos(_context, getString(R.string.suma));
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			_context.getDatosGarsanor(false).getHashMapNucleos();

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			Utils.ActualizarContadorHilos(_context, getString(R.string.resta));
			super.onPostExecute(result);
		}
	}

	/**
	 * Parses estaciones_<id> for one nucleo into the stations map under that id, skipping the
	 * store when the parser yields null.
	 */
	private class ParsearFicheroEstaciones extends AsyncTask<String, Void, Integer> {
		private String _codNucleo;

		public ParsearFicheroEstaciones(String idNucleo) {
			super();
			_codNucleo = idNucleo;
		}

		@Override
		protected void onPreExecute() {
			Utils.ActualizarContadorHilos(_context, getString(R.string.suma));
			super.onPreExecute();
		}


		@Override
		protected Integer doInBackground(String... params) {
			String xmlPath = _rutaAbsoluta + "/estaciones_" + String.valueOf(_codNucleo);
			SaxParserEstaciones sax = new SaxParserEstaciones(_context, xmlPath);
			sax.parse();

			if (sax.getDatos() != null) {
				_context.getDatosGarsanor(false).setHashMapEstaciones(_codNucleo, sax.getDatos());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			Utils.ActualizarContadorHilos(_context, getString(R.string.resta));
			super.onPostExecute(result);
		}
	}

	/**
	 * Parses mapaesquematico_<id> for one nucleo into the schematic map data under that id,
	 * skipping the store when the parser yields null.
	 */
	private class ParsearFicheroMapaEsquematico extends AsyncTask<String, Void, Integer> {
		private String _codNucleo;

		public ParsearFicheroMapaEsquematico(String idNucleo) {
			super();
			_codNucleo = idNucleo;
		}

		@Override
		protected void onPreExecute() {
			Utils.ActualizarContadorHilos(_context, getString(R.string.suma));
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			String xmlPath = _rutaAbsoluta + "/mapaesquematico_" + String.valueOf(_codNucleo);
			SaxParserMapaEsquematico sax = new SaxParserMapaEsquematico(_context, xmlPath);
			sax.parse();

			if (sax.getDatos() != null) {
				_context.getDatosGarsanor(false).setMapaEsquematico(_codNucleo, sax.getDatos());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			Utils.ActualizarContadorHilos(_context, getString(R.string.resta));
			super.onPostExecute(result);
		}
	}

	/**
	 * Parses the Estaciones_MDLD file in the background and, on the main thread, stores the full
	 * list plus a filtered list of the entries marked AVE.
	 */
	private class ParsearEstacionesAve extends AsyncTask<String, Void, Integer> {
		public ParsearEstacionesAve() {
		}

		@Override
		protected void onPreExecute() {
			Utils.ActualizarContadorHilos(_context, getString(R.string.suma));
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			String xmlPath = _rutaAbsoluta + "/Estaciones_MDLD";
			// Kept in a field so onPostExecute can read the parser's results.
			saxAve = new SaxParserEstacionesAve(_context, xmlPath);
			saxAve.parse();

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The counter is lowered before the lists are stored below.
			Utils.ActualizarContadorHilos(_context, getString(R.string.resta));

			ArrayList<EstacionAve> listaEstaciones = saxAve.getDatos();
			if (listaEstaciones != null) {
				// All parsed stations are kept as the MDLD list; the loop then copies only those
				// whose getIsAve is true into the AVE list.
				_context.setmListaEstacionesMDLD(listaEstaciones);

				ArrayList<EstacionAve> listaEstacionesAve = new ArrayList<EstacionAve>();
				for (int i = 0; i < listaEstaciones.size(); i++) {
					// An exception from one entry is printed and only that entry is left out.
					try {
						if (listaEstaciones.get(i).getIsAve()) {
							listaEstacionesAve.add(listaEstaciones.get(i));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				_context.setmListaEstacionesAve(listaEstacionesAve);
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Compares the installed and server version names as decimal numbers and returns true when the
	 * installed one is greater or equal; installed "3.1" against server "3.2" gives false, which
	 * shows the update dialog. A string that is not a number makes Double.parseDouble throw
	 * NumberFormatException, which is not caught here.
	 */
	private Boolean esMayorVersiones(String versionInstalada, String versionServidor) {
		/** true si la app instalada es mayor o igual a la del servidor */
		double versionInstaladaDbl = Double.parseDouble(versionInstalada);
		double versionServidorDbl = Double.parseDouble(versionServidor);

		if (versionInstaladaDbl >= versionServidorDbl) return true;
		return false;
	}

	@Override
	public void onRequestResponse(int requestId, Object response) {
	}

	@Override
	public void onRequestError(int requestId, int errorCode) {
	}

	@Override
	public void onRequestException(int requestId) {
	}
}
