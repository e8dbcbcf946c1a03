/*
 * Turns a list of timetable entries into list rows that show departure and arrival as HH:mm, the
 * trip duration, a transfer count and, when a reference time is given, the time left until
 * departure. The constructor copies the entries and records today's date and the searched date,
 * which are later compared to tell a search for today from one for another day. getView parses
 * every ISO 8601 string through DateHelper each time a row is drawn, and reuses each row's widgets
 * through a HorarioItem holder stored in the view tag. A time that fails to parse only blanks its
 * own text.
 */
package com.garsanor.renfecercanias.adapters;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.datamodel.HorarioFeve;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.statics.DateHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class HorariosFeveAdapter extends BaseAdapter {

    private Garsanor ctx;
    private int _resource;
    private LayoutInflater inflater;
    private ArrayList<HorarioFeve> _listaHorarios;
    /**
     * Reference time whose hour and minute are used to work out the time left; when it is null the
     * time-left text stays blank.
     */
    private Date _fechaComparadora;
    private GregorianCalendar _calendarDateHoy;
    private GregorianCalendar _calendarDateMemoriaInterna;

    /**
     * The search held by the context must have a non-null date, since GregorianCalendar.setTime
     * throws NullPointerException on null.
     */
    public HorariosFeveAdapter(Garsanor context, int resource, ArrayList<HorarioFeve> listaHorarios, Date fechaComparadora) {
        super();

        // Copied so later changes to the caller's list do not change the adapter's count or rows.
        this._listaHorarios = new ArrayList<>(listaHorarios);
        this.ctx = context;
        this._resource = resource;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this._fechaComparadora = fechaComparadora;
        // Captured once at construction. The year and day of year of these two calendars are
        // compared later to tell whether the search is for today.
        _calendarDateHoy = new GregorianCalendar();
        _calendarDateMemoriaInterna = new GregorianCalendar();
        _calendarDateMemoriaInterna.setTime(ctx.getBusqueda().getFechaDate());
    }

    public int getCount() {
        return _listaHorarios.size();
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A row is built even when a time fails to parse. That time's text is then left blank.
     */
    public View getView(int position, View view, ViewGroup parent) {


        // 1. Crear/reciclar una nueva vista
        HorarioItem holder = null;

        // Both times are parsed before the view is inflated or recycled, so a failed parse only
        // leaves that text empty.
        final HorarioFeve _horario = _listaHorarios.get(position);
        Date dateOrigen = null;

        try {
            dateOrigen = DateHelper.parseISO8601NoMilliseconds(_horario.getmHoraSalidaOrigen());
        } catch (ParseException e2) {
            Log.d("HorarioFeveAdapter: ", "error parseando fecha origen" + _horario.getmHoraSalidaOrigen());
            dateOrigen = null;
            e2.printStackTrace();

        }

        Date dateDestino;
        try {
            dateDestino = DateHelper.parseISO8601NoMilliseconds(_horario.getmHoraLLegadaDestino());
        } catch (ParseException e1) {
            Log.d("HorarioFeveAdapter: ", "error parseando fecha destino" + _horario.getmHoraLLegadaDestino());
            dateDestino = null;
            e1.printStackTrace();
        }

        // A new view gets its holder built once and stored in the tag. A recycled view reuses that
        // holder, so the lookups and added children below run once per inflated view and are never
        // repeated.
        if (view == null) {

            view = inflater.inflate(_resource, null);
            holder = new HorarioItem();

            holder._txtSalida = (TextView) view.findViewById(R.id.txtSalida);
            holder._txtLlegada = (TextView) view.findViewById(R.id.txtLlegada);
            holder._txtDuracion = (TextView) view.findViewById(R.id.txtDuracion);
            holder._txtTransbordo = (TextView) view.findViewById(R.id.txtTranbordos);
            holder._txtDuracionParcial = (TextView) view.findViewById(R.id.txtDuracionParcial);
            holder._lnrLineas = (LinearLayout) view.findViewById(R.id.lnrLineas);

            // These three TextViews are created in code and appended to the line container in the
            // order origin, transfer, destination; all three share one LayoutParams object.
            holder._txtEstacionOrigen = new TextView(ctx);
            holder._txtEstacionDestino = new TextView(ctx);
            holder._txtEstacionTransbordo = new TextView(ctx);

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            llp.setMargins(10, 6, 0, 6);
            llp.gravity = Gravity.CENTER_VERTICAL;

            holder._txtEstacionOrigen.setLayoutParams(llp);
            holder._txtEstacionDestino.setLayoutParams(llp);
            holder._txtEstacionTransbordo.setLayoutParams(llp);

            holder._lnrLineas.addView(holder._txtEstacionOrigen);
            holder._lnrLineas.addView(holder._txtEstacionTransbordo);
            holder._lnrLineas.addView(holder._txtEstacionDestino);

            view.setTag(holder);

        } else {

            holder = (HorarioItem) view.getTag();
        }

        String hora;
        String minuto;

        if (dateOrigen != null) {

            // Zero-pads the hour and the minute, so 9 hours and 5 minutes become "09:05".
            if (Integer.parseInt(dateOrigen.getHours() + "") < 10) {
                hora = "0" + dateOrigen.getHours();

            } else {
                hora = dateOrigen.getHours() + "";
            }

            if (Integer.parseInt(dateOrigen.getMinutes() + "") < 10) {
                minuto = "0" + dateOrigen.getMinutes();

            } else {
                minuto = dateOrigen.getMinutes() + "";
            }

            String horaTotalOrigen = hora + ":" + minuto;

            holder._txtSalida.setText(horaTotalOrigen);
        } else {
            holder._txtSalida.setText("");
        }

        if (dateDestino != null) {
            if (Integer.parseInt(dateDestino.getHours() + "") < 10) {
                hora = "0" + dateDestino.getHours();

            } else {
                hora = dateDestino.getHours() + "";
            }

            if (Integer.parseInt(dateDestino.getMinutes() + "") < 10) {
                minuto = "0" + dateDestino.getMinutes();

            } else {
                minuto = dateDestino.getMinutes() + "";
            }

            String horaTotalDestino = hora + ":" + minuto;

            holder._txtLlegada.setText(horaTotalDestino);
        } else {
            holder._txtLlegada.setText("");
        }

        // The duration comes as a date-time string, and only its hour and minute are read. If it
        // fails to parse, horaTotalDuracion stays "" and the duration text is blanked.
        Date dateDuracion = null;
        try {
            dateDuracion = DateHelper.parseISO8601NoMilliseconds(_horario.getmDuracionViaje());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String horaTotalDuracion = "";
        if (dateDuracion != null) {
        if (Integer.parseInt(dateDuracion.getHours() + "") < 10) {
            hora = "0" + dateDuracion.getHours();

        } else {
            hora = dateDuracion.getHours() + "";
        }

        if (Integer.parseInt(dateDuracion.getMinutes() + "") < 10) {
            minuto = "0" + dateDuracion.getMinutes();

        } else {
            minuto = dateDuracion.getMinutes() + "";
        }
            horaTotalDuracion = hora + ":" + minuto;
        }

        // Takes the shape "HH:mm" from above. "00:45" gives "45 min" through substring(3, 5), and
        // "01:20" gives "01:20 h".
        if (!horaTotalDuracion.equalsIgnoreCase("")) {
            if (horaTotalDuracion.substring(0, 2).equalsIgnoreCase("00")) {
                holder._txtDuracion.setText(horaTotalDuracion.substring(3, 5) + " min");
            } else {
                holder._txtDuracion.setText(horaTotalDuracion + " h");
            }
        } else {
            holder._txtDuracion.setText(horaTotalDuracion);
        }

        // Only the presence of a transfer station id is checked, so the count shown is either 0 or
        // 1.
        if (_horario.getmIdEstacionTransbordo() != null) {
            holder._txtTransbordo.setText("1");
        } else {
            holder._txtTransbordo.setText("0");
        }

        if (_fechaComparadora != null) {

            String horaComparadora;
            String minutosComparadora;

            // The kk pattern reads hours 1 to 24. Both times are reparsed from hour and minute
            // only, so they land on the same epoch day and compareTo compares only time of day.
            SimpleDateFormat sdf = new SimpleDateFormat("kk:mm");

            if (_fechaComparadora.getHours() < 10) {
                horaComparadora = "0" + _fechaComparadora.getHours();
            } else {
                horaComparadora = String.valueOf(_fechaComparadora.getHours());
            }

            if (_fechaComparadora.getMinutes() < 10) {
                minutosComparadora = "0" + _fechaComparadora.getMinutes();
            } else {
                minutosComparadora = String.valueOf(_fechaComparadora.getMinutes());
            }

            String tiempoComparador = horaComparadora + ":" + minutosComparadora;

            String horaHorario = _horario.getmHoraSalidaOrigen();

            if (_horario.getmHoraSalidaOrigen() != null) {

                // calculamos la diferencia de fecha
                Date dateActual = null;
                Date dateHorario = null;

                try {
                    dateActual = sdf.parse(tiempoComparador);
                } catch (ParseException e) {

                    e.printStackTrace();
                }

                try {

                    // The departure is rebuilt without padding, for example "9:5", and then
                    // reparsed with the same pattern so it matches the reference time.
                    Date dateHorarioHelper = DateHelper.parseISO8601NoMilliseconds(horaHorario);
                    dateHorario = sdf.parse(String.valueOf(dateHorarioHelper.getHours()) + ":"
                            + String.valueOf(dateHorarioHelper.getMinutes()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // If either parse failed, the time-left text is cleared so a recycled row shows no
                // stale value.
                if ((dateActual != null) && (dateHorario != null)) {

                    GregorianCalendar calendarDateActual = new GregorianCalendar();
                    calendarDateActual.setTime(dateActual);

                    GregorianCalendar calendarDateHorario = new GregorianCalendar();
                    calendarDateHorario.setTime(dateHorario);

                    // Tren ya salido: no se muestra el tiempo restante
                    if (dateActual.compareTo(dateHorario) > 0 && (_calendarDateMemoriaInterna.get(Calendar.DAY_OF_YEAR) != _calendarDateHoy.get(Calendar.DAY_OF_YEAR) || _calendarDateMemoriaInterna.get(Calendar.YEAR) != _calendarDateHoy.get(Calendar.YEAR) || (_listaHorarios.size() >= 5 && (position < _listaHorarios.size() / 2)))) {
                        holder._txtDuracionParcial.setText("");
                    } else {


                        // Subtracts the reference time from the departure time field by field.
                        // Departure 10:05 and reference 09:50: minus 50 minutes gives 09:15, and
                        // minus 9 hours gives 00:15.
                        calendarDateHorario.add(Calendar.MINUTE, -calendarDateActual.get(Calendar.MINUTE));
                        calendarDateHorario.add(Calendar.HOUR_OF_DAY, -calendarDateActual.get(Calendar.HOUR_OF_DAY));

                        int horas = calendarDateHorario.get(Calendar.HOUR_OF_DAY);
                        int minutos = calendarDateHorario.get(Calendar.MINUTE);

                        String strHora = String.valueOf(horas);
                        String strMinutos;

                        strMinutos = String.valueOf(minutos);

                        // With zero hours only minutes are shown, for example "15 min"; otherwise
                        // minutes are padded, as in "1:07 h".
                        if (horas == 0) {

                            holder._txtDuracionParcial.setText(strMinutos + " min");

                        } else {

                            if (minutos < 10) {

                                strMinutos = "0" + minutos;
                            }

                            holder._txtDuracionParcial.setText(strHora + ":" + strMinutos + " h");

                        }
                    }
                } else {
                    holder._txtDuracionParcial.setText("");
                }

            } else {
                holder._txtDuracionParcial.setText("");
            }

        } else {

            holder._txtDuracionParcial.setText("");
        }

        return view;
    }

    static class HorarioItem {
        TextView _txtSalida;
        TextView _txtLlegada;
        TextView _txtDuracion;
        TextView _txtTransbordo;
        TextView _txtDuracionParcial;
        LinearLayout _lnrLineas;
        TextView _txtEstacionOrigen;
        TextView _txtEstacionDestino;
        TextView _txtEstacionTransbordo;
        ArrayList<ImageView> _listaLineasTransbordos;
    }

    @Override
    public Object getItem(int position) {
        return _listaHorarios.get(position);
    }

    /**
     * Formats the current device time as year, month, day, hour, minute and second with no
     * separators; the kk hour field uses 1 to 24, so the midnight hour prints as 24.
     */
    public String getDatePhone() {

        Calendar cal = new GregorianCalendar();
        Date date = cal.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddkkmmss");
        return df.format(date);
    }

}
