/*
 * Parses a PeticionHorarios response into one PeticionHorario: the date, a validity range, the
 * echoed request (origin, destination, travel date and time interval) and a list of Horario
 * entries, each with its own list of Transbordo connections. Each container's start creates a
 * fresh object in a field, its child text fills that object, and its end attaches it to the
 * parent. Every child therefore closes before its parent's end listener reads it. The root end
 * attaches the schedule list and adds the single result to mLista. Unlike the other parsers, the
 * input always comes from getHtmlInString(0).
 */
package com.garsanor.renfecercanias.xml;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.garsanor.renfecercanias.datamodel.Horario;
import com.garsanor.renfecercanias.datamodel.Intervalo;
import com.garsanor.renfecercanias.datamodel.Peticion;
import com.garsanor.renfecercanias.datamodel.PeticionHorario;
import com.garsanor.renfecercanias.datamodel.Transbordo;
import com.garsanor.renfecercanias.datamodel.Validez;
import com.garsanor.renfecercanias.utils.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class SaxParserPeticionHorarios extends SaxPadre {

	/**
	 * These fields hold the element currently open at each nesting level; each is reassigned at
	 * its matching start, so earlier objects stay reachable only through the parent they were
	 * attached to.
	 */
	private Horario _horario;
	private Peticion _peticion;
	private PeticionHorario _peticionHorarios;
	private Validez _validez;
	private Intervalo _intervalo;
	private Transbordo _transbordo;
	private ArrayList<Horario> _listaHorarios;
	private ArrayList<Transbordo> _listaTransbordos;

	public SaxParserPeticionHorarios(Context ctx, String url) {
		super(ctx, url);
	}

	public void parse() {

		RootElement raiz = new RootElement("PeticionHorarios");
		// The schedule list is created once per parse() call rather than at the root start.
		_listaHorarios = new ArrayList<Horario>();
		super.parse(raiz);

		raiz.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attrs) {
				_peticionHorarios = new PeticionHorario();
			}
		});

		raiz.getChild("Fecha").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				_peticionHorarios.set_fecha(body.trim());
			}
		});

		Element validezXml = raiz.getChild("Validez");
		validezXml.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attrs) {
				_validez = new Validez();
			}
		});

		validezXml.getChild("Desde").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				_validez.set_desde(body.trim());
			}
		});
		validezXml.getChild("Hasta").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				_validez.set_hasta(body.trim());
			}
		});
		validezXml.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				_peticionHorarios.set_validez(_validez);
			}
		});

		Element peticionXml = raiz.getChild("Peticion");
		peticionXml.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attrs) {
				_peticion = new Peticion();
			}
		});

		peticionXml.getChild("Origen").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Origen and Destino must be integers; otherwise NumberFormatException ends the
				// parse in the catch, and nothing is added to mLista because the result is only
				// added at the root end.
				_peticion.set_codEstacionOrgen(Integer.parseInt(body));
			}
		});

		peticionXml.getChild("Destino").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				_peticion.set_codEstacionDestino(Integer.parseInt(body));
			}
		});

		peticionXml.getChild("FechaViaje").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				_peticion.set_fechaViaje(body.trim());
			}
		});

		Element intervaloXml = peticionXml.getChild("Intervalo");
		intervaloXml.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attrs) {
				_intervalo = new Intervalo();
			}
		});

		intervaloXml.getChild("Desde").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				_intervalo.set_horaOrigen(body.trim());
			}
		});

		intervaloXml.getChild("Hasta").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				_intervalo.set_horaDestino(body.trim());
			}
		});

		intervaloXml.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				_peticion.set_intervalo(_intervalo);
			}
		});

		peticionXml.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				_peticionHorarios.set_peticion(_peticion);
			}
		});

		Element horarioXml = raiz.getChild("Horarios").getChild("Horario");
		horarioXml.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attrs) {
				_horario = new Horario();
				// Each Horario gets its own transfer list, so transfers never carry over between
				// entries, and a Horario without Transbordo gets an empty list rather than null.
				_listaTransbordos = new ArrayList<Transbordo>();
			}
		});

		horarioXml.getChild("Linea").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				_horario.set_codigoLinea(body.trim());
			}
		});

		horarioXml.getChild("HoraSalida").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Empty text is stored as is; otherwise everything from the last colon on is
				// dropped, so "07:45:00" gives "07:45". Text with no colon makes substring(0, -1)
				// throw, which ends the parse without a result.
				if (body.equalsIgnoreCase(""))
					_horario.set_horaSalida(body.trim());
				else
					_horario.set_horaSalida(body.substring(0, body.lastIndexOf(":")));
			}
		});

		horarioXml.getChild("HoraLlegada").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				if (body.equalsIgnoreCase(""))
					_horario.set_horaLlegada(body.trim());
				else
					_horario.set_horaLlegada(body.substring(0, body.lastIndexOf(":")));
			}
		});

		horarioXml.getChild("Duracion").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Same cut at the last colon as the times, so a duration of "00:32:00" becomes
				// "00:32".
				if (body.equalsIgnoreCase(""))
					_horario.set_duracion(body.trim());
				else
					_horario.set_duracion(body.substring(0, body.lastIndexOf(":")));
			}
		});

		Element transbordoXml = horarioXml.getChild("Transbordo");
		transbordoXml.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attrs) {
				_transbordo = new Transbordo();
			}
		});

		transbordoXml.getChild("Enlace").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Enlace is stored untrimmed, unlike the other transfer fields.
				_transbordo.set_codigoEnlace(body);
			}
		});

		transbordoXml.getChild("HoraLlegada").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Transfer times keep their seconds; only the Horario times are cut at the last
				// colon.
				_transbordo.set_horaLlegada(body.trim());
			}
		});

		transbordoXml.getChild("HoraSalida").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				_transbordo.set_horaSalida(body.trim());
			}
		});

		transbordoXml.getChild("Linea").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				_transbordo.set_codigoLinea(body.trim());
			}
		});

		transbordoXml.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				_listaTransbordos.add(_transbordo);
			}
		});

		horarioXml.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// The transfer list is attached at the Horario end, after all of its Transbordo
				// children have been appended.
				_horario.set_transbordo(_listaTransbordos);
				_listaHorarios.add(_horario);
			}
		});

		raiz.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				_peticionHorarios.set_listaHorarios(_listaHorarios);
				// Runs once at the root end, so mLista receives one PeticionHorario per parse that
				// reaches the end of the document.
				mLista.add(_peticionHorarios);
			}
		});

		try {
			// Always read through getHtmlInString(0), without the mUrl branch used by the other
			// parsers.
			Xml.parse(getHtmlInString(0), raiz.getContentHandler());
		} catch (Exception e) {
			Log.e("SaxParsePeticionesHorarios - ERROR " + e.getMessage() + " URL: " + mUrl);
		}
	}
}
