/*
 * Shows the saved favorites as a list and opens the matching screen when one is tapped. onStart
 * first fills the list from the local favorites database on the shared Garsanor application
 * object. It then starts SincronizarFavoritos, which fetches and parses the remote favorites off
 * the UI thread, hands them to sincronizarFavoritosLocales when the parser reports success, and
 * rebuilds the list. A tap is routed by the favorite's get_type and getRed values. Route favorites
 * are not passed in the intent; they are written into the application-wide Busqueda, which the
 * itinerary screen reads.
 */
package com.garsanor.renfecercanias.activities;

import android.content.Context;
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
import com.garsanor.renfecercanias.adapters.ListaFavoritosAdapter;
import com.garsanor.renfecercanias.datamodel.Busqueda;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.EstacionFeve;
import com.garsanor.renfecercanias.datamodel.Favorito;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.utils.Log;
import com.garsanor.renfecercanias.xml.SaxParserFavoritos;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Clase que se llama al seleccionar el item del menu 'favoritos'.
 */



public class HomeFavoritosActivity extends BaseActivity implements ListaFavoritosAdapter.OnNoMoreFavoritos{
    /**
     * The favorites list is made visible and clickable only when initLista finds at least one
     * favorite.
     */
    private ListView mLista;
    /**
     * The application object holds the favorites database and the Busqueda search state that
     * several activities share.
     */
    private Garsanor _ctx;
    private ProgressBar progressFav;
    /**
     * This activity context is handed to the list adapter along with the application context.
     */
    private Context _contextoActividad;


    /**
     * Metodo que se inicializan al lanzar la clase
     */
    public void onCreate(Bundle savedInput) {
        super.onCreate(savedInput);
        setContentView(R.layout.layout_home_favoritos);
        configureSlidingMenu(savedInput);

        // This must be set before onStart, because initLista and the sync task reach the database
        // and the sync URL through _ctx.
        this._ctx = (Garsanor)this.getApplicationContext();
        _contextoActividad=this;
        initContainer();
    }
    /**
     * Metodo que se ejecuta cuando la activity 'HomeFavoritosActivity' se pone en funcionamiento
     */
    protected void onStart() {
        // The list is drawn from local data first so it appears before the network sync ends; the
        // task's onPostExecute calls initLista again once sync data may have been stored.
        this.initLista();
        // A new task is built on every start because an AsyncTask instance can be executed only
        // once.
        SincronizarFavoritos sync=new SincronizarFavoritos();
        sync.execute();
        super.onStart();
    }
    /**
     * Metodo que inicializa el contenedor
     */
    private void initContainer() {
        ((TextView)findViewById(R.id.barTitle)).setText(R.string.actionbar_favoritos);
        ((TextView)findViewById(R.id.barTitle)).setSelected(true);
        ((ImageView)findViewById(R.id.imgNavigationBar)).setBackgroundResource(R.drawable.ic_menu_favoritos);
        // Nothing in this class shows the progress bar; onPostExecute hides it when the sync ends,
        // whether or not it succeeded.
        this.progressFav=(ProgressBar)findViewById(R.id.progress_bar_sinc);
        this.mLista = (ListView)findViewById(R.id.lstFavoritos);

    }
    /**
     * Metodo que obtiene la fecha actual del smartphone y establece la fecha y hora que se mostrara por defecto
     */
    private void calcularFechaActual()
    {
        String fechaDeHoy= getDatePhone();
        // Keeps the first 12 characters, which the formatter below parses as year, month, day,
        // hour and minute.
        String fechaActual=fechaDeHoy.substring(0, 12);

        // Pattern kk counts hours from 1 to 24, so midnight formats as "24"; the check below turns
        // that into "00", so 00:05 gives "Hoy a las 00:05".
        SimpleDateFormat sdf_hora= new SimpleDateFormat("kk");
        SimpleDateFormat sdf_minuto= new SimpleDateFormat("mm");
        SimpleDateFormat formateador= new SimpleDateFormat("yyyyMMddkkmm");
        Date fechaHoy = null;
        try {
            fechaHoy = formateador.parse(fechaActual);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String hora=sdf_hora.format(fechaHoy);
        if (hora.equalsIgnoreCase("24")){
            hora="00";
        }
        String min = sdf_minuto.format(fechaHoy);
        String fecha_leida = "Hoy a las "+hora+":"+min;
        // Writes the current time into the shared search, creating a Busqueda first when none
        // exists, so the itinerary screen opened next starts from now.
        if (this._ctx.getBusqueda() != null){
            this._ctx.getBusqueda().setFechaDate(fechaHoy);
            this._ctx.getBusqueda().setTxtFecha(fecha_leida);
        }else{
            this._ctx.setBusqueda(new Busqueda());
            this._ctx.getBusqueda().setFechaDate(fechaHoy);
            this._ctx.getBusqueda().setTxtFecha(fecha_leida);
        }

    }

    public void initLista() {
        // Copies the stored favorites into a new list for the adapter to work on.
        ArrayList<Favorito> lista_favoritos = new ArrayList<Favorito>(this._ctx.getDataBaseFavoritos().getFavoritos());

        // The activity itself is passed as the adapter's OnNoMoreFavoritos listener, so the
        // adapter can call noMoreFavs to hide the list.
        final ListaFavoritosAdapter adapterFavoritos = new ListaFavoritosAdapter(this._ctx, R.layout.item_lista_favoritos, lista_favoritos,_contextoActividad,this);
        //Establecemos el adaptador a la ListView que tenemos en el layout usando el método setAdapter
        if (lista_favoritos.size() > 0){
            this.mLista.setVisibility(View.VISIBLE);
            this.mLista.setEnabled(true);
            this.mLista.setAdapter(adapterFavoritos);

            // The click listener is attached only in the non-empty branch.
            this.mLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                        long id) {
                    Favorito favoritoClickeado = new Favorito();
                    // The item comes from the adapter, so the position matches the list as
                    // currently shown.
                    favoritoClickeado = (Favorito) adapterFavoritos.getItem(position);
                    // Type "1" with red 0 opens the station detail; codigoNucleo must be numeric
                    // text, because Integer.parseInt throws on anything else.
                    if (favoritoClickeado.getRed() == 0 && favoritoClickeado.get_type().equalsIgnoreCase("1")){
                        Intent intencion = new Intent(HomeFavoritosActivity.this,DetalleEstacionActivity.class);
                        intencion.putExtra("nombreEstacion", favoritoClickeado.get_nombreOrigen());
                        intencion.putExtra("COD_ESTACION", favoritoClickeado.get_idEstacionOrigen());
                        intencion.putExtra("COD_CIUDAD", Integer.parseInt(favoritoClickeado.get_codigoNucleo()));
                        intencion.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intencion);
                    }else if (favoritoClickeado.getRed() == 1 && favoritoClickeado.get_type().equalsIgnoreCase("1")){
                        Intent intencion = new Intent(HomeFavoritosActivity.this,DetalleEstacionFEVEActivity.class);
                        intencion.putExtra("COD_ESTACION", favoritoClickeado.get_idEstacionOrigen());
                        intencion.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intencion);
                    }else if (favoritoClickeado.get_type().equalsIgnoreCase("2")){
                        Intent intencion = new Intent(HomeFavoritosActivity.this,LineaDetalleActivity.class);
                        intencion.putExtra("COD_CIUDAD", Integer.parseInt(favoritoClickeado.get_codigoNucleo()));
                        intencion.putExtra("COD_LINEA", favoritoClickeado.get_codigoLinea());
                        intencion.putExtra("SENTIDO", 1);
                        startActivity(intencion);
                    }else if (favoritoClickeado.getRed() == 0 && favoritoClickeado.get_type().equalsIgnoreCase("3")){
                        Intent intencion = new Intent(HomeFavoritosActivity.this,NewHomeItinerariosActivity.class);
                        Estacion estacionOrigen = new Estacion();
                        estacionOrigen.set_codigo(favoritoClickeado.get_idEstacionOrigen());
                        estacionOrigen.set_descripcion(favoritoClickeado.get_nombreOrigen());
                        estacionOrigen.set_codigoNucleo(favoritoClickeado.get_codigoNucleo());
                        _ctx.getBusqueda().setEstacionOrigen(estacionOrigen);

                        Estacion estacionDestino = new Estacion();
                        estacionDestino.set_codigo(favoritoClickeado.get_idEstacionDestino());
                        estacionDestino.set_descripcion(favoritoClickeado.get_nombreDestino());
                        estacionDestino.set_codigoNucleo(favoritoClickeado.get_codigoNucleo());
                        _ctx.getBusqueda().setEstacionDestino(estacionDestino);
                        // Sets the search date to the current time before opening the route, so an
                        // older date left in the search is not reused.
                        calcularFechaActual();
                        _ctx.getBusqueda().setRed(0);
                        startActivity(intencion);
                    }else if (favoritoClickeado.getRed() == 1 && favoritoClickeado.get_type().equalsIgnoreCase("3")){
                        Intent intencion = new Intent(HomeFavoritosActivity.this,NewHomeItinerariosActivity.class);
                        // FEVE stations use EstacionFeve and are stored in separate origin and
                        // destination fields of the search, with red set to 1.
                        EstacionFeve estacionOrigen = new EstacionFeve();
                        estacionOrigen.setmIdEstacion(favoritoClickeado.get_idEstacionOrigen());
                        estacionOrigen.setmNombre(favoritoClickeado.get_nombreOrigen());
                        _ctx.getBusqueda().setEstacionOrigenFeve(estacionOrigen);

                        EstacionFeve estacionDestino = new EstacionFeve();
                        estacionDestino.setmIdEstacion(favoritoClickeado.get_idEstacionDestino());
                        estacionDestino.setmNombre(favoritoClickeado.get_nombreDestino());
                        _ctx.getBusqueda().setEstacionDestinoFeve(estacionDestino);
                        calcularFechaActual();
                        _ctx.getBusqueda().setRed(1);
                        startActivity(intencion);							
                    }else if (favoritoClickeado.get_type().equalsIgnoreCase("4")){
                        // Type "4" opens the lines of the given numeric codigoNucleo.
                        Intent intencion = new Intent(HomeFavoritosActivity.this,LineasNucleoElegidoActivity.class);
                        intencion.putExtra("COD_CIUDAD", Integer.parseInt(favoritoClickeado.get_codigoNucleo()));
                        startActivity(intencion);
                    }

                }
            });

        } else {
            // The empty adapter is still set, so the view does not keep the previous list's data,
            // and the list is hidden.
            this.mLista.setAdapter(adapterFavoritos);
            this.mLista.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Metodo que se llama cuando no quedan favoritos; oculta la lista
     */
    @Override
    public void noMoreFavs() {
        this.mLista.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /*--ClaseSincronizarFavoritos--------------------------------------------------------------*/
    class SincronizarFavoritos extends  AsyncTask<Void, Void, Void>{


        /**
         * This stays null when building the parser throws; the resulting exception in
         * onPostExecute is caught there, so initLista still runs.
         */
        SaxParserFavoritos saxFav;

        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected Void doInBackground(Void... params) {
            // Any failure in building or running the parser is logged and swallowed, so
            // onPostExecute still runs on the UI thread.
            try {

                this.saxFav = new SaxParserFavoritos(_ctx,Garsanor.getFavSyncURL(_ctx));
                this.saxFav.parse();

            } catch (Exception e) {
                Log.e("error al sincronizar favoritos");
                e.printStackTrace();
            }
            return null;

        }
        protected void onPostExecute(Void unused) {
            progressFav.setVisibility(View.INVISIBLE);
            try {
                // Parsed favorites reach local storage only when the parser reports success;
                // otherwise the local data are left as they were.
                if(this.saxFav.operationResult) {
                    Garsanor.sincronizarFavoritosLocales(_ctx, this.saxFav.getDatos());
                }				
            } catch (Exception e) {
                Log.e("error al tratar favoritos");
                e.printStackTrace();
            }
            // Rebuilds the list from the database so it shows whatever the sync stored.
            initLista();
            super.onPostExecute(unused);
        }
    }
}
