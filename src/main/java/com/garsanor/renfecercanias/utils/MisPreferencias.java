/*
 * Stores app configuration in a single private SharedPreferences file through static getters and
 * setters, which share one file accessor and one date formatter. Most values are strings, grouped
 * into key interfaces by feature: alert, proxy, splash screen, content files and per-region update
 * times. A few values are ints, and menu lists are flattened into a count key plus index-numbered
 * int keys. Timestamps are written by callers as 14-digit text and parsed back into Date on read,
 * with a fallback Date when parsing fails. Setters commit synchronously, so a getter called after
 * a setter returns sees the new value.
 */
package com.garsanor.renfecercanias.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.auxclass.CustomMenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Static accessors over one private preferences file, "GarsanorPref". Every getter returns a fixed
 * default when its key is missing, and every setter writes one key and commits before returning.
 * Passing null to a String setter removes the key, so the matching getter falls back to its
 * default again.
 */
public class MisPreferencias {
	
	/**
	 * One formatter serves every timestamp here and reads 14 digits: a four-digit year, then two
	 * digits each for month, day, hour, minute and second. The hour uses kk, which counts hours
	 * 1–24, with 24 meaning hour 0. SimpleDateFormat keeps parse state in the instance and is not
	 * synchronized, so all the date getters share that state. It is lenient by default, so an
	 * out-of-range field such as month 13 rolls into the next year instead of failing.
	 */
	private static SimpleDateFormat _sdf = new SimpleDateFormat("yyyyMMddkkmmss");
    /**
     * Public, so other code can open the same file by name; getPreferences passes it with mode 0,
     * which is Context.MODE_PRIVATE.
     */
    public static final String PREF_FILE_NAME = "GarsanorPref";
	/**
	 * Its 14 digits fit the formatter pattern, so a missing date key parses without error. The
	 * catch fallbacks below run only for a stored string that does not parse.
	 */
	private static final String DATE_DEFECTO = "20000101010101"; // Fecha por defecto si no hay ninguna guardada.
	/**
	 * Bare keys kept outside the grouped interfaces. Because every key shares one file, each
	 * string must differ from all the others or two settings will read and write the same entry.
	 */
	private static final String URL_INCIDENCIAS = "url_incidencias";
    private static final String INCIDENCIAS_FILE = "incidenciasXML";
    private static final String RUTA_ABSOLUTA = "rutaAbsoluta";
    /**
     * Written with putInt, so it must never be stored as a string; SharedPreferences.getInt throws
     * ClassCastException when the stored value has another type.
     */
    private static final String TIPO_RED = "TipoRed";
        
	/**
	 * Fetches the file on each call; Android caches SharedPreferences per name within a process,
	 * so repeated calls reuse the same loaded instance.
	 */
	private static SharedPreferences getPreferences(Context ctx) {
		return ctx.getSharedPreferences(PREF_FILE_NAME, 0);
	}

    /**
     * The string values, not the constant names, identify entries in the file, so changing a value
     * leaves data already saved under the old key unreachable.
     */
    private static interface PREF_CONFIGURACION {
        public static final String DATE = "date_conf";
        public static final String ALERT = "alert";
        public static final String TRANSCODER = "transcoder";
        public static final String APP = "app";
        public static final String PROXY = "proxy";
        public static final String SPLASHSCREEN = "splashScreen";
        public static final String CONTENTS = "contents";
    }

    /**
     * Parses the stored configuration stamp with the shared formatter. A stored value such as
     * "abc" makes parse throw ParseException, and this method then returns the current time,
     * whereas the PREF_DATES getters further down fall back to epoch zero.
     */
    public static Date getAppDate(Context ctx){
        SharedPreferences pref = getPreferences(ctx);
        String dateInTimeStamp = pref.getString(PREF_CONFIGURACION.DATE, DATE_DEFECTO);
        Date date = null;
        try{
            date = _sdf.parse(dateInTimeStamp);
        }catch (Exception e){
            e.printStackTrace();
            // The fallback is the moment of the call, so two failing reads return two different
            // times.
            date = new Date();
        }
        return date;
    }

    /**
     * Fills a stored template: every __URL_IMAGE__ becomes the trimmed urlImg and every __WIDTH__
     * becomes width, since String.replace replaces all occurrences. Example: template
     * "img=__URL_IMAGE__&w=__WIDTH__", urlImg " a.png " and width "320" give "img=a.png&w=320".
     * With no template stored, the result is "" whatever the arguments. A null urlImg or width
     * throws NullPointerException even then.
     */
    public static String getTranscoderImage(Context ctx, String urlImg, String width){
        SharedPreferences pref = getPreferences(ctx);
        String aux = pref.getString(PREF_CONFIGURACION.TRANSCODER, "");
        // Only urlImg is trimmed; width is inserted exactly as given, spaces included.
        aux = aux.replace("__URL_IMAGE__", urlImg.trim()).replace("__WIDTH__", width);

        Log.i(aux);

        return aux;
    }

    /**
     * Key names for the update alert. Flags such as activeAlert are kept as String too, so callers
     * get text back, not booleans.
     */
    private static interface PREF_CONFIGURACION_ALERT{
        public static final String ACTIVE_ALERT = "activeAlert";
        public static final String ACTIVE_BUTTON_UPDATE = "activeButtonUpdate";
        public static final String ACTIVE_BUTTON_CONTINUE = "activeButtonContinue";
        public static final String MESSAGE_ALERT = "messageAlert";
        public static final String APP_VERSION = "appVersion";
        public static final String URL_UPDATE = "urlUpdate";
    }

    /**
     * Returns the raw text stored by setAlertActive without interpreting it, or "" when nothing
     * was stored.
     */
    public static String getActiveAlert(Context ctx){
        SharedPreferences pref = getPreferences(ctx);
        return pref.getString(PREF_CONFIGURACION_ALERT.ACTIVE_ALERT, "");
    }

    /**
     * Reads appVersion from the alert group, written by setAppVersion; this entry is separate from
     * the "active" key named by PREF_VERSION.
     */
    public static String getAppVersion(Context ctx){
        SharedPreferences pref = getPreferences(ctx);
        return pref.getString(PREF_CONFIGURACION_ALERT.APP_VERSION, "");
    }

    public static String getMessageAlert(Context ctx){
        SharedPreferences pref = getPreferences(ctx);
        return pref.getString(PREF_CONFIGURACION_ALERT.MESSAGE_ALERT, "");
    }

    public static String getActiveButtonContinue(Context ctx){
        SharedPreferences pref = getPreferences(ctx);
        return pref.getString(PREF_CONFIGURACION_ALERT.ACTIVE_BUTTON_CONTINUE, "");
    }

    public static String getActiveButtonUpdate(Context ctx){
        SharedPreferences pref = getPreferences(ctx);
        return pref.getString(PREF_CONFIGURACION_ALERT.ACTIVE_BUTTON_UPDATE, "");
    }

    /**
     * Unlike the other alert getters, this one takes its default from the url_update_alert_defecto
     * string resource. ctx.getString runs on every call, even when a stored value exists, so that
     * resource must be present.
     */
    public static String getUrlUpdate(Context ctx){
        SharedPreferences pref = getPreferences(ctx);
        return pref.getString(PREF_CONFIGURACION_ALERT.URL_UPDATE, ctx.getString(R.string.url_update_alert_defecto));
    }

    /**
     * "active" is also the key string of PREF_VERSION. Both live in one file, so they share the
     * stored value: writing one overwrites the other.
     */
    private static interface PREF_CONFIGURACION_PROXY{
        public static final String ACTIVE = "active";
        public static final String URL = "url";
    }

    public static String getProxyActive(Context ctx){
        SharedPreferences pref = getPreferences(ctx);
        return pref.getString(PREF_CONFIGURACION_PROXY.ACTIVE, "");
    }

    /**
     * The default comes from the url_proxy_defecto resource, which is looked up before the stored
     * value is checked.
     */
    public static String getProxyUrl(Context ctx){
        SharedPreferences pref = getPreferences(ctx);
        return pref.getString(PREF_CONFIGURACION_PROXY.URL, ctx.getString(R.string.url_proxy_defecto));
    }

    /**
     * Splash keys use the prefixed strings "splashScreenActive" and "splashScreenUrl", so they
     * stay apart from the proxy group's "active" and "url" in the shared file.
     */
    private static interface PREF_CONFIGURACION_SPLASHSCREEN{
        public static final String ACTIVE = "splashScreenActive";
        public static final String IMAGE = "image";
        public static final String TIMETOSHOW = "timeToShow";
        public static final String URL = "splashScreenUrl";
    }

    public static String getSplashScreenActive(Context ctx){
        SharedPreferences pref = getPreferences(ctx);
        return pref.getString(PREF_CONFIGURACION_SPLASHSCREEN.ACTIVE, "");
    }

    public static String getSplashScreenImage(Context ctx){
        SharedPreferences pref = getPreferences(ctx);
        return pref.getString(PREF_CONFIGURACION_SPLASHSCREEN.IMAGE, ctx.getString(R.string.url_splashscreen_image_default));
    }

    /**
     * The only int in the splash group. It yields 5 until setSplashTime first writes it with
     * putInt, which this getInt call relies on.
     */
    public static int getSplashScreenTimeToShow(Context ctx){
        SharedPreferences pref = getPreferences(ctx);
        return pref.getInt(PREF_CONFIGURACION_SPLASHSCREEN.TIMETOSHOW, 5);
    }

    public static String getSplashScreenUrl(Context ctx){
        SharedPreferences pref = getPreferences(ctx);
        return pref.getString(PREF_CONFIGURACION_SPLASHSCREEN.URL, ctx.getString(R.string.url_splashscreen_default));
    }

    private static interface PREF_CONFIGURACION_CONTENTS{
        public static final String CONFIG_NUCLEOS = "config_nucleos";
        public static final String CONFIG_TARIFAS = "config_tarifas";
        public static final String RATIO = "ratio";
        public static final String NUCLEOS = "nucleos";
    }

    /**
     * Returned as raw text with no numeric parsing; "" means no ratio has been stored.
     */
    public static String getContentsRatio(Context ctx){
        SharedPreferences pref = getPreferences(ctx);
        return pref.getString(PREF_CONFIGURACION_CONTENTS.RATIO, "");
    }

    /**
     * Public, so other code can use these key names. The getters below turn the timestamp into a
     * Date and give the file location a resource default.
     */
    public static interface PREF_CONFIGURACION_CONTENTS_CONFIG_MDLD{
        public static final String DATE_TIME_UPDATE_MDLD = "date_time_update_mdld";
        public static final String FILE = "mdldFile";
    }

    /**
     * Uses the same parse-or-now pattern as getAppDate, applied to the MDLD update stamp. A
     * missing key yields the DATE_DEFECTO time, and only unparseable text yields now.
     */
    public static Date getMDLDDateTimeUpdate(Context ctx){
        SharedPreferences pref = getPreferences(ctx);
        String dateInTimeStamp = pref.getString(PREF_CONFIGURACION_CONTENTS_CONFIG_MDLD.DATE_TIME_UPDATE_MDLD, DATE_DEFECTO);
        Date date = null;
        try{
            date = _sdf.parse(dateInTimeStamp);
        }catch (Exception e){
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    /**
     * The default is the url_file_config_mdld_defecto resource; a fresh install reads that value
     * until setMDLDFile stores another.
     */
    public static String getMDLDFile(Context ctx){
        SharedPreferences pref = getPreferences(ctx);
        return pref.getString(PREF_CONFIGURACION_CONTENTS_CONFIG_MDLD.FILE, ctx.getString(R.string.url_file_config_mdld_defecto));
    }

    public static interface PREF_CONFIGURACION_CONTENTS_CONFIG_NUCLEOS{
        public static final String DATE_TIME_UPDATE_NUCLEOS = "date_time_update_nucleos";
        public static final String FILE = "nucleosFile";
    }

    /**
     * Parses the stamp written by setNucleosDateTimeUpdate. Text that does not match the 14-digit
     * pattern makes this return the current time.
     */
    public static Date getNucleosDateTimeUpdate(Context ctx){
        SharedPreferences pref = getPreferences(ctx);
        String dateInTimeStamp = pref.getString(PREF_CONFIGURACION_CONTENTS_CONFIG_NUCLEOS.DATE_TIME_UPDATE_NUCLEOS, DATE_DEFECTO);
        Date date = null;
        try{
            date = _sdf.parse(dateInTimeStamp);
        }catch (Exception e){
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    public static String getNucleosFile(Context ctx){
        SharedPreferences pref = getPreferences(ctx);
        return pref.getString(PREF_CONFIGURACION_CONTENTS_CONFIG_NUCLEOS.FILE, ctx.getString(R.string.url_file_config_nucleos_defecto));
    }

    public static interface PREF_CONFIGURACION_CONTENTS_CONFIG_TARIFAS{
        public static final String DATE_TIME_UPDATE_TARIFAS = "date_time_update_tarifas";
        public static final String FILE = "tarifasFile";
    }

    /**
     * Tarifas counterpart of the two nucleos getters above. A failed parse here also returns the
     * current time, unlike the region getters that follow PREF_DATES.
     */
    public static Date getTarifasDateTimeUpdate(Context ctx){
        SharedPreferences pref = getPreferences(ctx);
        String dateInTimeStamp = pref.getString(PREF_CONFIGURACION_CONTENTS_CONFIG_TARIFAS.DATE_TIME_UPDATE_TARIFAS, DATE_DEFECTO);
        Date date = null;
        try{
            date = _sdf.parse(dateInTimeStamp);
        }catch (Exception e){
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    public static String getTarifasFile(Context ctx){
        SharedPreferences pref = getPreferences(ctx);
        return pref.getString(PREF_CONFIGURACION_CONTENTS_CONFIG_TARIFAS.FILE, ctx.getString(R.string.url_file_config_tarifas_defecto));
    }



    /**
     * One update-stamp key per region, plus DATE_GENERAL. Each region key is written as raw text
     * by its setDateUpdateNucleo setter and parsed back by the matching getUpdateDate getter.
     */
    private static interface PREF_DATES{
        public static final String DATE_GENERAL = "date_general";
        public static final String DATE_UPDATE_MADRID = "date_update_madrid";
        public static final String DATE_UPDATE_ASTURIAS = "date_update_asturias";
        public static final String DATE_UPDATE_SEVILLA = "date_update_sevilla";
        public static final String DATE_UPDATE_CADIZ = "date_update_cadiz";
        public static final String DATE_UPDATE_MALAGA = "date_update_malaga";
        public static final String DATE_UPDATE_VALENCIA = "date_update_valencia";
        public static final String DATE_UPDATE_MURCIA = "date_update_murcia";
        public static final String DATE_UPDATE_BARCELONA = "date_update_barcelona";
        public static final String DATE_UPDATE_BILBAO = "date_update_bilbao";
        public static final String DATE_UPDATE_SANSEBASTIAN = "date_update_sansebastian";
        public static final String DATE_UPDATE_SANTANDER = "date_update_santander";
        public static final String DATE_UPDATE_ZARAGOZA = "date_update_zaragoza";
    }


    /**
     * Parses DATE_GENERAL, which both setPrefDateConfiguracion and setPrefVersionAplicacion write,
     * so the result reflects whichever of the two ran last. On a parse failure it returns new
     * Date(0), the epoch, so any real stamp compares as later.
     */
    public static Date getPrefDateConfiguracion(Context ctx) {
        SharedPreferences pref = getPreferences(ctx);
        String dateInTimeStamp = pref.getString(PREF_DATES.DATE_GENERAL, DATE_DEFECTO);
        Date date = null;
        try {
            date =_sdf.parse(dateInTimeStamp);
        } catch (Exception e) {
            e.printStackTrace();
            // Epoch fallback, in contrast to the now fallback used by the configuration getters
            // above.
            date = new Date(0);
        }
        return date;
    }

    /**
     * Every region getter repeats this shape under its own key: read the text, parse it, and on
     * failure print the stack trace and return epoch zero. A stored "abc" gives Date(0), while a
     * missing key gives the DATE_DEFECTO time.
     */
    public static Date getUpdateDateMadrid(Context ctx) {
        SharedPreferences pref = getPreferences(ctx);
        String dateInTimeStamp = pref.getString(PREF_DATES.DATE_UPDATE_MADRID, DATE_DEFECTO);
        Date date = null;
        try {
            // DateFormat.parse(String) starts at index 0 and ignores unparsed trailing text, so 14
            // valid digits followed by extra letters still parse; it throws only when nothing at
            // the start can be parsed.
            date = _sdf.parse(dateInTimeStamp);
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date(0);
        }
        return date;
    }

    public static Date getUpdateDateAsturias(Context ctx) {
        SharedPreferences pref = getPreferences(ctx);
        String dateInTimeStamp = pref.getString(PREF_DATES.DATE_UPDATE_ASTURIAS, DATE_DEFECTO);
        Date date = null;
        try {
            date = _sdf.parse(dateInTimeStamp);
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date(0);
        }
        return date;
    }

    public static Date getUpdateDateSevilla(Context ctx) {
        SharedPreferences pref = getPreferences(ctx);
        String dateInTimeStamp = pref.getString(PREF_DATES.DATE_UPDATE_SEVILLA, DATE_DEFECTO);
        Date date = null;
        try {
            date = _sdf.parse(dateInTimeStamp);
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date(0);
        }
        return date;
    }

    public static Date getUpdateDateCadiz(Context ctx) {
        SharedPreferences pref = getPreferences(ctx);
        String dateInTimeStamp = pref.getString(PREF_DATES.DATE_UPDATE_CADIZ, DATE_DEFECTO);
        Date date = null;
        try {
            date = _sdf.parse(dateInTimeStamp);
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date(0);
        }
        return date;
    }

    public static Date getUpdateDateMalaga(Context ctx) {
        SharedPreferences pref = getPreferences(ctx);
        String dateInTimeStamp = pref.getString(PREF_DATES.DATE_UPDATE_MALAGA, DATE_DEFECTO);
        Date date = null;
        try {
            date = _sdf.parse(dateInTimeStamp);
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date(0);
        }
        return date;
    }

    public static Date getUpdateDateValencia(Context ctx) {
        SharedPreferences pref = getPreferences(ctx);
        String dateInTimeStamp = pref.getString(PREF_DATES.DATE_UPDATE_VALENCIA, DATE_DEFECTO);
        Date date = null;
        try {
            date = _sdf.parse(dateInTimeStamp);
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date(0);
        }
        return date;
    }

    public static Date getUpdateDateMurcia(Context ctx) {
        SharedPreferences pref = getPreferences(ctx);
        String dateInTimeStamp = pref.getString(PREF_DATES.DATE_UPDATE_MURCIA, DATE_DEFECTO);
        Date date = null;
        try {
            date = _sdf.parse(dateInTimeStamp);
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date(0);
        }
        return date;
    }

    public static Date getUpdateDateBarcelona(Context ctx) {
        SharedPreferences pref = getPreferences(ctx);
        String dateInTimeStamp = pref.getString(PREF_DATES.DATE_UPDATE_BARCELONA, DATE_DEFECTO);
        Date date = null;
        try {
            date = _sdf.parse(dateInTimeStamp);
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date(0);
        }
        return date;
    }

    public static Date getUpdateDateBilbao(Context ctx) {
        SharedPreferences pref = getPreferences(ctx);
        String dateInTimeStamp = pref.getString(PREF_DATES.DATE_UPDATE_BILBAO, DATE_DEFECTO);
        Date date = null;
        try {
            date = _sdf.parse(dateInTimeStamp);
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date(0);
        }
        return date;
    }

    public static Date getUpdateDateSanSebastian(Context ctx) {
        SharedPreferences pref = getPreferences(ctx);
        String dateInTimeStamp = pref.getString(PREF_DATES.DATE_UPDATE_SANSEBASTIAN, DATE_DEFECTO);
        Date date = null;
        try {
            date = _sdf.parse(dateInTimeStamp);
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date(0);
        }
        return date;
    }

    public static Date getUpdateDateSantander(Context ctx) {
        SharedPreferences pref = getPreferences(ctx);
        String dateInTimeStamp = pref.getString(PREF_DATES.DATE_UPDATE_SANTANDER, DATE_DEFECTO);
        Date date = null;
        try {
            date = _sdf.parse(dateInTimeStamp);
        } catch (Exception e) {
            // Nothing is rethrown: printStackTrace writes to standard error and the caller just
            // receives epoch zero.
            e.printStackTrace();
            date = new Date(0);
        }
        return date;
    }

    public static Date getUpdateDateZaragoza(Context ctx) {
        SharedPreferences pref = getPreferences(ctx);
        String dateInTimeStamp = pref.getString(PREF_DATES.DATE_UPDATE_ZARAGOZA, DATE_DEFECTO);
        Date date = null;
        try {
            date = _sdf.parse(dateInTimeStamp);
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date(0);
        }
        return date;
    }



	/**
	 * VERSIONAPPFISICA is the string "active", the same key used by the proxy group.
	 */
	private static interface PREF_VERSION {
		// Version de la App
		public static final String VERSIONAPPFISICA = "active";
	}

    public static String getUrlIncidencias(Context ctx) {
        SharedPreferences preferencias = getPreferences(ctx);
        return preferencias.getString(URL_INCIDENCIAS, "");
    }

    public static String getRutaAbsoluta(Context ctx) {
        SharedPreferences preferencias = getPreferences(ctx);
        return preferencias.getString(RUTA_ABSOLUTA, "");
    }

    /**
     * Rebuilds the list from flattened keys. It reads menuPrincipalMediaLargaDistanciaSize, where
     * 0 when unset gives an empty list, then reads the Caption, Drawable and Id ints for each
     * index, each -1 when absent. Example: Size 2 with 0Id=4 and 1Id=6 gives two items with ids 4
     * and 6. setMenuPrincipalMediaLargaDistanciaItems writes only the Size and Id keys, so after
     * that setter alone, caption and image resource id come back as -1.
     */
    public static ArrayList<CustomMenuItem> getMenuItemsPrincipalMediaLargaDistancia(Context ctx){
        SharedPreferences preferencias = getPreferences(ctx);

        ArrayList<CustomMenuItem> menuPrincipal = new ArrayList<CustomMenuItem>();
        int size = preferencias.getInt("menuPrincipalMediaLargaDistanciaSize", 0);

        for(int i=0; i<size; i++){
            CustomMenuItem item = new CustomMenuItem();
            // Keys are built as prefix, then index, then suffix, so index 10 reads
            // "menuPrincipalMediaLargaDistancia10Caption"; the spelling must match the setter
            // exactly.
            item.setCaption(preferencias.getInt("menuPrincipalMediaLargaDistancia" + i + "Caption", -1));
            item.setImageResourceId(preferencias.getInt("menuPrincipalMediaLargaDistancia" + i + "Drawable", -1));
            item.setId(preferencias.getInt("menuPrincipalMediaLargaDistancia" + i + "Id", -1));
            menuPrincipal.add(item);
        }

        return menuPrincipal;
    }

    /**
     * Same decoding under the menuSecundarioMediaLargaDistancia prefix; this list is stored
     * independently of the principal one and can have a different size.
     */
    public static ArrayList<CustomMenuItem> getMenuItemsSecundarioMediaLargaDistancia(Context ctx){
        SharedPreferences preferencias = getPreferences(ctx);

        ArrayList<CustomMenuItem> menuSecundario = new ArrayList<CustomMenuItem>();
        int size = preferencias.getInt("menuSecundarioMediaLargaDistanciaSize", 0);

        for(int i=0; i<size; i++){
            CustomMenuItem item = new CustomMenuItem();
            item.setCaption(preferencias.getInt("menuSecundarioMediaLargaDistancia" + i + "Caption", -1));
            item.setImageResourceId(preferencias.getInt("menuSecundarioMediaLargaDistancia" + i + "Drawable", -1));
            item.setId(preferencias.getInt("menuSecundarioMediaLargaDistancia" + i + "Id", -1));
            menuSecundario.add(item);
        }

        return menuSecundario;
    }

    /**
     * Stores the raw text that getAppDate parses. It is not checked here, so a value outside the
     * 14-digit pattern is saved and fails only on read, where it becomes the current time.
     */
    public static void setDate(Context ctx, String aux){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(PREF_CONFIGURACION.DATE, aux);
        // commit writes to disk synchronously and returns a success flag, which this setter and
        // every other setter here discard.
        editor.commit();
    }

    public static void setAlertActive(Context ctx, String aux){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(PREF_CONFIGURACION_ALERT.ACTIVE_ALERT, aux);
        editor.commit();
    }

    public static void setAppVersion(Context ctx, String aux){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(PREF_CONFIGURACION_ALERT.APP_VERSION, aux);
        editor.commit();
    }

    public static void setMessageAlert(Context ctx, String aux){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(PREF_CONFIGURACION_ALERT.MESSAGE_ALERT, aux);
        editor.commit();
    }

    public static void setActiveButtonContinue(Context ctx, String aux){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(PREF_CONFIGURACION_ALERT.ACTIVE_BUTTON_CONTINUE, aux);
        editor.commit();
    }

    public static void setActiveButtonUpdate(Context ctx, String aux){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(PREF_CONFIGURACION_ALERT.ACTIVE_BUTTON_UPDATE, aux);
        editor.commit();
    }

    /**
     * A stored value replaces the resource default that getUrlUpdate would otherwise return.
     */
    public static void setUrlUpdate(Context ctx, String aux){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(PREF_CONFIGURACION_ALERT.URL_UPDATE, aux);
        editor.commit();
    }

    public static void setProxyActive(Context ctx, String aux){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(PREF_CONFIGURACION_PROXY.ACTIVE, aux);
        editor.commit();
    }

    public static void setProxyUrl(Context ctx, String aux){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(PREF_CONFIGURACION_PROXY.URL, aux);
        editor.commit();
    }

    public static void setSplashActive(Context ctx, String aux){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(PREF_CONFIGURACION_SPLASHSCREEN.ACTIVE, aux);
        editor.commit();
    }

    public static void setSplashImg(Context ctx, String aux){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(PREF_CONFIGURACION_SPLASHSCREEN.IMAGE, aux);
        editor.commit();
    }

    /**
     * The int counterpart of getSplashScreenTimeToShow; using putInt keeps the stored type
     * matching that getter's getInt.
     */
    public static void setSplashTime(Context ctx, int aux){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putInt(PREF_CONFIGURACION_SPLASHSCREEN.TIMETOSHOW, aux);
        editor.commit();
    }

    public static void setSplashUrl(Context ctx, String aux){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(PREF_CONFIGURACION_SPLASHSCREEN.URL, aux);
        editor.commit();
    }

    /**
     * Stores the template that getTranscoderImage fills in on read. Any __URL_IMAGE__ and
     * __WIDTH__ markers it contains are substituted, and all other text passes through unchanged.
     */
    public static void setTranscoder(Context ctx, String aux){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(PREF_CONFIGURACION.TRANSCODER, aux);
        editor.commit();
    }

    /**
     * Saved as text; getContentsRatio returns it unchanged.
     */
    public static void setRatio(Context ctx, String aux){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(PREF_CONFIGURACION_CONTENTS.RATIO, aux);
        editor.commit();
    }

    /**
     * getMDLDDateTimeUpdate expects the same 14-digit text the shared formatter reads and falls
     * back to now for anything else.
     */
    public static void setMDLDDateTimeUpdate(Context ctx, String aux){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(PREF_CONFIGURACION_CONTENTS_CONFIG_MDLD.DATE_TIME_UPDATE_MDLD, aux);
        editor.commit();
    }

    public static void setMDLDFile(Context ctx, String aux){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(PREF_CONFIGURACION_CONTENTS_CONFIG_MDLD.FILE, aux);
        editor.commit();
    }

    public static void setNucleosDateTimeUpdate(Context ctx, String aux){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(PREF_CONFIGURACION_CONTENTS_CONFIG_NUCLEOS.DATE_TIME_UPDATE_NUCLEOS, aux);
        editor.commit();
    }

    public static void setNucleosFile(Context ctx, String aux){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(PREF_CONFIGURACION_CONTENTS_CONFIG_NUCLEOS.FILE, aux);
        editor.commit();
    }

    /**
     * Same rule as the other stamp setters: the text is parsed only later, by
     * getTarifasDateTimeUpdate.
     */
    public static void setTarifasDateTimeUpdate(Context ctx, String aux){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(PREF_CONFIGURACION_CONTENTS_CONFIG_TARIFAS.DATE_TIME_UPDATE_TARIFAS, aux);
        editor.commit();
    }

    public static void setTarifasFile(Context ctx, String aux){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(PREF_CONFIGURACION_CONTENTS_CONFIG_TARIFAS.FILE, aux);
        editor.commit();
    }

    /**
     * Writes DATE_GENERAL, the key that getPrefDateConfiguracion parses.
     */
    public static void setPrefDateConfiguracion(Context ctx, String aux) {
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(PREF_DATES.DATE_GENERAL, aux);
        editor.commit();
    }

	/**
	 * Stores the path text that getRutaAbsoluta returns; "" is read back when nothing is stored.
	 */
	public static void setRutaAbsoluta(Context ctx, String _rutaAbsoluta) {
        SharedPreferences preferencias = getPreferences(ctx);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putString(RUTA_ABSOLUTA, _rutaAbsoluta);
		editor.commit();
	}
	
	/**
	 * Writes DATE_GENERAL, not a PREF_VERSION key. This value therefore overwrites the one
	 * setPrefDateConfiguracion stores and is parsed as a date by getPrefDateConfiguracion, so text
	 * outside the 14-digit pattern reads back as the epoch.
	 */
	public static void setPrefVersionAplicacion(Context ctx,  String aux) {
        SharedPreferences preferencias = getPreferences(ctx);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putString(PREF_DATES.DATE_GENERAL, aux);
		editor.commit();
	}
	
	/**
	 * Each region setter writes one PREF_DATES key that the matching getUpdateDate getter reads. A
	 * value that fails to parse comes back as epoch zero, never as an error.
	 */
	public static void setDateUpdateNucleoMadrid(Context ctx, String aux) {
        SharedPreferences preferencias = getPreferences(ctx);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putString(PREF_DATES.DATE_UPDATE_MADRID, aux);
		editor.commit();
	}

	public static void setDateUpdateNucleoAsturias(Context ctx, String aux) {
        SharedPreferences preferencias = getPreferences(ctx);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putString(PREF_DATES.DATE_UPDATE_ASTURIAS, aux);
		editor.commit();
	}

	public static void setDateUpdateNucleoSevilla(Context ctx, String aux) {
        SharedPreferences preferencias = getPreferences(ctx);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putString(PREF_DATES.DATE_UPDATE_SEVILLA, aux);
		editor.commit();
	}

	public static void setDateUpdateNucleoCadiz(Context ctx, String aux) {
        SharedPreferences preferencias = getPreferences(ctx);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putString(PREF_DATES.DATE_UPDATE_CADIZ, aux);
		editor.commit();
	}

	public static void setDateUpdateNucleoMalaga(Context ctx, String aux) {
        SharedPreferences preferencias = getPreferences(ctx);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putString(PREF_DATES.DATE_UPDATE_MALAGA, aux);
		editor.commit();
	}

	public static void setDateUpdateNucleoValencia(Context ctx, String aux) {
        SharedPreferences preferencias = getPreferences(ctx);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putString(PREF_DATES.DATE_UPDATE_VALENCIA, aux);
		editor.commit();
	}

	public static void setDateUpdateNucleoMurcia(Context ctx, String aux) {
        SharedPreferences preferencias = getPreferences(ctx);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putString(PREF_DATES.DATE_UPDATE_MURCIA, aux);
		editor.commit();
	}

	public static void setDateUpdateNucleoBarcelona(Context ctx, String aux) {
        SharedPreferences preferencias = getPreferences(ctx);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putString(PREF_DATES.DATE_UPDATE_BARCELONA, aux);
		editor.commit();
	}

	public static void setDateUpdateNucleoBilbao(Context ctx, String aux) {
        SharedPreferences preferencias = getPreferences(ctx);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putString(PREF_DATES.DATE_UPDATE_BILBAO, aux);
		editor.commit();
	}

	public static void setDateUpdateNucleoSanSebastian(Context ctx, String aux) {
        SharedPreferences preferencias = getPreferences(ctx);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putString(PREF_DATES.DATE_UPDATE_SANSEBASTIAN, aux);
		editor.commit();
	}

	public static void setDateUpdateNucleoSantander(Context ctx, String aux) {
        SharedPreferences preferencias = getPreferences(ctx);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putString(PREF_DATES.DATE_UPDATE_SANTANDER, aux);
		editor.commit();
	}

	/**
	 * Last region setter. Regions are addressed only through these fixed methods, so adding one
	 * takes a PREF_DATES key plus a getter and setter pair.
	 */
	public static void setDateUpdateNucleoZaragoza(Context ctx, String aux) {
        SharedPreferences preferencias = getPreferences(ctx);
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putString(PREF_DATES.DATE_UPDATE_ZARAGOZA, aux);
		editor.commit();
	}

	/**
	 * Read back by getUrlIncidencias, which returns "" when nothing is stored.
	 */
	public static void setUrlIncidencias(Context ctx, String aux) {
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(URL_INCIDENCIAS, aux);
        editor.commit();
    }
	
	/**
	 * Stored with putInt and read by getTipoRed with getInt, which gives 0 when the key was never
	 * set.
	 */
	public static void setTipoRed(Context ctx, int tipoRed) {
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putInt(TIPO_RED, tipoRed);
        editor.commit();
	}
	
	public static int getTipoRed(Context ctx) {
        SharedPreferences preferencias = getPreferences(ctx);
		return preferencias.getInt(TIPO_RED, 0);
	}

    /**
     * Flattens the list into an int count under menuPrincipalSize plus one menuPrincipal{i}Id int
     * per index; only ids are saved. Example: items with ids 7 and 9 write menuPrincipalSize=2,
     * menuPrincipal0Id=7 and menuPrincipal1Id=9. A null list throws NullPointerException at size()
     * before anything is committed.
     */
    public static void setMenuPrincipalItems(Context ctx, ArrayList<CustomMenuItem> menuPrincipal){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();

        editor.putInt("menuPrincipalSize", menuPrincipal.size());

        // Shrinking the list does not delete keys: saving 5 items and then 3 rewrites the size to
        // 3, but menuPrincipal3Id and menuPrincipal4Id stay in the file, and only the size marks
        // them as outside the list.
        for(int i=0; i<menuPrincipal.size(); i++){
            editor.putInt("menuPrincipal" + i + "Id", menuPrincipal.get(i).getId());
        }

        editor.commit();
    }

    /**
     * Same layout under the menuSecundario prefix; those keys cannot collide with the principal
     * menu's keys or with the MediaLargaDistancia ones.
     */
    public static void setMenuSecundarioItems(Context ctx, ArrayList<CustomMenuItem> menuSecundario){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();

        editor.putInt("menuSecundarioSize", menuSecundario.size());

        for(int i=0; i<menuSecundario.size(); i++){
            editor.putInt("menuSecundario" + i + "Id", menuSecundario.get(i).getId());
        }

        editor.commit();
    }

    /**
     * Writes the Size and Id keys that getMenuItemsPrincipalMediaLargaDistancia reads; the Caption
     * and Drawable keys that getter also reads are not written here.
     */
    public static void setMenuPrincipalMediaLargaDistanciaItems(Context ctx, ArrayList<CustomMenuItem> menuPrincipal){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();

        editor.putInt("menuPrincipalMediaLargaDistanciaSize", menuPrincipal.size());

        for(int i=0; i<menuPrincipal.size(); i++){
            editor.putInt("menuPrincipalMediaLargaDistancia" + i + "Id", menuPrincipal.get(i).getId());
        }

        editor.commit();
    }

    /**
     * Counterpart for the secondary long-distance menu. After saving,
     * getMenuItemsSecundarioMediaLargaDistancia returns the same ids in the same order, while
     * caption and image resource id come from keys this method does not touch.
     */
    public static void setMenuSecundarioMediaLargaDistanciaItems(Context ctx, ArrayList<CustomMenuItem> menuSecundario){
        SharedPreferences preferencias = getPreferences(ctx);
        SharedPreferences.Editor editor = preferencias.edit();

        editor.putInt("menuSecundarioMediaLargaDistanciaSize", menuSecundario.size());

        for(int i=0; i<menuSecundario.size(); i++){
            editor.putInt("menuSecundarioMediaLargaDistancia" + i + "Id", menuSecundario.get(i).getId());
        }

        // One commit persists the size and every id in a single write.
        editor.commit();
    }

}
