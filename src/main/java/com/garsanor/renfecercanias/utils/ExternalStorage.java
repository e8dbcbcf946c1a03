/*
 * Reads and writes app data under the external storage root, at Android/data/<package>/files for
 * XML text and Android/data/<package>/images/<section> for pictures. Write methods check
 * availability first, build the path, create the folders and the file, then write. Read methods
 * return null when storage or the file is missing. A static flag shared by every instance makes
 * the first image save in the process wipe its section folder before writing. Image lookups key
 * files by the last segment of a URL, so saving and loading use the same name.
 */
package com.garsanor.renfecercanias.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.OutputStream;

public class ExternalStorage 
{
	private Context 			mContext;	
	/**
	 * Package name from the context, used as the per-app folder in every path.
	 */
	private String 				paquete;
	
	/**
	 * Static, so once any instance has cleared an image folder, no later save in the process
	 * clears one again, whatever its section.
	 */
	private static boolean carpetaVacia = false;
	private static final String dir_base_inicio = "/Android/data/";
	private static final String dir_base_ima = "/images/";
	private static final String dir_base_fin = "/files/";
	private static final String extension =".xml";
	
	public ExternalStorage(Context ctx)
	{
		mContext 	= ctx;
		paquete  	= mContext.getPackageName();
	}
	
	/**
	 * True for both the mounted and the read-only-mounted states, so on its own it does not
	 * guarantee write access; the save methods pair it with isWritable.
	 */
	public boolean isAvaliable() 
	{
		String state = Environment.getExternalStorageState();
		boolean mExternalStorageAvailable, mExternalStorageWriteable = false;

		if (Environment.MEDIA_MOUNTED.equals(state)) 
		{
		    // We can read and write the media
		    mExternalStorageAvailable = mExternalStorageWriteable = true;
		} 
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
		{
		    // We can only read the media
		    mExternalStorageAvailable = true;
		    mExternalStorageWriteable = false;
		} 
		else 
		{
		    // Something else is wrong. It may be one of many other states, but
		    // all we need to know is we can neither read nor write
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		
		return mExternalStorageAvailable;
	}
	
	public boolean isWritable() 
	{		
	    return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) ? true : false;	 
	}
	
	private boolean isReadable()
	{
	    String state = Environment.getExternalStorageState();
		return (state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY));
	}

	/**
	 * Returns the file's lines joined with their line breaks dropped, so "a\nb" comes back as
	 * "ab"; ".xml" is appended to the name, and any exception, including a missing file, yields
	 * null.
	 */
	public String leerFichero(String filename)
	{
				
		FileReader f = null;
		String line  = null;
		StringBuilder str = null;
		
		try
		{
			File root = Environment.getExternalStorageDirectory(); 
			
			if (root.canRead())
			{
				// ARCHIVO SDCARD
				File file = new File(root, dir_base_inicio + paquete + dir_base_fin + filename + extension); 	
				f = new FileReader(file); 
				BufferedReader in = new BufferedReader(f);
				line = new String();
				str = new StringBuilder();
				
				while ((line = in.readLine()) != null) 
				{
				      str.append(line);				     
				} 
			}
			
			f.close();
			f.close();
			line = str.toString();
		}	
		catch(Exception ex)
		{
			Log.e("leerFichero");
			ex.printStackTrace(); 
			line = null;
		}
		finally
		{
			Utils.cerrar(f);
		}
  
  		return line;
	}
		
	/**
	 * Writes the XML string to files/<name>.xml, replacing any earlier content because FileWriter
	 * truncates; failures are logged and swallowed, so callers get no signal.
	 */
	public void guardarXML (String nombreArchivo, String xml) 
	{	
		
		try{
			
			if (isAvaliable() && isWritable())
			{			
				File root = Environment.getExternalStorageDirectory(); 
				
				if (root.canWrite()){
					
					// CARPETA SDCARD
					File carpeta = new File(root.getAbsolutePath(),dir_base_inicio + paquete + dir_base_fin);
			
					// mkdirs returns false when the folder already exists, so "not created" is
					// logged on every save after the first and is not an error.
					if (carpeta.mkdirs()){
						Log.i("Carpeta creado");
					}
					else
					{
						Log.i("Carpeta no creado");
					}
						
					// ARCHIVO SDCARD
					File archivo = new File(root.getAbsolutePath(),dir_base_inicio + paquete + dir_base_fin + nombreArchivo + extension);
								
					if(archivo.createNewFile()){
						Log.i("Archivo creado");
					}
					else{
						Log.i("Archivo no creado");
					}
					 
					FileWriter f = new FileWriter(archivo);
					BufferedWriter outputStream = new BufferedWriter(f);		
					try {
						outputStream.write(xml);
					} finally {
						outputStream.close();
					}
					Log.i("SDCARD: información guardada " + nombreArchivo);
				}

			}
			else
			{
				Log.e("SDCARD: no es posible guardar la información");
			}				

		}
		catch(Exception ex)
		{
			Log.e("guardarXML");
			ex.printStackTrace(); 

		}

	}
	
	public void guardarImagen (String seccion, String nombreArchivo, Bitmap bm) 
	{				    
				
		try{
			
			if (isAvaliable() && isWritable())
			{			
				File root = Environment.getExternalStorageDirectory(); 
				
				if (root.canWrite())
				{
					// The first save in the process deletes the section folder and its files, then
					// the flag stops any further clearing, so only that first section starts
					// empty.
					if (!carpetaVacia){
						eliminarImagenes(seccion);
					}

					// CARPETA SDCARD
					File carpeta = new File(root.getAbsolutePath(),dir_base_inicio + paquete + dir_base_ima + seccion + "/");
			
					if (carpeta.mkdirs()){
						Log.i("Carpeta creado");
					}
					else
					{
						Log.i("Carpeta no creado");
					}		
					
					// Keeps only the text after the last slash, e.g. "a/b/foto.jpg" is stored as
					// "foto.jpg"; names that share a last segment overwrite each other.
					String partes[] = nombreArchivo.split("/");
					File file = new File(carpeta.getAbsolutePath(), partes[partes.length - 1]);								
								
					if(file.createNewFile()){
						Log.i("Archivo creado");
					}
					else{
						Log.i("Archivo no creado");
					}
					  
					OutputStream outStream = new FileOutputStream(file);
					// Saved as JPEG at quality 50 regardless of the file name's extension.
					bm.compress(Bitmap.CompressFormat.JPEG, 50, outStream);			
			        outStream.flush();
			        outStream.close();		
				}

			}

		}
		catch(Exception ex)
		{
			Log.e("guardarImagen");
			ex.printStackTrace(); 

		}
			

	}
	
    /**
     * Looks up the image saved under the URL's last segment in the section folder and decodes it;
     * returns null when storage is unreadable or the file is absent.
     */
    public synchronized Bitmap leerImagen(String seccion, String url) {

        Bitmap bitmap = null;   
        int indiceEncontrado = 0;
        File fileEncontrado = null;        
        String partes[] = url.split("/");
        
        if (isAvaliable() && isReadable()){

        	File root = Environment.getExternalStorageDirectory();
        	
        	if (root.canRead()){
          		File file = new File(root.getAbsolutePath(),dir_base_inicio + paquete + dir_base_ima + seccion + "/" + partes[partes.length - 1]);
          		
          		if (file.exists()){
                	String fname = file.getAbsolutePath();
                	bitmap = BitmapFactory.decodeFile(fname);
          		}

          		return bitmap;
        	}

        }
    
        
        if (indiceEncontrado != 0)
        {
        	
        	bitmap = BitmapFactory.decodeFile(fileEncontrado.toString());
        }
    	        
        return bitmap;
    }

	
    /**
     * Deletes only the direct children before removing the folder; File.delete fails on a
     * non-empty directory, so a nested subfolder would leave the folder in place.
     */
    private synchronized void eliminarImagenes(String seccion) 
    {
        File filePath = null;

        filePath = Environment.getExternalStorageDirectory(); 
        
        if (filePath.canRead()){
        	
      		File carpeta = new File(filePath.getAbsolutePath(),dir_base_inicio + paquete + dir_base_ima + seccion );
      		
      		if (carpeta.exists()){
      			
      				File[] hijos = carpeta.listFiles();
      				if (hijos != null){
      					for (File hijo : hijos){
      						hijo.delete();
      					}
      				}
      				if (carpeta.delete()){
	      				Log.i("Carpeta eliminada de la sdcard");
	      			}
	      				
	      			else
	      			{
	      				Log.i("Carpeta no eliminada de la sdcard");
	      			}	
      			
      		}
        }
        
        // Set even when nothing was deleted or storage was unreadable.
        carpetaVacia = true;
     }
    
    /**
     * Maps section codes to folders: 1 to inicio, 2 and 3 both to noticias, 4 to circuitos. Any
     * other code, or a missing file, returns null; otherwise the result is the absolute path.
     */
    public String getUriImage(int iSection, String url) {

		String uri = null;	
		File imageSDCard = null;		
        String partes[] = url.split("/");
		
		//SI hay acceso a la SDCARD
		if (isAvaliable() && isReadable()) {

			File filePath = Environment.getExternalStorageDirectory();
		
			//Si se puede leer de la SDCARD
			if (filePath.canRead()) {

				switch (iSection) {
					//HOME
					case 1: imageSDCard = new File(filePath.getAbsolutePath(),dir_base_inicio + paquete + dir_base_ima + "inicio/" + partes[partes.length - 1]);
							break;
					//NOTICIA
					case 2: imageSDCard = new File(filePath.getAbsolutePath(),dir_base_inicio + paquete + dir_base_ima + "noticias/" + partes[partes.length - 1]);
							break;
					//NOTICIA
					case 3: imageSDCard = new File(filePath.getAbsolutePath(),dir_base_inicio + paquete + dir_base_ima + "noticias/" + partes[partes.length - 1]);
							break;
					//Circuitos
					case 4: imageSDCard = new File(filePath.getAbsolutePath(),dir_base_inicio + paquete + dir_base_ima + "circuitos/" + partes[partes.length - 1]);
					break;
					default:
					break;

				}
					
				//Si encontramos el fichero
				if (imageSDCard != null && imageSDCard.exists()){
					
					//Obtenemos la uri de la SDCARD
					uri = imageSDCard.getAbsolutePath();

				}

			}

		}
		
        return uri;
        
    }
    
}
