/*
 * Parses an XML list of stops into ParadaFeve objects and hands the result to the inherited mLista
 * field. parse() wires android.sax listeners before calling Xml.parse, because the listeners do
 * all the work as the parser meets each element. The DocumentElement start opens a fresh list,
 * each Parada start opens a fresh record, the child end-text listeners fill it, and the Parada end
 * appends it. When DocumentElement closes, the list is exposed through mLista, and exceptions are
 * caught and logged with the URL.
 */
package com.garsanor.renfecercanias.xml.parsefeve;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.garsanor.renfecercanias.datamodel.ParadaFeve;
import com.garsanor.renfecercanias.utils.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class SaxParseParadasFeve extends SaxPadreFeve {

    /**
     * This same list object becomes mLista once DocumentElement closes.
     */
    private ArrayList<ParadaFeve> mParadas;
    /**
     * The record under construction, shared by all the field listeners below.
     */
    private ParadaFeve mParada;

    public SaxParseParadasFeve(Context pContext, String pResponseText) {
        super(pContext, pResponseText);
    }

    public void parse() {

        // <DataTable xmlns="http://www4.feve.es/ServiciosWebHorarios"> ...
        RootElement raiz = new RootElement("http://www4.feve.es/ServiciosWebHorarios", "DataTable");

        super.parse(raiz);

        // <diffgr:diffgram> ...
        String URN_SCHEMAS = "urn:schemas-microsoft-com:xml-diffgram-v1";
        // Matching uses the namespace "Paradas" for DocumentElement and for each record element.
        // Anything outside that namespace is ignored.
        Element raizElementos = raiz.getChild(URN_SCHEMAS, "diffgram").getChild("Paradas", "DocumentElement");

        // el objeto xml DocumentElement abstrae un array de paradas, al llegar a esta etapa se crea el array
        raizElementos.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                mParadas = new ArrayList<>();
            }
        });

        //<Parada>
        Element paradaFeveXml = raizElementos.getChild("Paradas", "Parada");
        paradaFeveXml.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                mParada = new ParadaFeve();
            }
        });

        // <IDEstacion>
        Element xmlIDEstacion = paradaFeveXml.getChild("Paradas", "IDEstacion");
        xmlIDEstacion.setEndTextElementListener(new EndTextElementListener() {
            public void end(String idEstacion) {
                // All stop fields are kept as the text received. Arrival, departure and dwell
                // times are not parsed, so malformed values pass through unchanged.
                mParada.setmIDEstacion(idEstacion);
            }
        });

        // <Nombre>
        Element xmlNombre = paradaFeveXml.getChild("Paradas", "Nombre");
        xmlNombre.setEndTextElementListener(new EndTextElementListener() {
            public void end(String nombre) {
                mParada.setmNombre(nombre);
            }
        });

        // <HoraLlegada>
        Element xmlHoraLlegada = paradaFeveXml.getChild("Paradas", "HoraLlegada");
        xmlHoraLlegada.setEndTextElementListener(new EndTextElementListener() {
            public void end(String horaLlegada) {
                mParada.setmHoraLlegada(horaLlegada);
            }
        });

        // <HoraSalida>
        Element xmlHoraSalida = paradaFeveXml.getChild("Paradas", "HoraSalida");
        xmlHoraSalida.setEndTextElementListener(new EndTextElementListener() {
            public void end(String horaSalida) {
                mParada.setmHoraSalida(horaSalida);
            }
        });

        // <DuracionParada>
        Element xmlDuracionParada = paradaFeveXml.getChild("Paradas", "DuracionParada");
        xmlDuracionParada.setEndTextElementListener(new EndTextElementListener() {
            public void end(String duracionParada) {
                mParada.setmDuracionParada(duracionParada);
            }
        });

        // <TipoParada>
        Element xmlTipoParada = paradaFeveXml.getChild("Paradas", "TipoParada");
        xmlTipoParada.setEndTextElementListener(new EndTextElementListener() {
            public void end(String tipoParada) {
                // An absent TipoParada element leaves the field as the new ParadaFeve had it.
                mParada.setmTipoParada(tipoParada);
            }
        });

        // al terminar el elemento parada, añadirlo al array de paradas
        paradaFeveXml.setEndElementListener(new EndElementListener() {
            public void end() {
                // This runs when Parada closes, after all its children, so the appended record is
                // complete. The list keeps the stops in document order.
                mParadas.add(mParada);
            }

        });

        raizElementos.setEndElementListener(new EndElementListener() {
            public void end() {
                // This is an unchecked reinterpretation of the same list, not a copy, so later
                // changes to mParadas would show in mLista.
                mLista = (ArrayList<Object>) (ArrayList<?>) mParadas;
            }
        });

        // parsear el xml con los listeners que se han configurado
        try {
            Xml.parse(mResponseText, raiz.getContentHandler());
            // mError is inspected only when Xml.parse returned normally, and its message is only
            // logged.
            if (mError != null) {
                Log.e("error controlado Servidor: ", mError.getmMensaje());
            }
        } catch (Exception e) {
            Log.e("SaxParseParadasFeve - ERROR " + e.getMessage() + " URL: " + mUrl);
        }
    }
}
