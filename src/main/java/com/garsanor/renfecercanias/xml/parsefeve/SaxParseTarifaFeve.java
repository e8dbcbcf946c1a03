/*
 * Parses an XML fare response into TarifaSimpleFeve objects and exposes them through the inherited
 * mLista field. parse() builds an android.sax listener tree first and then runs the response
 * through it once. The NewDataSet start opens the list, each Table start opens a fare record, its
 * child elements fill it, and the Table end appends it. When NewDataSet closes, the list is
 * assigned to mLista. Unlike the other FEVE parsers, the elements below the diffgram are matched
 * without a namespace.
 */
package com.garsanor.renfecercanias.xml.parsefeve;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.garsanor.renfecercanias.datamodel.TarifaSimpleFeve;
import com.garsanor.renfecercanias.utils.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class SaxParseTarifaFeve extends SaxPadreFeve {

    /**
     * Created at the NewDataSet start and published unchanged as mLista.
     */
    private ArrayList<TarifaSimpleFeve> mTarifas;
    /**
     * The fare record being filled. It is replaced at each Table start.
     */
    private TarifaSimpleFeve mTarifa;

    public SaxParseTarifaFeve(Context pContext, String pResponseText) {
        super(pContext, pResponseText);
    }

    public void parse() {

        // <DataTable xmlns="http://www4.feve.es/ServiciosWebHorarios"> ...
        RootElement raiz = new RootElement("http://www4.feve.es/ServiciosWebHorarios", "DataTable");

        super.parse(raiz);

        // <diffgr:diffgram> ...
        String URN_SCHEMAS = "urn:schemas-microsoft-com:xml-diffgram-v1";
        // The one-argument getChild matches only elements with no namespace. If NewDataSet, Table
        // or their children arrived inside a namespace, no listener would fire and mLista would
        // stay unassigned.
        Element raizElementos = raiz.getChild(URN_SCHEMAS, "diffgram").getChild("NewDataSet");

        // el objeto xml NewDataSet abstrae un array de tarifas, al llegar a esta etapa se crea el array
        raizElementos.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                mTarifas = new ArrayList<>();
            }
        });

        //<Table>
        Element tarifaFeveXml = raizElementos.getChild("Table");
        tarifaFeveXml.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                mTarifa = new TarifaSimpleFeve();
            }
        });

        // <IDOrigen>
        Element xmlIdOrigen = tarifaFeveXml.getChild("IDOrigen");
        xmlIdOrigen.setEndTextElementListener(new EndTextElementListener() {
            public void end(String idOrigen) {
                // All fare values are stored as text, including zone counts and prices, so no
                // conversion can fail during the parse.
                mTarifa.setmIDOrigen(idOrigen);
            }
        });

        // <IDDestino>
        Element xmlIdDestino = tarifaFeveXml.getChild("IDDestino");
        xmlIdDestino.setEndTextElementListener(new EndTextElementListener() {
            public void end(String idDestino) {
                mTarifa.setmIDDestino(idDestino);
            }
        });

        // <Origen>
        Element xmlOrigen = tarifaFeveXml.getChild("Origen");
        xmlOrigen.setEndTextElementListener(new EndTextElementListener() {
            public void end(String origen) {
                mTarifa.setmOrigen(origen);
            }
        });

        // <Destino>
        Element xmlDestino = tarifaFeveXml.getChild("Destino");
        xmlDestino.setEndTextElementListener(new EndTextElementListener() {
            public void end(String destino) {
                mTarifa.setmDestino(destino);
            }
        });

        // <NumZonas>
        Element xmlNumZonas = tarifaFeveXml.getChild("NumZonas");
        xmlNumZonas.setEndTextElementListener(new EndTextElementListener() {
            public void end(String numZonas) {
                mTarifa.setmNumZonas(numZonas);
            }
        });

        // <LiteralZonas>
        Element xmlLiteralZonas = tarifaFeveXml.getChild("LiteralZonas");
        xmlLiteralZonas.setEndTextElementListener(new EndTextElementListener() {
            public void end(String literalZonas) {
                mTarifa.setmLiteralZonas(literalZonas);
            }
        });

        // <Ambito>
        Element xmlAmbito = tarifaFeveXml.getChild("Ambito");
        xmlAmbito.setEndTextElementListener(new EndTextElementListener() {
            public void end(String ambito) {
                mTarifa.setmAmbito(ambito);
            }
        });

        // <Sencillo>
        Element xmlSencillo = tarifaFeveXml.getChild("Sencillo");
        xmlSencillo.setEndTextElementListener(new EndTextElementListener() {
            public void end(String sencillo) {
                mTarifa.setmSencillo(sencillo);
            }
        });

        // <IV>
        Element xmlIV = tarifaFeveXml.getChild("IV");
        xmlIV.setEndTextElementListener(new EndTextElementListener() {
            public void end(String idaVuelta) {
                // The element named IV fills the field set by setmIdaVuelta.
                mTarifa.setmIdaVuelta(idaVuelta);
            }
        });

        // <BonoTren>
        Element xmlBonoTren = tarifaFeveXml.getChild("BonoTren");
        xmlBonoTren.setEndTextElementListener(new EndTextElementListener() {
            public void end(String bonoTren) {
                mTarifa.setmBonoTren(bonoTren);
            }
        });

        // <Mensual>
        Element xmlMensual = tarifaFeveXml.getChild("Mensual");
        xmlMensual.setEndTextElementListener(new EndTextElementListener() {
            public void end(String mensual) {
                mTarifa.setmMensual(mensual);
            }
        });

        // <Error>
        Element xmlError = tarifaFeveXml.getChild("Error");
        xmlError.setEndTextElementListener(new EndTextElementListener() {
            public void end(String error) {
                // This Error is a per-record field stored on each fare. It is separate from the
                // inherited mError that is checked after parsing.
                mTarifa.setmError(error);
            }
        });

        // al terminar el elemento tarifa, añadirlo al array de tarifas
        tarifaFeveXml.setEndElementListener(new EndElementListener() {
            public void end() {
                // Appended when Table closes, after all of its children. A Table lacking some
                // child still gets added, with that field left as the new object had it.
                mTarifas.add(mTarifa);
            }

        });

        raizElementos.setEndElementListener(new EndElementListener() {
            public void end() {
                // This cast only changes the static type, and mLista refers to the same list as
                // mTarifas.
                mLista = (ArrayList<Object>) (ArrayList<?>) mTarifas;
            }
        });

        // parsear el xml con los listeners que se han configurado
        try {
            // Xml.parse drives every listener above synchronously, so by the time it returns,
            // mLista has been set if NewDataSet closed.
            Xml.parse(mResponseText, raiz.getContentHandler());
            if (mError != null) {
                // This only logs the message. The fares parsed so far stay in mLista.
                Log.e("error controlado Servidor: ", mError.getmMensaje());
            }
        } catch (Exception e) {
            // Any exception from the parser or from a listener ends up here. Parsing stops at that
            // point, and only the message and URL are logged.
            Log.e("SaxParseTarifaFeve - ERROR " + e.getMessage() + " URL: " + mUrl);
        }
    }
}
