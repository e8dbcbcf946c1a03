/*
 * Parses a list of Estacion elements under an Estaciones root into EstacionAve objects appended to
 * mLista. parse() first registers android.sax listeners. Each Estacion start creates a fresh
 * station in mEstacion, the child text listeners fill it, and the Estacion end adds it to the
 * list. It then loads the XML from the network or a local file and runs the parser.
 */
package com.garsanor.renfecercanias.xml.parseave;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.garsanor.renfecercanias.datamodel.EstacionAve;
import com.garsanor.renfecercanias.utils.Log;
import com.garsanor.renfecercanias.utils.Utils;

import org.xml.sax.Attributes;

public class SaxParserEstacionesAve extends SaxPadreAve {
	
	/**
	 * Station currently being built, shared by all listeners. It is replaced at each Estacion
	 * start, which always comes before its children's callbacks.
	 */
	private EstacionAve mEstacion;
	
	public SaxParserEstacionesAve(Context context, String url) {
		super(context, url);
	}
	
	public void parse() {
		
		RootElement raiz = new RootElement("Estaciones");
		// Every listener below must be registered before Xml.parse runs, because events are
		// delivered during parsing.
		super.parse(raiz);
		
		
		// ESTRUCTURA 
		// ESTACIONES 
		// 		-ESTACION *
		
		// ESTACIONES
		raiz.setStartElementListener(new StartElementListener() {
			
			@Override
			public void start(Attributes attributes) {					
				
			}
		});
		
		// ESTACION
		Element estacionXml = raiz.getChild("Estacion");
		
		estacionXml.setStartElementListener(new StartElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				mEstacion = new EstacionAve();
				mEstacion.setIsTransbordo(false);				
				}
		});	 
		
		Element codigoXml = estacionXml.getChild("Codigo");
		
		codigoXml.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String codigo) {
				try {					
					mEstacion.setmCodEstacion(codigo);			
					
				} catch (Exception e) {
					Log.d("SaxParseEstacionesAVE","Error parseando codigo");
					e.printStackTrace();
				}
			}
		});
		
		Element descripcionXml = estacionXml.getChild("Descripcion");
		
		
		descripcionXml.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String descripcion) {
				try {	
					mEstacion.setmDescripcionEstacion(descripcion);
					// The accent-free name is the lower-cased description passed through
					// Utils.quitarAcentos.
					mEstacion.setmNombreEstacionSinAcentos(Utils.quitarAcentos(descripcion.toLowerCase()));
				} 
				catch (Exception e) {
					Log.d("SaxParseEstacionesAVE","error parseando descripcion");
					e.printStackTrace();
				}
			}
		});
		
		Element longitudXml = estacionXml.getChild("Lon");
		
		longitudXml.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String lon) {
				try {	
					// Decimal commas become dots so Double.parseDouble accepts them, e.g. "-3,70"
					// parses as -3.70. Empty text skips the setter, and unparseable text is
					// logged; either way the value EstacionAve already held is kept.
					lon = lon.replace(",", ".");
					if(!lon.equalsIgnoreCase(""))
					{
						mEstacion.setmLongitud(Double.parseDouble(lon));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("SaxParseEstacionesAVE","error parseando Lon");
				}
			}
		});
		
		Element latitudXml = estacionXml.getChild("Lat");
		
		latitudXml.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String lat) {
				try {	
					lat = lat.replace(",", ".");
					if(!lat.equalsIgnoreCase(""))
					{
						mEstacion.setmLatitud(Double.parseDouble(lat));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("SaxParseEstacionesAVE","error parseando Lat");
				}
			}
		});
		
		Element esAveXml = estacionXml.getChild("AV");
		
		esAveXml.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String av) {
				try {	
					// Only the text "1" sets the flag to true; "0", empty or any other value sets
					// it false.
					if (av.equalsIgnoreCase("1")) {
						mEstacion.setIsAve(true);
					} else {
						mEstacion.setIsAve(false);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("SaxParseEstacionesAVE","error parseando AV seteamos a false");
					mEstacion.setIsAve(false);
				}
			}
		});		
			
		// CARGAR ESTACION O ESTACIONES AL TERMINAR
		estacionXml.setEndElementListener(new EndElementListener() {
			
			@Override
			public void end() {
				// The current object goes into the list. Because mEstacion is reassigned at the
				// next Estacion start, entries already in the list are not overwritten.
				mLista.add(mEstacion);				
			}
		});

		// Datos desde URL remota o desde fichero en memoria
		try {
			// Any mUrl containing "http" anywhere is fetched with the space-joining GET helper;
			// anything else is read as a local file path. Exceptions from loading or parsing are
			// logged, and stations added before the failure stay in mLista.
			if(mUrl.contains("http")){
				Xml.parse(this.getHtmlInString(), raiz.getContentHandler());
			}
			else{
				Xml.parse(this.getStringMemoryXml(mUrl), raiz.getContentHandler());
			}						
				
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SaxParseEstacionesAVE - ERROR " + e.getMessage() + " URL: " + this.mUrl);
		}
	}
}
