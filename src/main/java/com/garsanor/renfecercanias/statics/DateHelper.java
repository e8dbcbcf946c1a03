package com.garsanor.renfecercanias.statics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lectura de las fechas ISO 8601 sin milisegundos de los servicios Feve, p.ej.
 * "2013-06-10T07:35:00", "2013-06-10T07:35:00+02:00" o "2013-06-10T07:35:00Z". Sin zona se lee en
 * la hora local.
 */
public class DateHelper {

	public static Date parseISO8601NoMilliseconds(String fecha) throws ParseException {
		String patron = fecha.length() > 19 ? "yyyy-MM-dd'T'HH:mm:ssXXX" : "yyyy-MM-dd'T'HH:mm:ss";
		return new SimpleDateFormat(patron, Locale.US).parse(fecha);
	}
}
