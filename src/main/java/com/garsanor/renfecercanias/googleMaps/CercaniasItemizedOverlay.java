/*
 * Keeps a list of map markers and serves them to ItemizedOverlay through createItem and size,
 * passing marker taps on to an EstacionClick listener. addOverlay only appends to the list, so
 * callers must call forcePopulate afterwards before the overlay shows new markers, while clear
 * empties the list and repopulates at once.
 */
package com.garsanor.renfecercanias.googleMaps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.garsanor.renfecercanias.utils.Log;

import java.util.ArrayList;

public class CercaniasItemizedOverlay extends ItemizedOverlay <OverlayItem>
{
    private ArrayList<OverlayItem> mapOverlays = new ArrayList<OverlayItem>(10);
    EstacionClick listener;
    
    public CercaniasItemizedOverlay(Drawable defaultMarker)
    {
        super(boundCenterBottom(defaultMarker));
        // Calls populate on the still empty list so the overlay starts in a valid zero-item state
        // before any draw or tap.
        populate();
    }

    public CercaniasItemizedOverlay(Drawable defaultMarker, Context context)
    {
        super(boundCenterBottom(defaultMarker));
        populate();
    }
    
    public void setOnTapEstacionListener(EstacionClick estacion)
    {
    	listener = estacion; 	
    }
    
    protected OverlayItem createItem(int i)
    {
    	return mapOverlays.get(i);
    }

    public int size()
    {
    	return mapOverlays.size();
    }
    
    public void clear()
    {
    	mapOverlays.clear();
    	
    	populate();
    }
    
    /**
     * Passes the tapped marker index to the listener and repopulates; any exception on the way is
     * printed and swallowed, and false is returned in every case.
     */
    protected boolean onTap(int index)
    {
      try {
    	  
    	Log.e("onTap()");
		listener.onTap(index);
		populate();
	} catch (Exception e) {
		e.printStackTrace();
	}
    	
		return(false);
    }
    
    public void addOverlay(OverlayItem overlay){
    	
        mapOverlays.add(overlay);
    	
    }
    
    @Override
	public void draw(Canvas canvas, MapView mv, boolean shadow) {
		// The shadow flag is replaced by false, so marker shadows are never drawn.
		super.draw(canvas, mv, false);

	}
    
    public void forcePopulate(){
    	
    	populate();
    	
    }
    
    // ////////////////////
	// Listeners
	// ////////////////////
	public interface EstacionClick
	{
		abstract void onTap(int index);
	}

}
