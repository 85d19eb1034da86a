/*
 * Reads flareinfo.xml from an asset folder and builds either a line group, with an optional head
 * flare, or a discrete group from its flare elements. Each flare element's children give a
 * location box, an image file name relative to the folder, a rotation and an alpha, and other
 * children are ignored. Images are decoded from assets once per file name through a per-load
 * cache, so flares that name the same file share one Bitmap. load returns null when reading or
 * parsing throws, or when the root type is neither line nor discrete.
 */
package com.miribex.snaplidow.flare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.miribex.snaplidow.application.SnapLidowApplication;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FlareLoader {
	private Context context;
	private String basePath;
	
	private LineFlareGroup parseLineFlares(Element root){
		LineFlareGroup group=new LineFlareGroup();
		// getElementsByTagName searches all descendants in document order, so nested flare
		// elements are picked up too.
		NodeList flares=root.getElementsByTagName("flare");
		for(int i=0;i<flares.getLength();i++){
			Element flare=(Element) flares.item(i); 
			RectF bounds=new RectF();
			NodeList components= flare.getChildNodes();
			Bitmap image=null;
			// These are the defaults when a child is absent: no rotation, fully opaque, a zero box
			// and no image.
			int rotate=0;
			int alpha=255;
			for(int j=0;j<components.getLength();j++){
				Node n=components.item(j);
				if(n.getNodeType()==Node.ELEMENT_NODE){
					Element t=(Element) n;
					if("location".equals(t.getNodeName())){
						// The text must hold four comma-separated numbers; with fewer, the
						// exception reaches load's catch and load returns null.
						String content=t.getFirstChild().getNodeValue();//left,top,right,bottom
						String[] texts=content.split(",");
						bounds.left=Float.valueOf(texts[0]);
						bounds.top=Float.valueOf(texts[1]);
						bounds.right=Float.valueOf(texts[2]);
						bounds.bottom=Float.valueOf(texts[3]);
					}else if("image".equals(t.getNodeName())){
						String content=t.getFirstChild().getNodeValue();
						image=this.bitmapCache.get(content);
						// A cached bitmap that has been recycled is decoded again and replaces the
						// cache entry.
						if(image==null||image.isRecycled()){
							BitmapFactory.Options options=new BitmapFactory.Options();
							// Under the low-memory flag, line-group images decode at half width
							// and height in 16-bit ARGB_4444, which is a quarter of the pixels at
							// half the bytes each.
							if(SnapLidowApplication.isLowMemory){
						        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
						        options.inSampleSize = 2;
							}
							image=BitmapLoader.loadFromAssets(this.context.getResources(), basePath+content,options);
							bitmapCache.put(content, image);
						}
					}else if("rotate".equals(t.getNodeName())){
						rotate=Integer.valueOf(t.getFirstChild().getNodeValue());
					}else if("alpha".equals(t.getNodeName())){
						alpha=Integer.valueOf(t.getFirstChild().getNodeValue());
					}
				}
			}
			// A flare with any other type is parsed but dropped, and a second headflare replaces
			// the first.
			if(flare.getAttribute("type").equals("headflare")){
				HeadFlare hf= new HeadFlare(bounds, rotate,alpha);
				hf.setBitmap(image);
				group.setHeadFlare(hf);
			}else if(flare.getAttribute("type").equals("shapeflare")){
				ShapeFlare sf= new ShapeFlare(bounds, rotate,alpha);
				sf.setBitmap(image);
				group.addFlare(sf);
			}
		}
		return group;
	}
	
	private DiscreteFlareGroup parseDiscreteFlares(Element root){
		DiscreteFlareGroup group=new DiscreteFlareGroup();
		NodeList flares=root.getElementsByTagName("flare");
		for(int i=0;i<flares.getLength();i++){
			Element flare=(Element) flares.item(i);
			RectF bounds=new RectF();
			NodeList components= flare.getChildNodes();
			Bitmap image=null;
			int rotate=0;
			int alpha=255;
			for(int j=0;j<components.getLength();j++){
				Node n=components.item(j);
				if(n.getNodeType()==Node.ELEMENT_NODE){
					Element t=(Element) n;
					if("location".equals(t.getNodeName())){
						String content=t.getFirstChild().getNodeValue();//left,top,right,bottom
						String[] texts=content.split(",");
						bounds.left=Float.valueOf(texts[0]);
						bounds.top=Float.valueOf(texts[1]);
						bounds.right=Float.valueOf(texts[2]);
						bounds.bottom=Float.valueOf(texts[3]);
					}else if("image".equals(t.getNodeName())){
						String content=t.getFirstChild().getNodeValue();
						image=this.bitmapCache.get(content);
						if(image==null||image.isRecycled()){
							// Discrete-group images decode at full size and full colour whatever
							// the memory flag says.
							image=BitmapLoader.loadFromAssets(this.context.getResources(), basePath+content);
							bitmapCache.put(content, image);
						}
					}else if("rotate".equals(t.getNodeName())){
						rotate=Integer.valueOf(t.getFirstChild().getNodeValue());
					}else if("alpha".equals(t.getNodeName())){
						alpha=Integer.valueOf(t.getFirstChild().getNodeValue());
					}
				}
			}
			// Only shapeflare entries are kept here; headflare entries are skipped.
			if(flare.getAttribute("type").equals("shapeflare")){
				ShapeFlare sf= new ShapeFlare(bounds, rotate,alpha);
				sf.setBitmap(image);
				group.addFlare(sf);
			}
		}
		return group;
	}
	
	private Map<String,Bitmap> bitmapCache;
	public FlareGroup load(Context context, String basePath){
		this.context=context;
		this.basePath=basePath;
		// Each load starts a fresh cache; clearing the old map only drops its references, so
		// bitmaps already handed to a group remain with that group.
		if(bitmapCache!=null){
			bitmapCache.clear();
		}
		bitmapCache=new HashMap<String, Bitmap>();
		
		
		try{
			DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
			DocumentBuilder builder=	factory.newDocumentBuilder();
			// The stream is closed in finally, whether parsing succeeds or throws.
			InputStream in=context.getAssets().open(basePath+"flareinfo.xml");
			Document document;
			try{
				document=builder.parse(in);
			}finally{
				in.close();
			}
			Element root=document.getDocumentElement();
			if(root.getAttribute("type").equals("line")){
				return parseLineFlares(root);
			}else if(root.getAttribute("type").equals("discrete")){
				return parseDiscreteFlares(root);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		// On failure the cache is emptied and released before null is returned.
		if(bitmapCache!=null){
			bitmapCache.clear();
		}
		bitmapCache=null;
		return null;
	}
}
