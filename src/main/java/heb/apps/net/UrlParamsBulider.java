package heb.apps.net;

import heb.apps.util.KeyValue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class UrlParamsBulider {

	/**
	 * Builds "?key1=value1&key2=value2" with every key and value URL-encoded as UTF-8, ready to be
	 * appended after a script name.
	 */
	public static String buildUrlParams(List<KeyValue<String,String>> params){
		StringBuilder sb=new StringBuilder("?");
		try{
			for (KeyValue<String,String> kv : params) {
				if(sb.length()>1){
					sb.append('&');
				}
				sb.append(URLEncoder.encode(kv.getKey(),"UTF-8"));
				sb.append('=');
				sb.append(URLEncoder.encode(kv.getValue(),"UTF-8"));
			}
		}catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
