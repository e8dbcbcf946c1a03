/*
 * Reads a Lineas document into a single HashMapCodigoLinea that stores each Linea under its code,
 * with stations and their interchanges nested as lists in document order. The root start listener
 * creates that container. Each Linea is then filled through fields holding the current line,
 * station and interchange, and is stored when the line closes. Only when the root Lineas element
 * closes is the container added to mLista, so a completed parse contributes a single entry.
 */
package com.garsanor.renfecercanias.xml;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.garsanor.renfecercanias.auxclass.HashMapCodigoLinea;
import com.garsanor.renfecercanias.datamodel.Correspondencia;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.Linea;
import com.garsanor.renfecercanias.utils.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class SaxParserLineasItinerario extends SaxPadre {
	
    //Objetos que usaremos para montar el objeto final
    private Linea _linea;
    /**
     * Collects every line of the document. It is replaced only when the root element opens.
     */
    private HashMapCodigoLinea _hashLineas;
    private ArrayList<Estacion> _listaEstaciones;
    private Estacion _estacion;
    private ArrayList<Correspondencia> _listaCorrespondencias;
    private Correspondencia _correspondencia;
    
	public SaxParserLineasItinerario(Context context, String url) {
		super(context, url);
	}
	
	public void parse() {

        RootElement raiz = new RootElement("Lineas");
        
        //Obtenemos las cabeceras genericas
        super.parse(raiz);
        
        // Creating the container on root start makes it exist before any Linea end listener calls
        // put.
        raiz.setStartElementListener(new StartElementListener(){
            @Override
            public void start(Attributes attributes) {
            	_hashLineas=new HashMapCodigoLinea();
            }
        });
        
        // Only Linea elements directly under Lineas are handled. Each start replaces _linea so
        // fields from one line never fill another.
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
            	// Starts the station list for this line, so Destino must precede Estaciones in
            	// each Linea.
            	_listaEstaciones=new ArrayList<Estacion>();
            }
        });
    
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
            	// Starts this station's interchange list. ViaSentidoOrigen therefore has to come
            	// before Correspondencias in each Estacion.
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
            	// Appends each closed Correspondencia in document order.
            	_listaCorrespondencias.add(_correspondencia);
            }
        });
        
        //End de estacionXML
        estacionXml.setEndElementListener(new EndElementListener() {
            
            @Override
            public void end() {
            	_estacion.set_correspondencias(_listaCorrespondencias);
            	// Stations are appended in the order they appear in the XML, and the line keeps
            	// that order.
            	_listaEstaciones.add(_estacion);
            }
        });
        
        //End de lineasXML
        lineaXml.setEndElementListener(new EndElementListener(){
            public void end() {
            	_linea.set_estaciones(_listaEstaciones);
            	// Stored under its Codigo text after the stations are attached, so the Linea in
            	// the container is complete when put runs.
            	_hashLineas.put(_linea.get_codigo(), _linea);
            }
        });
        
        //End de raiz
        raiz.setEndElementListener(new EndElementListener(){
            public void end() {
            	// Runs once, when Lineas closes. A parse that fails before that point adds nothing
            	// to mLista, even though some lines were already put into the container.
            	mLista.add(_hashLineas);
            }
        });
        
        try {
        	// A value of mUrl containing "http" is read through getHtmlInString(0). Any other
        	// value is read through getStringMemoryXml.
        	if(mUrl.contains("http")){
                Xml.parse(getHtmlInString(0), raiz.getContentHandler());
        	}else{
        		Xml.parse(getStringMemoryXml(mUrl), raiz.getContentHandler());
        	}
        } catch (Exception e) {
			// The error is logged and not rethrown. The caller finds mLista without the container
			// if the root never closed.
			Log.e("SaxParseLineasItinerario - ERROR "+e.getMessage()+" URL: "+mUrl);
        }
	}
}
