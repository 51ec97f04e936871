package heb.apps.server.connection;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class HebAppsXmlFix {

	private static final String TAG="HebAppsXmlFix";

	/**
	 * Drops what a web host puts before the first '<' (BOM, blanks, notices) and after the last
	 * '>', writes the file back, and answers whether it now parses as XML.
	 */
	public static boolean fixXmlFile(File file){
		try{
			FileInputStream in=new FileInputStream(file);
			ByteArrayOutputStream bout=new ByteArrayOutputStream();
			byte data[]=new byte[1024];
			int count;
			while((count=in.read(data))!=-1){
				bout.write(data,0,count);
			}
			in.close();
			String xml=bout.toString("UTF-8");
			int start=xml.indexOf('<');
			int end=xml.lastIndexOf('>');
			if(start<0 || end<start){
				return false;
			}
			FileOutputStream fout=new FileOutputStream(file);
			fout.write(xml.substring(start,end+1).getBytes("UTF-8"));
			fout.close();
			
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			return true;
		}catch (Exception e) {
			Log.e(TAG, "can't fix "+file+": "+e);
			return false;
		}
	}
}
