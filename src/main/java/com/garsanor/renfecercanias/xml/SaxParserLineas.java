/*
 * Builds Linea objects from a Lineas XML document with the Android SAX element-path API, nesting
 * each line's Estacion entries and each station's Correspondencia entries. Listeners for every
 * element path are registered first, and only the final Xml.parse call fires them. Fields hold the
 * line, station and interchange currently being filled: each is created on its start event, filled
 * from child text, and attached to its parent on the matching end event. Each finished line is
 * appended to the inherited mLista, and parse errors are only logged.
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
import com.garsanor.renfecercanias.datamodel.Linea;
import com.garsanor.renfecercanias.utils.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class SaxParserLineas extends SaxPadre {
	
    //Objetos que usaremos para montar el objeto final
    private Linea _linea; 
    /**
     * Stations of the current line. A fresh list is created only when that line's Destino text
     * ends, so Destino must come before Estaciones inside each Linea.
     */
    private ArrayList<Estacion> _listaEstaciones;
    private Estacion _estacion;
    /**
     * Interchanges of the current station. The list is started when ViaSentidoOrigen ends, so that
     * element has to precede Correspondencias inside each Estacion.
     */
    private ArrayList<Correspondencia> _listaCorrespondencias;
    private Correspondencia _correspondencia;
    
	public SaxParserLineas(Context context, String url) {
		super(context, url);
	}
	
	/**
	 * Listeners fire only for elements on the exact paths declared below. Any other tag, or a
	 * known tag at a different depth, is ignored.
	 */
	public void parse() {

        RootElement raiz = new RootElement("Lineas");
        
        //Obtenemos las cabeceras genericas
        super.parse(raiz);
        
        // Only Linea elements directly under the root are handled. Replacing _linea on each start
        // keeps one line's text from landing in the previous line.
        Element lineaXml=raiz.getChild("Linea");
				
        lineaXml.setStartElementListener(new StartElementListener(){
                public void start(Attributes attributes) {
                	_linea=new Linea();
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
            	// Opens the station list for the line being read, so every Estacion that follows
            	// in this Linea is added here.
            	_listaEstaciones=new ArrayList<Estacion>();
            }
        });
    
        // Estacion matches only at Linea/Estaciones/Estacion, two levels below the line element.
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
            	_listaCorrespondencias=new ArrayList<Correspondencia>();
            }
        });
    
        // Interchange children use lower-case names (tipo, descripcion), unlike the station
        // fields. SAX name matching is case-sensitive, so the XML must use exactly these
        // spellings.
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
            	// Runs once per closed Correspondencia. A station with three interchange elements
            	// therefore ends with a three-item list in document order.
            	_listaCorrespondencias.add(_correspondencia);
            }
        });
        
        //End de estacionXML
        estacionXml.setEndElementListener(new EndElementListener() {
            
            @Override
            public void end() {
            	// A station with no Correspondencia elements still gets the empty list created at
            	// ViaSentidoOrigen.
            	_estacion.set_correspondencias(_listaCorrespondencias);
            	_listaEstaciones.add(_estacion);
            }
        });
        
        //End de lineasXML
        lineaXml.setEndElementListener(new EndElementListener(){
            public void end() {
            	// Stations are attached and the line is published only when the Linea closes. A
            	// document cut off mid-line leaves that line out of mLista.
            	_linea.set_estaciones(_listaEstaciones);
            	mLista.add(_linea);
            }
        });
        
        try {
        	// Any mUrl containing the text "http" is read through getHtmlInString. Anything else
        	// is passed unchanged to getStringMemoryXml.
        	if(mUrl.contains("http")){
                Xml.parse(getHtmlInString(), raiz.getContentHandler());
        	}else{
        		Xml.parse(getStringMemoryXml(mUrl), raiz.getContentHandler());
        	}
        } catch (Exception e) {
			// The exception is logged, not rethrown. Lines completed before the error stay in
			// mLista, and the caller sees no failure.
			Log.e("SaxParserLineas - ERROR "+e.getMessage()+" URL: "+mUrl);
        }
	}
}
