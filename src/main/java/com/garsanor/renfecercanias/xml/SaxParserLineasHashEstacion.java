/*
 * Parses a Lineas document into LineaHashEstacion objects whose stations are kept in a HashMap
 * keyed by station code, each station carrying an ordered list of interchanges. Listeners for each
 * element path are set up front and driven by one Xml.parse call. Fields hold the line, station
 * map, station and interchange being built: each is replaced on its start event and attached to
 * its parent on its end event. The station map is begun when Estaciones opens and handed to the
 * line when Estaciones closes and again when Linea closes. After that the finished line is
 * appended to mLista.
 */
package com.garsanor.renfecercanias.xml;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.garsanor.renfecercanias.datamodel.Correspondencia;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.LineaHashEstacion;
import com.garsanor.renfecercanias.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;

public class SaxParserLineasHashEstacion extends SaxPadre {
	
    //Objetos que usaremos para montar el objeto final
    private LineaHashEstacion _linea; 
    /**
     * Stations of the current line by code. This map is created when an Estaciones element opens,
     * so its existence does not depend on the order of the line's text fields.
     */
    private HashMap<String,Estacion> _listaEstaciones;
    private Estacion _estacion;
    private ArrayList<Correspondencia> _listaCorrespondencias;
    private Correspondencia _correspondencia;
    
	public SaxParserLineasHashEstacion(Context context, String url) {
		super(context, url);
		// Logs the source at error level on every construction, whether or not parsing later
		// succeeds.
		Log.e("SaxParserLineasHashEstacion: "+url);
	}
	
	public void parse() {

        RootElement raiz = new RootElement("Lineas");
        
        //Obtenemos las cabeceras genericas
        super.parse(raiz);
        
        Element lineaXml=raiz.getChild("Linea");
				
        lineaXml.setStartElementListener(new StartElementListener(){
                public void start(Attributes attributes) {
                	_linea=new LineaHashEstacion();
                }
            });
        
        lineaXml.getChild("Codigo").setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
            	_linea.set_codigo(body);
            }
        });
        
        lineaXml.getChild("rgb").setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
            	_linea.set_color(body);
            }
        });
        
        lineaXml.getChild("Descripcion").setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
            	_linea.set_descripcion(body);
            }
        });
        
        lineaXml.getChild("Origen").setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
            	_linea.set_origen(body);
            }
        });
        
        lineaXml.getChild("Destino").setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
            	_linea.set_destino(body);
            }
        });
        
        // android.sax getChild returns the same node for a name already requested. The listeners
        // set here, the Estacion path below and the Estaciones end listener therefore all belong
        // to one element.
        lineaXml.getChild("Estaciones").setStartElementListener(new StartElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				_listaEstaciones=new HashMap<String, Estacion>();
            	
			}
		});
    
        // Estacion matches only at Linea/Estaciones/Estacion.
        Element estacionXml=lineaXml.getChild("Estaciones").getChild("Estacion");        
        estacionXml.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                _estacion=new Estacion();
            }
        });
        
        estacionXml.getChild("Codigo").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
            	_estacion.set_codigo(body);
            }
        });
        
        estacionXml.getChild("Descripcion").setEndTextElementListener(new EndTextElementListener() {
            
            @Override
            public void end(String body) {
            	_estacion.set_descripcion(body);
            }
        });
        
        estacionXml.getChild("ViaSentidoDestino").setEndTextElementListener(new EndTextElementListener() {
            
            @Override
            public void end(String body) {
            	_estacion.set_viaSentidoDestino(body);
            }
        });
        
        estacionXml.getChild("ViaSentidoOrigen").setEndTextElementListener(new EndTextElementListener() {
            
            @Override
            public void end(String body) {
            	_estacion.set_viaSentidoOrigen(body);
            	// Starts this station's interchange list, so ViaSentidoOrigen must come before
            	// Correspondencias inside each Estacion.
            	_listaCorrespondencias=new ArrayList<Correspondencia>();
            }
        });
    
        Element correspondenciaXml=estacionXml.getChild("Correspondencias").getChild("Correspondencia");
                        
        correspondenciaXml.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                _correspondencia=new Correspondencia();
            }
        });
        
        correspondenciaXml.getChild("tipo").setEndTextElementListener(new EndTextElementListener() {
            
            @Override
            public void end(String body) {
            	_correspondencia.set_tipo(body);
            }
        });
                        
        correspondenciaXml.getChild("descripcion").setEndTextElementListener(new EndTextElementListener() {
            
            @Override
            public void end(String body) {
            	_correspondencia.set_descripcion(body);
            }
        });
        
        //End de correspondenciaXML
        correspondenciaXml.setEndElementListener(new EndElementListener() {
            
            @Override
            public void end() {
            	// Adds each closed Correspondencia in document order.
            	_listaCorrespondencias.add(_correspondencia);
            }
        });
        
        //End de estacionXML
        estacionXml.setEndElementListener(new EndElementListener() {
            
            @Override
            public void end() {
            	_estacion.set_correspondencias(_listaCorrespondencias);
            	// The key is the Codigo text read earlier in this Estacion. Two stations with the
            	// same code leave only the later one. A station without Codigo is stored under a
            	// null key, which HashMap accepts.
            	_listaEstaciones.put(_estacion.get_codigo(), _estacion);
            }
        });
                
        //End de Estaciones
        lineaXml.getChild("Estaciones").setEndElementListener(new EndElementListener() {
			
			@Override
			public void end() {
				// Gives the map to the line as soon as the stations block closes. The Linea end
				// listener below sets the same reference again.
				_linea.set_estaciones(_listaEstaciones);
				
			}
		});
        
        //End de lineasXML
        lineaXml.setEndElementListener(new EndElementListener(){
            public void end() {
            	// _listaEstaciones is replaced only when an Estaciones element opens, so this
            	// passes the map from the most recent Estaciones block before publishing the line.
            	_linea.set_estaciones(_listaEstaciones);
            	mLista.add(_linea);
            }
        });
        
        try {
        	// A value of mUrl containing "http" is read through getHtmlInString(0). Any other
        	// value goes to getStringMemoryXml as a local source.
        	if(mUrl.contains("http")){
                Xml.parse(getHtmlInString(0), raiz.getContentHandler());
        	}else{
        		Xml.parse(getStringMemoryXml(mUrl), raiz.getContentHandler());
        	}
        } catch (Exception e) {
			// Errors are logged and swallowed. Lines closed before the failure remain in mLista.
			Log.e("SaxParseLineasHashEstacion - ERROR "+e.getMessage()+" URL: "+mUrl);
        }
	}
}
