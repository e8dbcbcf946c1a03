/*
 * Parses an XML station-list response into EstacionFeve objects and publishes them through the
 * inherited mLista field. parse() first builds an android.sax tree of element listeners, then runs
 * the response text through it once. The DocumentElement start creates the list. Each
 * WS_GetEstaciones_Coordenadas start creates a station object, its child elements fill it in, and
 * its end appends it to the list. When DocumentElement closes, the list is handed to mLista, and
 * any exception raised during the parse is caught and logged.
 */
package com.garsanor.renfecercanias.xml.parsefeve;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.garsanor.renfecercanias.datamodel.EstacionFeve;
import com.garsanor.renfecercanias.utils.Log;
import com.garsanor.renfecercanias.utils.Utils;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class SaxParseEstacionesFeve extends SaxPadreFeve {

    /**
     * Created fresh at each DocumentElement start. mLista later points at this same object,
     * because the cast below copies nothing.
     */
    private ArrayList<EstacionFeve> mEstaciones;
    /**
     * The record being built. Every field listener writes into whichever object the latest
     * WS_GetEstaciones_Coordenadas start created.
     */
    private EstacionFeve mEstacion;

    public SaxParseEstacionesFeve(Context pContext, String pResponseText) {
        super(pContext, pResponseText);
    }

    public void parse() {

        // <DataTable xmlns="http://www4.feve.es/ServiciosWebHorarios"> ...
        RootElement raiz = new RootElement("http://www4.feve.es/ServiciosWebHorarios", "DataTable");

        super.parse(raiz);

        // <diffgr:diffgram> ...
        String URN_SCHEMAS = "urn:schemas-microsoft-com:xml-diffgram-v1";
        // The first argument of getChild is a namespace URI, so DocumentElement and every record
        // field match only in the namespace "Estaciones". The same elements in any other namespace
        // fire no listener and are skipped without error.
        Element raizElementos = raiz.getChild(URN_SCHEMAS, "diffgram").getChild("Estaciones", "DocumentElement");

        // el objeto xml DocumentElement abstrae un array de estaciones, al llegar a esta etapa se crea el array
        raizElementos.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                mEstaciones = new ArrayList<>();
            }
        });

        //<WS_GetEstaciones_Coordenadas>
        Element estacionFeveXml = raizElementos.getChild("Estaciones", "WS_GetEstaciones_Coordenadas");
        estacionFeveXml.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                mEstacion = new EstacionFeve();
            }
        });

        // <IDEstacion>
        Element xmlIdEstacion = estacionFeveXml.getChild("Estaciones", "IDEstacion");
        xmlIdEstacion.setEndTextElementListener(new EndTextElementListener() {
            public void end(String idEstacion) {
                mEstacion.setmIdEstacion(idEstacion);
            }
        });

        // <Nombre>
        Element xmlNombre = estacionFeveXml.getChild("Estaciones", "Nombre");
        xmlNombre.setEndTextElementListener(new EndTextElementListener() {
            public void end(String nombre) {
                mEstacion.setmNombre(nombre);
                // The name is stored twice: as received, and passed through Utils.quitarAcentos
                // and then lower-cased.
                mEstacion.setmNombreEstacionSinAcentos(Utils.quitarAcentos(nombre).toLowerCase());
            }
        });

        // <IDProvincia>
        Element xmlIDProvincia = estacionFeveXml.getChild("Estaciones", "IDProvincia");
        xmlIDProvincia.setEndTextElementListener(new EndTextElementListener() {
            public void end(String idPorvincia) {
                mEstacion.setmIdProvincia(idPorvincia);
            }
        });

        // <Latitud>
        Element xmlLatitud = estacionFeveXml.getChild("Estaciones", "Latitud");
        xmlLatitud.setEndTextElementListener(new EndTextElementListener() {
            public void end(String latitud) {
                // Empty or non-numeric text throws NumberFormatException, for example "" or "43,5"
                // with a comma. That ends the whole parse in the catch below, so mLista is not
                // assigned for this response.
                mEstacion.setmLatitud(Double.parseDouble(latitud));
            }
        });

        // <Longitud>
        Element xmlLongitud = estacionFeveXml.getChild("Estaciones", "Longitud");
        xmlLongitud.setEndTextElementListener(new EndTextElementListener() {
            public void end(String longitud) {
                mEstacion.setmLongitud(Double.parseDouble(longitud));
            }
        });

        // al terminar el elemento estación, añadirlo al array de estaciones
        estacionFeveXml.setEndElementListener(new EndElementListener() {
            public void end() {
                // This runs only after all child elements have closed, so the appended record
                // holds every field that was present. A missing child just leaves its setter
                // uncalled.
                mEstaciones.add(mEstacion);
            }

        });

        raizElementos.setEndElementListener(new EndElementListener() {
            public void end() {
                // The double cast reinterprets the typed list as ArrayList<Object> without copying
                // it.
                mLista = (ArrayList<Object>) (ArrayList<?>) mEstaciones;
            }
        });

        // parsear el xml con los listeners que se han configurado
        try {
            Xml.parse(mResponseText, raiz.getContentHandler());
            // mError is only examined once the whole document has been parsed. When it is set, the
            // message is logged, but a list already assigned to mLista stays.
            if (mError != null) {
                Log.e("error controlado Servidor: ", mError.getmMensaje());
            }
        } catch (Exception e) {
            Log.e("SaxParseEstacionesFeve - ERROR " + e.getMessage() + " URL: " + mUrl);
        }
    }
}
