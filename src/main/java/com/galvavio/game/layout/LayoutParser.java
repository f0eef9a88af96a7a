/*
 * Builds scene children from layout asset files and adds each one to a LayoutPort. There are two
 * loaders: one reads a line-based text file and one reads an XML file. Both reduce each entry to a
 * class name, tag, optional "source:name" background, layer, x and y, then pass these to
 * addOneChild. addOneChild creates the matching ChildObject subclass and sets its tag, layer and
 * position. It then loads the background bitmap through the game activity before handing the child
 * to the port.
 */
package com.galvavio.game.layout;

import android.content.Context;
import android.util.Xml;

import com.galvavio.game.WSystem;
import com.galvavio.game.main.child.ClockChild;
import com.galvavio.game.main.child.PokerChild;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.impl.AnimationChild;
import com.galvavio.game.objects.impl.ListChildBox;
import com.galvavio.game.objects.impl.TextChild;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.apache.http.util.EncodingUtils;
import org.xmlpull.v1.XmlPullParser;

public class LayoutParser {

	/**
	 * Each line needs six comma-separated fields ending in ';', and anything after the first ';'
	 * is dropped. For example, "TextChild,title,,3,10,;" gives a TextChild tagged "title" with no
	 * background, layer 3, x 10 and y 0.
	 */
	public static void loadTxtLayout(Context mContext,LayoutPort mPort,String txtFile) {
		String ret = "";
		try {
				InputStream in = mContext.getResources().getAssets()
					.open(txtFile);
				int length = in.available();
				LogWawa.i("length:"+length);
				byte[] buffer = new byte[length];
				in.read(buffer);
				ret = EncodingUtils.getString(buffer, "UTF-8");
				in.close(); 
				
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		LogWawa.i("content:"+ret);
		// Splitting on '\n' leaves a '\r' at the end of a CRLF line, but it sits after the ';' and
		// is cut off by the substring.
		String[] lines = ret.split("\n");
		for(String item : lines){
			LogWawa.i("item:"+item);
			String tempData = item.substring(0, item.indexOf(';'));
			// A limit of -1 keeps trailing empty fields, so datas[5] still exists when y is left
			// blank.
			String[] datas = tempData.split(",", -1);
			String className = datas[0];
			String tag = datas[1];
			String[] imagePath = null;
			
			// The background field has the form "source:name", and addOneChild reads the two parts
			// in that order.
			if(!datas[2].equals(""))
				imagePath = datas[2].split(":");
			
			// In the text format the layer is required and has no default, unlike the XML loader,
			// which uses 1.
			int layerIndex = Integer.parseInt(datas[3]);
			int xPos = 0;
			int yPos = 0;
			
			if(!datas[4].equals(""))
				xPos = Integer.parseInt(datas[4]);
			if(!datas[5].equals(""))
				yPos = Integer.parseInt(datas[5]);
			
			addOneChild(mContext, mPort, className, tag, imagePath, layerIndex, xPos, yPos);
		}
		
	}
	
	/**
	 * Only <Child> start tags are used; other elements and any nesting are ignored. A missing or
	 * empty bg, layer, x or y gives no background, layer 1, x 0 or y 0. A single catch covers the
	 * whole document, so children added before a failure stay in the port and the rest are
	 * skipped.
	 */
	public static void loadXmlLayout(Context mContext,LayoutPort mPort,String xmlfile) {
		XmlPullParser parser = Xml.newPullParser();
		InputStream in_s = null;
		try {
			  
			in_s = mContext.getResources().getAssets().open(xmlfile);
			parser.setInput(in_s,"UTF-8");
			
			int eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT) {
		        switch(eventType) {
		            case XmlPullParser.START_DOCUMENT:
		            	 LogWawa.i("START_DOCUMENT");
		                 break;
		            case XmlPullParser.START_TAG:
		                 LogWawa.i("START_TAG");
		                 if(parser.getName().equals("Child"))
		                 {
		
		                	 LogWawa.i("add");
		                	 String className = parser.getAttributeValue(null, "class");
		                	 String tag = parser.getAttributeValue(null, "tag");
		                	 
		                	 String imagePath = parser.getAttributeValue(null, "bg");
		                	 String[] imagePaths = null;
		                	 if(imagePath != null && !imagePath.equals(""))
		                		 imagePaths = imagePath.split(":");
		                	 
		                	 String layer = parser.getAttributeValue(null, "layer");
		                	 int layerIndex = 1;
		                	 if(layer != null && !layer.equals(""))
		                		 layerIndex = Integer.parseInt(layer);
		                	 
		                	 int xPos = 0;
		                	 int yPos = 0;
		                	 String xp = parser.getAttributeValue(null, "x");
		                	 if(xp != null && !xp.equals("") )
		                		 xPos = Integer.parseInt(parser.getAttributeValue(null, "x"));
		                	 String yp = parser.getAttributeValue(null, "y");
		                	 if(yp != null && !yp.equals(""))
		                		 yPos = Integer.parseInt(yp);
		                	 
		                	 LogWawa.i("className "+className+" tag "+tag+" imagePath "+imagePaths+" layerIndex "+layerIndex+" xPos "+xPos+" yPos "+yPos);
		                	 
		                	 addOneChild(mContext, mPort, className, tag, imagePaths, layerIndex, xPos, yPos);	
		                 }
		                 break;
		            default:
		                break;
		        }
		 
		        // The parser is advanced after every event, including unused tags, until
		        // END_DOCUMENT ends the loop.
		        eventType = parser.next();
		    }
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed whether parsing finished or threw.
			if (in_s != null) {
				try {
					in_s.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	
	/**
	 * The class name must match one of the fixed names exactly. imagePath[0] chooses the source:
	 * "assert" loads the bitmap by name, and "drawable" looks up the int field named imagePath[1]
	 * in R.drawable by reflection and loads it by id. With fewer than two parts, or a failed
	 * lookup, the child is still added, just without a background.
	 */
	public static void addOneChild(Context mContext,LayoutPort mPort,String className,String tag,String[] imagePath,int layerIndex,int xPos,int yPos)
	{
		ChildObject child = null;
		if(className.equals("ChildObject"))
			child = new ChildObject(mContext);
		else if(className.equals("AnimationChild"))
			child = new AnimationChild(mContext);
		else if(className.equals("ListChildBox"))
			child = new ListChildBox(mContext);
		else if(className.equals("ProgressChild"))
			child = new ListChildBox(mContext);
		else if(className.equals("TextChild"))
			child = new TextChild(mContext);
		else if(className.equals("ClockChild"))
			child = new ClockChild(mContext);
		else if(className.equals("PokerChild"))
			child = new PokerChild(mContext);
		
		child.setTag(tag);
		child.setLayerIndex(layerIndex);
		child.setPosition(xPos, yPos);

		// imagePath is null when the layout gives no background
		if(imagePath != null && imagePath.length >= 2)
		{
			if(imagePath[0].equals("assert"))
				child.addBackground(WSystem.getGameActivity().getOneBitmap(imagePath[1]));
			else if(imagePath[0].equals("drawable"))
			{
				try{
					Field filed = R.drawable.class.getField(imagePath[1]);
					// The field is static, so the instance passed to getInt is ignored.
					int imageId = filed.getInt(new R.drawable());
					LogWawa.i("imageId:"+imageId);
					child.addBackground(WSystem.getGameActivity().getOneBitmap(imageId));
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		// The child is added to the port only after its tag, layer, position and background are
		// set.
		mPort.addOneChild(child);
	}

}
