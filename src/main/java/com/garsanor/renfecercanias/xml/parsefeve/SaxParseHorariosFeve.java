/*
 * Parses an XML timetable response into HorarioFeve objects and publishes them through the
 * inherited mLista field. parse() registers android.sax listeners on a tree rooted at DataTable
 * and then feeds the response text through it in a single pass. Control runs in this order: the
 * DocumentElement start creates the list, each Horario start creates a record, and the end-text
 * listeners of its children copy their text into that record. The Horario end appends the record,
 * and the DocumentElement end assigns the list to mLista. The listeners share the two fields
 * below, so they only work in that document order.
 */
package com.garsanor.renfecercanias.xml.parsefeve;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.garsanor.renfecercanias.datamodel.HorarioFeve;
import com.garsanor.renfecercanias.utils.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class SaxParseHorariosFeve extends SaxPadreFeve {

    /**
     * Allocated at each DocumentElement start. If a response held two DocumentElement blocks, the
     * second would replace the first, and mLista would end up with only the later records.
     */
    private ArrayList<HorarioFeve> mHorarios;
    /**
     * The timetable row being filled. It is replaced at every Horario start, so fields never carry
     * over from one row to the next.
     */
    private HorarioFeve mHorario;

    public SaxParseHorariosFeve(Context pContext, String pResponseText) {
        super(pContext, pResponseText);
    }

    public void parse() {

        // <DataTable xmlns="http://www4.feve.es/ServiciosWebHorarios"> ...
        RootElement raiz = new RootElement("http://www4.feve.es/ServiciosWebHorarios", "DataTable");

        super.parse(raiz);

        // <diffgr:diffgram> ...
        String URN_SCHEMAS = "urn:schemas-microsoft-com:xml-diffgram-v1";
        // DocumentElement and every element under it are matched in the namespace "Horarios". Rows
        // in another namespace, or nested at a different depth, produce no callbacks.
        Element raizElementos = raiz.getChild(URN_SCHEMAS, "diffgram").getChild("Horarios", "DocumentElement");

        // el objeto xml DocumentElement abstrae un array de horarios, al llegar a esta etapa se crea el array
        raizElementos.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                mHorarios = new ArrayList<>();
            }
        });

        //<Horario>
        Element horarioFeveXml = raizElementos.getChild("Horarios", "Horario");
        horarioFeveXml.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                mHorario = new HorarioFeve();
            }
        });

        // <IDTrenOrigen>
        Element xmlIdTrenOrigen = horarioFeveXml.getChild("Horarios", "IDTrenOrigen");
        xmlIdTrenOrigen.setEndTextElementListener(new EndTextElementListener() {
            public void end(String idTrenOrigen) {
                // Every field of this record is stored as raw text, including times and the
                // journey duration, so no value here can throw during conversion. An element that
                // is present but empty stores "".
                mHorario.setmIdTrenOrigen(idTrenOrigen);
            }
        });

        // <IDEstacionOrigen>
        Element xmlIdEstacionOrigen = horarioFeveXml.getChild("Horarios", "IDEstacionOrigen");
        xmlIdEstacionOrigen.setEndTextElementListener(new EndTextElementListener() {
            public void end(String idEstacionOrigen) {
                mHorario.setmIdEstacionOrigen(idEstacionOrigen);
            }
        });

        // <EstacionOrigen>
        Element xmlEstacionOrigenName = horarioFeveXml.getChild("Horarios", "EstacionOrigen");
        xmlEstacionOrigenName.setEndTextElementListener(new EndTextElementListener() {
            public void end(String estacionOrigenName) {
                mHorario.setmEstacionOrigen(estacionOrigenName);
            }
        });

        // <HoraSalidaOrigen>
        Element xmlHoraSalidaOrigen = horarioFeveXml.getChild("Horarios", "HoraSalidaOrigen");
        xmlHoraSalidaOrigen.setEndTextElementListener(new EndTextElementListener() {
            public void end(String horaSalidaOrigen) {
                mHorario.setmHoraSalidaOrigen(horaSalidaOrigen);
            }
        });

        // <IDEstacionTransbordo>
        Element xmlIDEstacionTransbordo = horarioFeveXml.getChild("Horarios", "IDEstacionTransbordo");
        xmlIDEstacionTransbordo.setEndTextElementListener(new EndTextElementListener() {
            public void end(String idEstacionTransbordo) {
                // The transfer fields are filled only when their elements appear. For a direct
                // train without them, these setters are never called and the fields keep whatever
                // the new HorarioFeve started with.
                mHorario.setmIdEstacionTransbordo(idEstacionTransbordo);
            }
        });

        // <EstacionTransbordo>
        Element xmlEstacionTransbordo = horarioFeveXml.getChild("Horarios", "EstacionTransbordo");
        xmlEstacionTransbordo.setEndTextElementListener(new EndTextElementListener() {
            public void end(String estacionTransbordo) {
                mHorario.setmEstacionTransbordo(estacionTransbordo);
            }
        });

        // <HoraLlegadaTransbordo>
        Element xmlHoraLlegadaTransbordo = horarioFeveXml.getChild("Horarios", "HoraLlegadaTransbordo");
        xmlHoraLlegadaTransbordo.setEndTextElementListener(new EndTextElementListener() {
            public void end(String horaLlegadaTransbordo) {
                mHorario.setmHoraLlegadaTransbordo(horaLlegadaTransbordo);
            }
        });

        // <IDTrenTransbordo>
        Element xmlIdTrenTransbordo = horarioFeveXml.getChild("Horarios", "IDTrenTransbordo");
        xmlIdTrenTransbordo.setEndTextElementListener(new EndTextElementListener() {
            public void end(String idTrenTransbordo) {
                mHorario.setmIdTrenTransbordo(idTrenTransbordo);
            }
        });

        // <HoraSalidaTransbordo>
        Element xmlHoraSalidaTransbordo = horarioFeveXml.getChild("Horarios", "HoraSalidaTransbordo");
        xmlHoraSalidaTransbordo.setEndTextElementListener(new EndTextElementListener() {
            public void end(String horaSalidaTransbordo) {
                mHorario.setmHoraSalidaTransbordo(horaSalidaTransbordo);
            }
        });

        // <IDEstacionDestino>
        Element xmlIDEstacionDestino = horarioFeveXml.getChild("Horarios", "IDEstacionDestino");
        xmlIDEstacionDestino.setEndTextElementListener(new EndTextElementListener() {
            public void end(String idEstacionDestino) {
                mHorario.setmIdEstacionDestino(idEstacionDestino);
            }
        });

        // <EstacionDestino>
        Element xmlEstacionDestino = horarioFeveXml.getChild("Horarios", "EstacionDestino");
        xmlEstacionDestino.setEndTextElementListener(new EndTextElementListener() {
            public void end(String estacionDestino) {
                mHorario.setmEstacionDestino(estacionDestino);
            }
        });

        // <HoraLlegadaDestino>
        Element xmlHoraLlegadaDestino = horarioFeveXml.getChild("Horarios", "HoraLlegadaDestino");
        xmlHoraLlegadaDestino.setEndTextElementListener(new EndTextElementListener() {
            public void end(String horaLlegadaDestino) {
                // The setter is called setmHoraLLegadaDestino, with a doubled capital L, unlike
                // its getter-style siblings.
                mHorario.setmHoraLLegadaDestino(horaLlegadaDestino);
            }
        });

        // <DuracionViaje>
        Element xmlDuracionViaje = horarioFeveXml.getChild("Horarios", "DuracionViaje");
        xmlDuracionViaje.setEndTextElementListener(new EndTextElementListener() {
            public void end(String duracionViaje) {
                mHorario.setmDuracionViaje(duracionViaje);
            }
        });

        // al terminar el elemento horario, añadirlo al array de horarios
        horarioFeveXml.setEndElementListener(new EndElementListener() {
            public void end() {
                // Each row is appended when its Horario element closes, so the list keeps the
                // document order of the rows. A repeated child inside one row calls its setter
                // twice, and the later text wins.
                mHorarios.add(mHorario);
            }

        });

        raizElementos.setEndElementListener(new EndElementListener() {
            public void end() {
                // This is the only place mLista is written. If the parse stops before
                // DocumentElement closes, mLista keeps whatever value it had before.
                mLista = (ArrayList<Object>) (ArrayList<?>) mHorarios;
            }
        });

        // parsear el xml con los listeners que se han configurado
        try {
            // android.sax checks the document root against the namespace and name given to
            // RootElement. A mismatch raises an exception that ends here, in the catch, with
            // nothing parsed.
            Xml.parse(mResponseText, raiz.getContentHandler());
            // This is checked only after a parse that completed without an exception. A thrown
            // exception skips it and logs the URL instead.
            if (mError != null) {
                Log.e("error controlado Servidor: ", mError.getmMensaje());
            }
        } catch (Exception e) {
            Log.e("SaxParseHorariosFeve - ERROR " + e.getMessage() + " URL: " + mUrl);
        }
    }
}
