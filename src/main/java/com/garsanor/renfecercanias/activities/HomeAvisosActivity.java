/*
 * Shows a list of Aviso items taken from the Garsanor application object, and picks the source
 * from the launching intent. If the intent carries an "ActividadAnterior" string, onStart binds
 * the list that get_listaAvisosItinerarioEstacion returns, on the main thread. Otherwise one of
 * two AsyncTasks merges Autopromocion, Informacion and Aviso entries into new Aviso objects in the
 * background, hands the result to setTodosAvisos and binds it in onPostExecute. A progress bar
 * covers the wait, and the txtNoHayAvisos message replaces an empty result. Tapping a row opens
 * AvisosDetalleActivity with the row position and the source flag, not with the Aviso itself.
 */
package com.garsanor.renfecercanias.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.adapters.ListaAvisosAdapter;
import com.garsanor.renfecercanias.datamodel.Autopromocion;
import com.garsanor.renfecercanias.datamodel.Aviso;
import com.garsanor.renfecercanias.datamodel.Informacion;
import com.garsanor.renfecercanias.datamodel.Negocio;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.utils.Log;

import java.util.ArrayList;

public class HomeAvisosActivity extends BaseActivity {

    private ListView _lstAvisos;
    /**
     * Bound only in the synchronous path of onStart; both tasks declare their own field with this
     * name, which hides this one inside them.
     */
    private ArrayList<Aviso> _listaAvisosFinal;
    /**
     * Application object cast in onCreate; it supplies the cached lists and Negocio data and
     * receives the merged list.
     */
    private Garsanor _ctx;
    private Bundle _extras;
    /**
     * True only when the intent carried an "ActividadAnterior" extra; onCreate sets it to false
     * before onStart runs, so it is never null when a row tap reads it.
     */
    private Boolean itinerariosOEstacionEsActividadAnterior;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home_avisos);

        // Configuración Menú lateral
        configureSlidingMenu(savedInstanceState);

        // The cast needs the application object to be a Garsanor; any other Application type
        // throws ClassCastException here.
        _ctx = (Garsanor) getApplicationContext();
        initContainer();

        ((TextView) findViewById(R.id.txtNoHayAvisos)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtErrorInternet)).setVisibility(View.GONE);

        itinerariosOEstacionEsActividadAnterior = false;
    }

    private void initContainer() {
        ((TextView) findViewById(R.id.barTitle)).setText(R.string.actionbar_avisos);
        ((TextView) findViewById(R.id.barTitle)).setSelected(true);
        ((ImageView) findViewById(R.id.imgNavigationBar)).setBackgroundResource(R.drawable.ic_menu_avisos);

        // An empty listener makes the container clickable, so taps that land on it are consumed
        // and do nothing.
        findViewById(R.id.relative_avisos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ((TextView) findViewById(R.id.txtErrorInternet)).setVisibility(View.GONE);
    }

    /**
     * Runs on every start, including the return from the detail screen, so the list is rebound or
     * reloaded and the row listener is set again each time.
     */
    @Override
    protected void onStart() {
        _lstAvisos = (ListView) findViewById(R.id.lstAvisos);

        _extras = getIntent().getExtras();


        // Three cases: an "ActividadAnterior" extra binds the stored list directly; other extras
        // load one Negocio; no extras at all load every Negocio.
        if (_extras != null) {
            if (_extras.getString("ActividadAnterior") != null) {
                itinerariosOEstacionEsActividadAnterior = true;
                try {
                    // No progress step is needed here because the list is already held by the
                    // application object. Each item's tipo is overwritten with "aviso" before
                    // binding, so every row in this path carries that one type.
                    _listaAvisosFinal = _ctx.get_listaAvisosItinerarioEstacion();
                    for (int i = 0; i < _listaAvisosFinal.size(); i++) {
                        _listaAvisosFinal.get(i).set_tipo("aviso");
                    }
                    ListaAvisosAdapter adapterAvisos = new ListaAvisosAdapter(_ctx, R.layout.item_lista_avisos, _listaAvisosFinal);
                    _lstAvisos.setAdapter(adapterAvisos);


                    ((ProgressBar) findViewById(R.id.prgrssListaAvisos)).setVisibility(View.GONE);

                    // Mostramos listado tras la espera.
                    _lstAvisos.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    // Any exception here, such as a null stored list making size() throw, is only
                    // logged.
                    Log.d("ERROR ActivityItinerario", "no se pudo recuperar extras");
                }

            } else {
                // The flag from get_actualizarAvisos is read now, on the main thread, and stays
                // fixed for the run of the task.
                new RecuperarAvisos(_ctx.get_actualizarAvisos()).execute();
            }
        } else {
            new RecuperarTotalAvisos(_ctx.get_actualizarAvisos()).execute();
        }


        // Only the tapped position and the source flag go to the detail screen; in the synchronous
        // path the position indexes _listaAvisosFinal as bound above.
        _lstAvisos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(HomeAvisosActivity.this, AvisosDetalleActivity.class);
                intent.putExtra("ItinerariosOEstacionEsActividadAnterior", itinerariosOEstacionEsActividadAnterior);
                intent.putExtra("posicion", position);
                startActivity(intent);
            }
        });

        // super.onStart() is called last, after the load has started and the listener is set.
        super.onStart();
    }


    /**
     * Builds the list from the single Negocio that getNegocio returns. onPreExecute,
     * doInBackground and onPostExecute run in that order, and only doInBackground runs off the
     * main thread.
     */
    private class RecuperarAvisos extends AsyncTask<String, Void, Integer> {

        /**
         * Captured at construction and passed unchanged to getNegocio.
         */
        private Boolean _actualizar;
        // Each load builds and shows its own list.
        private ArrayList<Aviso> _listaAvisosFinal;

        public RecuperarAvisos(Boolean actualizar) {
            _actualizar = actualizar;
        }

        @Override
        protected void onPreExecute() {
            Log.d("RECUPERAMOS AVISOS DESCARGADOS RECIENTEMENTE...", "Toca esperar");

            super.onPreExecute();
            ((ProgressBar) findViewById(R.id.prgrssListaAvisos)).setVisibility(View.VISIBLE);
            ((ListView) findViewById(R.id.lstAvisos)).setVisibility(View.GONE);

            // A new empty list for each run, created on the main thread before the background step
            // reads it.
            _listaAvisosFinal = new ArrayList<Aviso>();

        }

        @Override
        protected Integer doInBackground(String... params) {
            try {

                // onPreExecute has just assigned an empty list, so this test passes on every run
                // and the Negocio is always fetched.
                if ((_listaAvisosFinal == null) || (_listaAvisosFinal != null && _listaAvisosFinal.size() <= 0)) {
                    // Runs on the worker thread, so any slow work inside getNegocio stays off the
                    // UI thread.
                    Negocio _negocio = _ctx.getNegocio(_actualizar);

                    _listaAvisosFinal.clear();
                    // A null Negocio leaves the list empty, and onPostExecute turns that into the
                    // no-avisos message.
                    if (_negocio != null) {

                        // The order of the appends sets the row order: Autopromocion, then
                        // Informacion, then Aviso. Example: 2 Autopromocion, 1 Informacion and 3
                        // Aviso entries give 6 rows, at indexes 0-1, 2 and 3-5.
                        if (_negocio.get_autopromocion() != null) {
                            ArrayList<Autopromocion> listaAutopromocion = new ArrayList<Autopromocion>(_negocio.get_autopromocion());
                            for (int i = 0; i < listaAutopromocion.size(); i++) {
                                // Autopromocion and Informacion entries have no trains, stations
                                // or lines, so those three arguments are null; only real Aviso
                                // entries fill them.
                                Aviso avisoTipoAutopromocion = new Aviso(listaAutopromocion.get(i).get_codigoNucleo(), "Autopromocion", listaAutopromocion.get(i).get_idAutopromo(), listaAutopromocion.get(i).get_inicioAutopromo(), null, null, null, listaAutopromocion.get(i).get_grupo(), listaAutopromocion.get(i).get_push(), listaAutopromocion.get(i).get_idiomas());
                                _listaAvisosFinal.add(avisoTipoAutopromocion);

                            }
                        }


                        if (_negocio.get_informacion() != null) {
                            ArrayList<Informacion> listaInformacion = new ArrayList<Informacion>(_negocio.get_informacion());
                            for (int i = 0; i < listaInformacion.size(); i++) {

                                Aviso avisoTipoInformacion = new Aviso(listaInformacion.get(i).get_codigoNucleo(), "Informacion", listaInformacion.get(i).get_id(), listaInformacion.get(i).get_inicio(), null, null, null, listaInformacion.get(i).get_grupo(), listaInformacion.get(i).get_push(), listaInformacion.get(i).get_idiomas());
                                _listaAvisosFinal.add(avisoTipoInformacion);
                            }
                        }

                        if (_negocio.get_listaAvisos() != null) {
                            ArrayList<Aviso> listaAvisos = new ArrayList<Aviso>(_negocio.get_listaAvisos());
                            for (int i = 0; i < listaAvisos.size(); i++) {

                                // Each source Aviso is copied into a new Aviso with type "Aviso",
                                // keeping its trains, stations and lines.
                                Aviso avisoTipoAviso = new Aviso(listaAvisos.get(i).get_codigoNucleo(), "Aviso", listaAvisos.get(i).get_id(), listaAvisos.get(i).get_inicio(), listaAvisos.get(i).get_trenes(), listaAvisos.get(i).get_estaciones(), listaAvisos.get(i).get_lineas(), listaAvisos.get(i).get_grupo(), listaAvisos.get(i).get_push(), listaAvisos.get(i).get_idiomas());
                                _listaAvisosFinal.add(avisoTipoAviso);
                            }
                        }

                        // Gives the application object the same list object that onPostExecute
                        // later binds.
                        _ctx.setTodosAvisos(_listaAvisosFinal);
                    }
                }
            } catch (Exception e) {
                // Any exception is printed and swallowed; items added before it stay in the list
                // and are still shown.
                e.printStackTrace();
            }

            // The return value is not used; onPostExecute decides from the list itself.
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // A null or empty list shows the no-avisos message, and the list view stays hidden
            // from onPreExecute.
            if (_listaAvisosFinal != null && _listaAvisosFinal.size() > 0) {
                ListaAvisosAdapter adapterAvisos = new ListaAvisosAdapter(_ctx, R.layout.item_lista_avisos, _listaAvisosFinal);
                _lstAvisos.setAdapter(adapterAvisos);

                ((ListView) findViewById(R.id.lstAvisos)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.txtNoHayAvisos)).setVisibility(View.GONE);

                // Checks the count the adapter reports rather than the list size; a zero count
                // hides the list again and shows the message.
                if (_lstAvisos.getCount() == 0) {
                    _lstAvisos.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.txtNoHayAvisos)).setVisibility(View.VISIBLE);
                }
            } else {
                ((TextView) findViewById(R.id.txtNoHayAvisos)).setVisibility(View.VISIBLE);
            }

            ((ProgressBar) findViewById(R.id.prgrssListaAvisos)).setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same three-stage flow as RecuperarAvisos, but merges the entries of every
     * Negocio from getNegocioTotal into one list.
     */
    private class RecuperarTotalAvisos extends AsyncTask<String, Void, Integer> {

        private Boolean _actualizar;
        // Each load builds and shows its own list.
        private ArrayList<Aviso> _listaAvisosFinal;

        public RecuperarTotalAvisos(Boolean actualizar) {
            _actualizar = actualizar;
        }

        @Override
        protected void onPreExecute() {
            Log.d("RECUPERAMOS AVISOS DESCARGADOS RECIENTEMENTE...", "Toca esperar");

            super.onPreExecute();
            ((ProgressBar) findViewById(R.id.prgrssListaAvisos)).setVisibility(View.VISIBLE);
            ((ListView) findViewById(R.id.lstAvisos)).setVisibility(View.GONE);

            _listaAvisosFinal = new ArrayList<Aviso>();

        }

        @Override
        protected Integer doInBackground(String... params) {
            try {

                if ((_listaAvisosFinal == null) || (_listaAvisosFinal != null && _listaAvisosFinal.size() <= 0)) {
                    ArrayList<Negocio> _listaNegocio = _ctx.getNegocioTotal(_actualizar);

                    _listaAvisosFinal.clear();
                    if (_listaNegocio != null) {

                        // Within each Negocio the order is Autopromocion, Informacion, Aviso, so
                        // rows are grouped by Negocio first. Example: Negocio A with 1 Aviso and
                        // Negocio B with 1 Autopromocion and 1 Aviso give A's Aviso, B's
                        // Autopromocion, B's Aviso.
                        for (Negocio negocio : _listaNegocio) {
                            if (negocio.get_autopromocion() != null) {
                                ArrayList<Autopromocion> listaAutopromocion = new ArrayList<Autopromocion>(negocio.get_autopromocion());
                                for (int i = 0; i < listaAutopromocion.size(); i++) {
                                    Aviso avisoTipoAutopromocion = new Aviso(listaAutopromocion.get(i).get_codigoNucleo(), "Autopromocion", listaAutopromocion.get(i).get_idAutopromo(), listaAutopromocion.get(i).get_inicioAutopromo(), null, null, null, listaAutopromocion.get(i).get_grupo(), listaAutopromocion.get(i).get_push(), listaAutopromocion.get(i).get_idiomas());
                                    _listaAvisosFinal.add(avisoTipoAutopromocion);

                                }
                            }


                            if (negocio.get_informacion() != null) {
                                ArrayList<Informacion> listaInformacion = new ArrayList<Informacion>(negocio.get_informacion());
                                for (int i = 0; i < listaInformacion.size(); i++) {

                                    Aviso avisoTipoInformacion = new Aviso(listaInformacion.get(i).get_codigoNucleo(), "Informacion", listaInformacion.get(i).get_id(), listaInformacion.get(i).get_inicio(), null, null, null, listaInformacion.get(i).get_grupo(), listaInformacion.get(i).get_push(), listaInformacion.get(i).get_idiomas());
                                    _listaAvisosFinal.add(avisoTipoInformacion);
                                }
                            }

                            if (negocio.get_listaAvisos() != null) {
                                ArrayList<Aviso> listaAvisos = new ArrayList<Aviso>(negocio.get_listaAvisos());
                                for (int i = 0; i < listaAvisos.size(); i++) {

                                    Aviso avisoTipoAviso = new Aviso(listaAvisos.get(i).get_codigoNucleo(), "Aviso", listaAvisos.get(i).get_id(), listaAvisos.get(i).get_inicio(), listaAvisos.get(i).get_trenes(), listaAvisos.get(i).get_estaciones(), listaAvisos.get(i).get_lineas(), listaAvisos.get(i).get_grupo(), listaAvisos.get(i).get_push(), listaAvisos.get(i).get_idiomas());
                                    _listaAvisosFinal.add(avisoTipoAviso);
                                }
                            }

                            // Called once per Negocio with the same growing list object, so the
                            // last call passes the full merged list; it is never called when the
                            // Negocio list is null or empty.
                            _ctx.setTodosAvisos(_listaAvisosFinal);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {

            if (_listaAvisosFinal != null && _listaAvisosFinal.size() > 0) {
                ListaAvisosAdapter adapterAvisos = new ListaAvisosAdapter(_ctx, R.layout.item_lista_avisos, _listaAvisosFinal);
                _lstAvisos.setAdapter(adapterAvisos);

                ((ListView) findViewById(R.id.lstAvisos)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.txtNoHayAvisos)).setVisibility(View.GONE);

                if (_lstAvisos.getCount() == 0) {
                    _lstAvisos.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.txtNoHayAvisos)).setVisibility(View.VISIBLE);
                }
            } else {
                ((TextView) findViewById(R.id.txtNoHayAvisos)).setVisibility(View.VISIBLE);
            }

            ((ProgressBar) findViewById(R.id.prgrssListaAvisos)).setVisibility(View.GONE);
        }
    }

    /**
     * Delegates to BaseActivity and adds no handling of its own.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
