package com.garsanor.renfecercanias.xml;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.garsanor.renfecercanias.datamodel.Bookmark;
import com.garsanor.renfecercanias.utils.Log;

import org.xml.sax.Attributes;

/**
 * Reads the <app><operation> reply. Its name, result and description go into public fields, and
 * each <bookmark> under <bookmarks> goes into mLista.
 */
public class SaxParserFavoritos extends SaxPadre {
	
	// variables para parsear los datos que obtenga del XML
	public String operationName, operationDescription;
	/**
	 * Only the exact text "1" counts as success, so "true" or " 1" give false. A missing <result>
	 * leaves the previous value, which is false on a new instance.
	 */
	public boolean operationResult;
	/**
	 * After parse() this still holds the last bookmark read.
	 */
	public Bookmark bookmark;
	
	// permite acceder a cada uno de los campos de un bookmark
	private interface CAMPOS_BOOKMARK
	{
		String ID = "id",
			TYPE = "type",
			NAME = "name",
			ORIG = "orig",
			DEST = "dest",
			DATE = "date",
			RED = "red";
	}

	// permite acceder a cada uno de los campos de un operation
	private interface CAMPOS_OPERATION
	{
		String NAME = "name",
			RESULT = "result",
			DESCRIPTION = "description",
			BOOKMARKS ="bookmarks";
	}
	
	public SaxParserFavoritos(Context ctx, String url)
	{
		super(ctx, url);
	}
	
	public void parse()
	{
		// this will be the root element in a xml document: 
		RootElement raiz = new RootElement("app"); 
		super.parse(raiz);

		// getting inside of "<app>" tag
		Element operation = raiz.getChild("operation");

		// parseo el name
		Element name = operation.getChild(CAMPOS_OPERATION.NAME);
		name.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				operationName = body;
			}
		});
		
		// parseo el result
		Element result = operation.getChild(CAMPOS_OPERATION.RESULT);
		result.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				operationResult = body.equals("1");
			}
		});
		
		// parseo el DESCRIPTION
		Element descripcion = operation.getChild(CAMPOS_OPERATION.DESCRIPTION);
		descripcion.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				operationDescription = body;
			}
		});
		
		// parseo los BOOKMARKS
		Element bookmarks = operation.getChild(CAMPOS_OPERATION.BOOKMARKS);
		// A <bookmark> is recognised only directly inside operation/bookmarks. Elsewhere it is
		// ignored.
		Element bookmarkXml = bookmarks.getChild("bookmark");
		
		/********* Bookmark *************/
		
		bookmarkXml.setStartElementListener(new StartElementListener(){
			public void start(Attributes atributes) {
				// creo un nuevo bookmark cada vez que me encuentro uno
				bookmark = new Bookmark();
			}
		});
		
		// ID del bookmark
		bookmarkXml.getChild(CAMPOS_BOOKMARK.ID).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				bookmark.setId(body);
			}
		});
		
		// obtengo el TYPE
		bookmarkXml.getChild(CAMPOS_BOOKMARK.TYPE).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				bookmark.setType(body);
			}
		});
		
		// obtengo el NAME
		bookmarkXml.getChild(CAMPOS_BOOKMARK.NAME).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				bookmark.setName(body);
			}
		});
		
		// obtengo el ORIG
		bookmarkXml.getChild(CAMPOS_BOOKMARK.ORIG).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				bookmark.setOrig(body);
			}
		});
		
		// obtengo el DEST
		bookmarkXml.getChild(CAMPOS_BOOKMARK.DEST).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				bookmark.setDest(body);
			}
		});
		
		// obtengo el DATE
		bookmarkXml.getChild(CAMPOS_BOOKMARK.DATE).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				bookmark.setDate(body);
			}
		});
		
		// obtengo el RED
		bookmarkXml.getChild(CAMPOS_BOOKMARK.RED).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				bookmark.setRed(body);
			}
		});
		
		// cuando me encuentro un </bookmark>   
		bookmarkXml.setEndElementListener(new EndElementListener(){
			public void end() {
				// The bookmark is added at </bookmark>, so missing child tags leave those fields
				// unset.
				mLista.add(bookmark);
			}
		});
		
		try 
		{
			if (mUrl.contains("http"))
			{
				Xml.parse(getHtmlInString(0), raiz.getContentHandler()); // parseo el XML desde la URL
			}
			else
			{
				Xml.parse(getStringMemoryXml(mUrl), raiz.getContentHandler()); // parseo el XML desde la memoria interna
			}
				
		} 
		catch (Exception e) 
		{
			// Failure is only logged. The public fields and mLista keep whatever was read before
			// it.
			Log.e("SaxParseFavoritos - ERROR " + e.getMessage() + " URL: " + mUrl);
		}

	}

}
