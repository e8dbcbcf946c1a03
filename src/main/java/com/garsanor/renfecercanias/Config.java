/*
 * Collects, as string constants, the web addresses the app requests: timetable service endpoints
 * for provinces, stations, station coordinates, trains, timetables, stops and fares, a contact
 * page and an XML feed of notices. Numbered tokens such as {0} are slots that a caller fills in
 * before requesting the address.
 */
package com.garsanor.renfecercanias;

public class Config {

	public static final String	URL_PROVINCIAS_FEVE					= "http://horarios.example/ServiciosWebHorarios/Service.asmx/GetProvincias";

	/**
	 * {0} takes the province id, as in the coordinates URL below.
	 */
	public static final String	URL_ESTACIONES_FEVE					= "http://horarios.example/ServiciosWebHorarios/Service.asmx/GetEstaciones?IDProvincia={0}";

	public static final String	URL_COODDENADAS_ESTACIONES			= "http://horarios.example/ServiciosWebHorarios/Service.asmx/GetEstacionesCoordenadas?IDProvincia={0}";

	public static final String	URL_TRENES_FEVE						= "http://horarios.example/ServiciosWebHorarios/Service.asmx/GetTrenes?IDEstacionSalida={0}&IDEstacionLlegada={1}";

	/**
	 * Same query as the trains URL above, with a third slot, {2}, for the date.
	 */
	public static final String	URL_TRENES_FECHA_FEVE				= "http://horarios.example/ServiciosWebHorarios/Service.asmx/GetTrenesFecha?IDEstacionSalida={0}&IDEstacionLlegada={1}&Fecha={2}";

	public static final String	URL_HORARIOS_FEVE					= "http://horarios.example/ServiciosWebHorarios/Service.asmx/GetHorarios?IDOrigen={0}&IDDestino={1}&Fecha={2}";

	public static final String	URL_PARADAS_FECHA_FEVE				= "http://horarios.example/ServiciosWebHorarios/Service.asmx/GetParadas?IDTren={0}&Fecha={1}";

	/**
	 * Undated form of the stops query; only the train id slot remains.
	 */
	public static final String	URL_PARADAS_FEVE					= "http://horarios.example/ServiciosWebHorarios/Service.asmx/GetParadas?IDTren={0}";

	public static final String	URL_TARIFAS_SIMPLE_FEVE				= "http://horarios.example/ServiciosWebHorarios/Service.asmx/GetTarifasSimple?IDOrigen={0}&IDDestino={1}";

	/**
	 * Stations query with a fixed, non-numeric province value, so it needs no substitution.
	 */
	public static final String	URL_PRUEBA_ERRORES					= "http://horarios.example/ServiciosWebHorarios/Service.asmx/GetEstaciones?IDProvincia=asd";

	public static final String	URL_CONTACTO_FEVE					= "http://www.operador.example/viajeros/atencion_cliente/index.html";


	public static final String	URL_CERCANIAS_AVISOS				= "http://api.agencia.example/apps/TrenesApp/incidencias/incidenciasXML.xml";

}
