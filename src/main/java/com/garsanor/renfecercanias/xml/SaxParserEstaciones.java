/*
 * Builds Estacion objects from an XML document whose root is Estaciones, and appends each finished
 * one to the inherited mLista. parse first registers android.sax listeners on the element path and
 * only then runs Xml.parse, so data moves from each tag into the working objects held in the
 * private fields. Start listeners create a fresh Estacion, service list or Servicio, text
 * listeners fill them, and end listeners attach the services to their station and the station to
 * mLista. Depending on mUrl, the document is either downloaded or read from internal storage.
 */
package com.garsanor.renfecercanias.xml;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.Servicio;
import com.garsanor.renfecercanias.utils.Log;
import com.garsanor.renfecercanias.utils.Utils;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class SaxParserEstaciones extends SaxPadre {

	/**
	 * Working objects for the elements currently open. Each is replaced by a new instance at its
	 * start tag, so objects already stored in mLista or in a service list are not overwritten by
	 * later elements.
	 */
	private Estacion _estacion;
	private Servicio _servicio;
	private ArrayList<Servicio> _listaServicios;
	
	
	public SaxParserEstaciones(Context ctx, String url)
	{
		super(ctx, url);
	}
	
	public void parse()
	{
		// this will be the root element in a xml document: 
		RootElement raiz = new RootElement("Estaciones"); 
		super.parse(raiz);
		
		raiz.setStartElementListener(new StartElementListener(){
			public void start(Attributes attributes) {
				// no hay nada que realizar
			}
		});
		
		// estaciones
		Element estacionXml = raiz.getChild("Estacion");
		
		estacionXml.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attrs) {
				// creo una nueva estación por cada vez
				_estacion = new Estacion();
			}
		});

		
		// codigo
		Element codigoEstacionXml = estacionXml.getChild("Codigo");
		// Text listeners fire only for a Codigo directly inside an Estacion under the root, so
		// tags with the same name elsewhere in the document are ignored.
		codigoEstacionXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
					_estacion.set_codigo(body);
			}
		});
	
		// descripcion
		Element descripcionEstacionXml = estacionXml.getChild("Descripcion");
		descripcionEstacionXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_estacion.set_descripcion(body);
				// Besides the original text, the description is lowercased and passed through
				// Utils.quitarAcentos, and that result is kept in its own field.
				_estacion.setNombreEstacionSinAcentos(Utils.quitarAcentos(body.toLowerCase()));
			}
		});
		
		// longitud
		Element longitudEstacionXml = estacionXml.getChild("Lon");
		longitudEstacionXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				// Decimal commas become points before parsing, e.g. "-3,7038" becomes -3.7038.
				// Text that still isn't a number throws out of Xml.parse into the catch below.
				String temp = body.replace(",", ".");
				_estacion.set_longitud(Double.parseDouble(temp));
			}
		});

		// latitud
		Element latitudEstacionXml = estacionXml.getChild("Lat");
		latitudEstacionXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				String temp = body.replace(",", ".");
				_estacion.set_latitud(Double.parseDouble(temp));
			}
		});
		
		// zona
		Element zonaEstacionXml = estacionXml.getChild("Zona");
		zonaEstacionXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
					_estacion.set_zona(body);
			}
		});
		
		// servicios
		Element serviciosXml = estacionXml.getChild("Servicios");
		serviciosXml.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attrs) {
				// creo una nueva lista de servicios por cada estación
				_listaServicios = new ArrayList<Servicio> ();
			}
		});

		// servicio
		Element servicioXml = serviciosXml.getChild("Servicio");
		servicioXml.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attrs) {
				// creo un nuevo servicio por cada vez
				_servicio = new Servicio();
			}
		});
		
		// icono de servicio
		Element iconoServicioXml = servicioXml.getChild("Icono"); 
		iconoServicioXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				// el icono me llega con el siguiente formato "SERVICIO-NOCTURNO" y yo lo necesito como "servicio_nocturno" 
				String temp = body.replace('-', '_').toLowerCase();
				_servicio.set_icono(temp);
			}
		});

		// descripcion de servicio
		Element descripcionServicioXml = servicioXml.getChild("Descripcion"); 
		descripcionServicioXml.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				_servicio.set_descripcion(body);
			}
		});

		servicioXml.setEndElementListener(new EndElementListener(){
			public void end() {
				_listaServicios.add(_servicio);
			}
		});
		
		// fin de servicios
		serviciosXml.setEndElementListener(new EndElementListener(){
			public void end() {
				_estacion.set_servicios(_listaServicios);
			}
		});
		
		// fin de cada estación
		estacionXml.setEndElementListener(new EndElementListener(){
			public void end() {
				// Stations whose closing tag was reached before a parse error stay in mLista.
				mLista.add(_estacion);
			}
		});
		
		
		try {
			// Any mUrl containing "http" anywhere is fetched with getHtmlInString(). Anything else
			// is treated as the name of an XML document in internal storage.
			if (mUrl.contains("http"))
			{
				Xml.parse(getHtmlInString(), raiz.getContentHandler()); // parseo el XML desde la URL
			}
			else
			{
				Xml.parse(getStringMemoryXml(mUrl), raiz.getContentHandler()); // parseo el XML desde la memoria interna
			}
		} catch (Exception e) {
			// Exceptions from fetching, reading or parsing are only logged, and parse returns
			// normally either way.
			Log.e("SaxParseEstaciones - ERROR " + e.getMessage() + " URL: " + mUrl);
		}
		
	}
	
}
