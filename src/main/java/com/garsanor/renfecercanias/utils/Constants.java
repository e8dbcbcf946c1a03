/*
 * Groups integer codes: the nested interface lists twelve distinct map-mode values from 0 to 11,
 * and three separate codes from 0 to 2 distinguish map-marker roles.
 */
package com.garsanor.renfecercanias.utils;

public class Constants {
	
	public interface TIPO_MAPA{
		int CERCANAS = 0;
		int DSD_HOME = 1;
		int NUCLEO = 2;
		int ESTACION = 3;
		int LINEA = 4;
		int ITINERARIO = 5;
		int DSD_HOME_FEVE = 6;
		int ESTACION_FEVE = 7;
		int DSD_HOME_MDLD = 8;
		int ESTACION_MDLD = 9;
		int DSD_HOME_AVE = 10;
		int ESTACION_AVE = 11;
	}
	
	public static final int DETAIL_GOOGLEMAP_MARKER = 0;
    public static final int FROM_GOOGLEMAP_MARKER = 1;
    public static final int TO_GOOGLEMAP_MARKER = 2;
	
}
