/*
 * Builds a MaestroPrecios from a MAESTRO_PRECIOS document as a two-level map. The outer map goes
 * from each NU block's NC code to an inner map, and the inner map goes from each CR's NCR code to
 * a CoronaCobro holding its P_L and P_F values as text. Codes are kept in fields when their text
 * ends and are used as keys only when the enclosing CR or NU closes. On PC end the map is attached
 * and the MaestroPrecios is added to mLista.
 */
package com.garsanor.renfecercanias.xml;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.garsanor.renfecercanias.datamodel.CoronaCobro;
import com.garsanor.renfecercanias.datamodel.MaestroPrecios;
import com.garsanor.renfecercanias.utils.Log;

import java.util.HashMap;

import org.xml.sax.Attributes;

public class SaxParserMaestroPrecios extends SaxPadre {
	
    //Objetos que usaremos para montar el objeto final
    private MaestroPrecios _maestraPrecios;
    /**
     * Outer map for one PC. Each PC start replaces it together with the MaestroPrecios.
     */
    private HashMap<String, HashMap<String, CoronaCobro>> _listaPreciosNucleo;
    private HashMap<String, CoronaCobro> _listaNucleoCR;
    private CoronaCobro _coronaCobro;
    /**
     * The most recent NC and NCR text. These are used only as keys, so each CR or NU end uses the
     * code last read inside it.
     */
    private String _codigoNucleo;
    private String _codigoNCR;
    
	public SaxParserMaestroPrecios(Context context, String url) {
		super(context, url);
	}
	
	public void parse() {

        RootElement raiz = new RootElement("MAESTRO_PRECIOS");
        
        //Obtenemos las cabeceras genericas
        super.parse(raiz);
        
        // Only PC elements directly under MAESTRO_PRECIOS are handled.
        Element PCXml=raiz.getChild("PC");
				
        PCXml.setStartElementListener(new StartElementListener(){
                public void start(Attributes attributes) {
                	_maestraPrecios=new MaestroPrecios();
                	_listaPreciosNucleo=new HashMap<String, HashMap<String,CoronaCobro>>();
                }
            });
        
        Element NUXml=PCXml.getChild("NU");
        
        //Creamos una nueva lista de coronas cuando empieza un nuevo NU
        NUXml.setStartElementListener(new StartElementListener(){
            public void start(Attributes attributes) {
            	_listaNucleoCR= new HashMap<String, CoronaCobro>();
            }
        });
        
        NUXml.getChild("NC").setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
            	_codigoNucleo=body;
            }
        });
        
        //Obtenemos la corona y su precio
        Element CRXml=NUXml.getChild("CR");
        CRXml.setStartElementListener(new StartElementListener(){
            public void start(Attributes attributes) {
            	_coronaCobro= new CoronaCobro();
            }
        });
        
        CRXml.getChild("NCR").setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
            	_codigoNCR=body;
            	_coronaCobro.set_identificadorCoronaCobro(body);
            }
        });
        
        CRXml.getChild("P_L").setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
            	_coronaCobro.set_precioLabViajero(body);
            }
        });
        
        CRXml.getChild("P_F").setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
            	_coronaCobro.set_precioFesViajero(body);
            }
        });
        
        //Fin de CR
        CRXml.setEndElementListener(new EndElementListener(){
            public void end() {
            	// A repeated NCR within one NU keeps only the later CoronaCobro.
            	_listaNucleoCR.put(_codigoNCR, _coronaCobro);
            }
        });
        
        //Fin de NU
        NUXml.setEndElementListener(new EndElementListener(){
            public void end() {
            	// An NU with NC "A" and CRs with NCR "1" and "2" yields {"A": {"1": cr1, "2":
            	// cr2}}. A repeated NC replaces the earlier block's map.
            	_listaPreciosNucleo.put(_codigoNucleo, _listaNucleoCR);
            }
        });
        
        //Fin de PC
        PCXml.setEndElementListener(new EndElementListener(){
            public void end() {
            	// Runs on every PC end, so a document with two PC elements yields two
            	// MaestroPrecios entries.
            	_maestraPrecios.set_listaprecios(_listaPreciosNucleo);
            	
		    	//Añadimos a la lista del SAX el maestro de precios
		        mLista.add(_maestraPrecios);
            }
        });
        
        
        try {
        	if(mUrl.contains("http")){
        		// A value of mUrl containing "http" is read through getHtmlInString(0). Any other
        		// value is read through getStringMemoryXml.
        		Xml.parse(getHtmlInString(0), raiz.getContentHandler());
        	}else{
        		Xml.parse(getStringMemoryXml(mUrl), raiz.getContentHandler());
        	}
        } catch (Exception e) {
			// Failures are only logged. If PC never closed, nothing is added to mLista.
			Log.e("SaxParseMaestroPrecios - ERROR "+e.getMessage()+" URL: "+mUrl);
        }
        
	}
}
