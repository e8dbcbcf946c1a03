package com.garsanor.renfecercanias.datamodel.renfetu;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

import sim.TarjetaSim;

/**
 * Clase Sim que contiene los datos de una tarjeta y su error
 */
public class Sim {
	public int numErr;
	public String error;
	public Context mContext;
	private Tarjeta mDatosTarjeta;

	/**
	 * Constructor de la clase Sim
	 */
	public Sim(Context context) {
		// Zero means no error; with no card on the SIM, numErr and error say so and mDatosTarjeta
		// stays null.
		this.numErr = 0;
		this.mContext = context;

		Map<String, String> registros = TarjetaSim.leer();
		if (registros == null) {
			numErr = 1;
			CargarError();
			return;
		}

		Tarjeta tarjeta = new Tarjeta();
		tarjeta.setmTipoTarjeta(dato(registros, "tipoTarjeta"));
		tarjeta.setmVersion(dato(registros, "version"));
		tarjeta.setmActiva(dato(registros, "activa"));
		tarjeta.setmFechaInicio(dato(registros, "fechaInicio"));
		tarjeta.setmFechaCaducidad(dato(registros, "fechaCaducidad"));
		tarjeta.setmNucleo(dato(registros, "nucleo"));
		tarjeta.setmCodigoViajero(dato(registros, "codigoViajero"));
		tarjeta.setmTarjetaActiva(dato(registros, "tarjetaActiva"));

		Titulo titulo = new Titulo();
		titulo.setmDescripcionTitulo(dato(registros, "titulo.descripcion"));
		titulo.setmInterpretacionZonal(dato(registros, "titulo.interpretacionZonal"));
		titulo.setmZona1(dato(registros, "titulo.zona1"));
		titulo.setmZona2(dato(registros, "titulo.zona2"));
		titulo.setmEstado(dato(registros, "titulo.estado"));
		titulo.setmFechaDesde(dato(registros, "titulo.fechaDesde"));
		titulo.setmFechaHasta(dato(registros, "titulo.fechaHasta"));
		titulo.setmFechaCargaTitulo(dato(registros, "titulo.fechaCarga"));
		titulo.setmPrecio(dato(registros, "titulo.precio"));
		titulo.setmViajesPendientesDia(cuenta(registros, "titulo.viajesPendientesDia"));
		titulo.setmPoseeSaldoDiario(titulo.getmViajesPendientesDia() != -1);
		tarjeta.setmTitulo(titulo);

		// The holder's data, when the card is a personal one.
		if (registros.containsKey("usuario.nombreApellidos")) {
			tarjeta.setmPoseeDatosUsuario(true);
			tarjeta.setmUsuario(new Usuario(dato(registros, "usuario.nombreApellidos"),
					dato(registros, "usuario.tipoDocumento"), dato(registros, "usuario.genero"),
					dato(registros, "usuario.fechaNacimiento"), dato(registros, "usuario.idioma")));
		}

		ArrayList<Validacion> validaciones = new ArrayList<Validacion>();
		for (int i = 1; registros.containsKey("validacion." + i + ".fechaHora"); i++) {
			String v = "validacion." + i + ".";
			validaciones.add(new Validacion(dato(registros, v + "nucleo"), dato(registros, v + "fechaHora"),
					dato(registros, v + "tipo"), dato(registros, v + "titulo"), dato(registros, v + "estacion"),
					cuenta(registros, v + "usuarios"), cuenta(registros, v + "viajesDescontados")));
		}
		tarjeta.setmHistoricoValidaciones(validaciones);

		mDatosTarjeta = tarjeta;
	}

	/**
	 * An absent record is "", which GarsanorTuActivity leaves out of its lists.
	 */
	private static String dato(Map<String, String> registros, String nombre) {
		String valor = registros.get(nombre);
		return valor == null ? "" : valor;
	}

	/**
	 * An absent count is -1.
	 */
	private static int cuenta(Map<String, String> registros, String nombre) {
		String valor = registros.get(nombre);
		return valor == null ? -1 : Integer.parseInt(valor);
	}

	private void CargarError(){
		switch (numErr) {
		case 1:
			error = "No hay ninguna tarjeta en la SIM";
			break;
		}
	}


    /**
     * Obtenemos los datos de la tarjeta
     */
	public Tarjeta getmDatosTarjeta() {
		return mDatosTarjeta;
	}

    /**
     * Asignamos los datos de la tarjeta
     * @param pmDatosTarjeta Los datos de la tarjeta
     */
	public void setmDatosTarjeta(Tarjeta pmDatosTarjeta) {
		mDatosTarjeta = pmDatosTarjeta;
	}

}
