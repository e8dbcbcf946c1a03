/*
 * Base for the sliding-menu screens. On each start it records in the static opcionActual which
 * menu entry the running screen matches, by comparing its class name with a fixed set of
 * activities. It holds the application object from onCreate to onStop and fetches it again in
 * onStart if it was cleared. It also offers a timestamp string and a way back to HomeActivity.
 * onCreateDialog builds one-button alert dialogs for the Datos.DIALOGOS ids and passes any other
 * id to the superclass.
 */
package com.garsanor.renfecercanias.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.statics.Datos;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class BaseActivity extends GarsanorSlidingActivity {

	/**
	 * Value used when the running screen matches none of the menu entries.
	 */
	public static final int	OPCION_NONE			= -1;

	public static final int	OPCION_IZQ_ITINERARIOS	= 0;
	public static final int	OPCION_IZQ_CERCA		= 1;
	public static final int	OPCION_IZQ_LINEAS		= 2;
	public static final int	OPCION_IZQ_PLANOS		= 3;
	public static final int	OPCION_IZQ_AVISOS		= 4;
	public static final int	OPCION_IZQ_CREDITOS		= 5;
	/**
	 * Shares the value 5 with OPCION_IZQ_CREDITOS, so opcionActual holds the same value for the
	 * credits and help screens.
	 */
	public static final int	OPCION_IZQ_AYUDA		= 5;
	public static final int	OPCION_IZQ_CONTACTO		= 6;
	public static final int	OPCION_IZQ_RENFETICKET		= 7;
	public static final int	OPCION_IZQ_GARSANOR_HORARIOS	= 8;

	/**
	 * Equal to OPCION_IZQ_ITINERARIOS; onStart marks the favourites screen with OPCION_DERECHA,
	 * 20, instead, which keeps it apart from every left-menu value.
	 */
	public static final int	OPCION_DCHA_FAVORITOS	= 0;
	public static final int	OPCION_DERECHA			= 20;

	/**
	 * Static, so one value is shared by every activity built on this class; it reflects the screen
	 * that started last.
	 */
	public static int		opcionActual		= OPCION_NONE;

	/**
	 * Application object, cleared in onStop and fetched again in onStart.
	 */
	private Garsanor			mContext;

	@Override
	protected void onStart() {
		if (mContext == null) {
			mContext = (Garsanor) getApplicationContext();
		}

		// Names are compared exactly, so a subclass of a listed activity gets OPCION_NONE unless
		// it is listed itself.
		if (this.getClass().getName().equals(NewHomeItinerariosActivity.class.getName())) {
			opcionActual = OPCION_IZQ_ITINERARIOS;
		} else if (this.getClass().getName().equals(CercaDeMiActivity.class.getName())) {
			opcionActual = OPCION_IZQ_CERCA;
		} else if (this.getClass().getName().equals(HomeFavoritosActivity.class.getName())) {
			opcionActual = OPCION_DERECHA;
		} else if (this.getClass().getName().equals(LineasMainActivity.class.getName())) {
			opcionActual = OPCION_IZQ_LINEAS;
		} else if (this.getClass().getName().equals(PlanosMainActivity.class.getName())) {
			opcionActual = OPCION_IZQ_PLANOS;
		} else if (this.getClass().getName().equals(HomeAvisosActivity.class.getName())) {
			opcionActual = OPCION_IZQ_AVISOS;
		} else if (this.getClass().getName().equals(HomeCreditosActivity.class.getName())) {
			opcionActual = OPCION_IZQ_CREDITOS;
		} else if (this.getClass().getName().equals(HomeAyudaActivity.class.getName())) {
			opcionActual = OPCION_IZQ_AYUDA;
		} else if (this.getClass().getName().equals(HomeContactoActivity.class.getName())) {
			opcionActual = OPCION_IZQ_CONTACTO;
		} else {
			opcionActual = OPCION_NONE;
		}

		// The option is already updated when super.onStart runs.
		super.onStart();
	}


	@Override
	protected void onStop() {
		super.onStop();
		// Dropped after the superclass stop; onStart reads it again, so the field is set between
		// onStart and onStop.
		mContext = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = (Garsanor) getApplicationContext();
		super.onCreate(savedInstanceState);
	}

	public String getDatePhone() {
		Calendar cal = new GregorianCalendar();
		Date date = cal.getTime();
		// The pattern kk counts hours from 1 to 24, so a time of 00:30:15 ends in 243015; the
		// device's default time zone applies.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddkkmmss");
		return df.format(date);
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP reuses a HomeActivity already in the task and finishes the
	 * activities above it. The context argument only builds the intent, and this activity starts
	 * it.
	 */
	public void initVolverHomePlanos(Context context) {
		Intent intent;
		intent = new Intent(context, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Each known id gets a dialog whose accept button only dismisses it. The two GPS dialogs use
	 * the app name as title, and the five others use the error title. The case labels must be
	 * distinct compile-time constants for the switch to compile.
	 */
	protected Dialog onCreateDialog(final int id) {
		Dialog dialogo;
		switch (id) {
			case Datos.DIALOGOS.GPS_NECESARIO: {
				AlertDialog.Builder dialogGPSNecesario = new AlertDialog.Builder(this);
				dialogGPSNecesario.setTitle(R.string.app_name);
				dialogGPSNecesario.setMessage(R.string.gps_necesario);
				dialogGPSNecesario.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialogo = dialogGPSNecesario.create();
			}
				break;
			case Datos.DIALOGOS.BUSCANDO_UBICACION: {
				AlertDialog.Builder dialogGPSBuscando = new AlertDialog.Builder(this);
				dialogGPSBuscando.setTitle(R.string.app_name);
				dialogGPSBuscando.setMessage(R.string.gps_trabajando);
				dialogGPSBuscando.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialogo = dialogGPSBuscando.create();
			}
				break;
			case Datos.DIALOGOS.ERROR_WEBSERVICES_ESTACIONES: {
				AlertDialog.Builder dialogoErrorWSEstaciones = new AlertDialog.Builder(this);
				dialogoErrorWSEstaciones.setTitle(R.string.error);
				dialogoErrorWSEstaciones.setMessage(R.string.msg_error_estaciones_webservice);
				dialogoErrorWSEstaciones.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				dialogo = dialogoErrorWSEstaciones.create();
			}
				break;
			case Datos.DIALOGOS.ELEGIR_FECHAHORA: {
				AlertDialog.Builder dialogoElegirFechaHora = new AlertDialog.Builder(this);
				dialogoElegirFechaHora.setTitle(R.string.error);
				dialogoElegirFechaHora.setMessage(R.string.msg_elegir_fecha_hora);
				dialogoElegirFechaHora.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				dialogo = dialogoElegirFechaHora.create();
			}
				break;
			case Datos.DIALOGOS.ERROR_ORIGEN_EQUAL_DESTINO: {
				AlertDialog.Builder dialogoEqualOrigenDestino = new AlertDialog.Builder(this);
				dialogoEqualOrigenDestino.setTitle(R.string.error);
				dialogoEqualOrigenDestino.setMessage(R.string.msg_elegir_estaciones_diferentes);
				dialogoEqualOrigenDestino.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				dialogo = dialogoEqualOrigenDestino.create();
			}
				break;
			case Datos.DIALOGOS.ELEGIR_ESTACION: {
				AlertDialog.Builder dialogoElegirEstacion = new AlertDialog.Builder(this);
				dialogoElegirEstacion.setTitle(R.string.error);
				dialogoElegirEstacion.setMessage(R.string.msg_elegir_estacion);
				dialogoElegirEstacion.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				dialogo = dialogoElegirEstacion.create();
			}
				break;
			case Datos.DIALOGOS.ERROR_NO_INTERNET: {
				AlertDialog.Builder dialogoNoInternet = new AlertDialog.Builder(this);
				dialogoNoInternet.setTitle(R.string.error);
				dialogoNoInternet.setMessage(R.string.no_conexion_internet);
				dialogoNoInternet.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				dialogo = dialogoNoInternet.create();
			}
				break;
			default:
				dialogo = super.onCreateDialog(id);
				break;
		}

		return dialogo;
	}
}
