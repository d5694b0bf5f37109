/*
 * Maps a format name to a new request builder, ignoring case and surrounding whitespace; "json"
 * and "xml" are recognised, and null or any other name yields null.
 */
package com.ellevia.main.a77zuche.common.http.requests;

import com.ellevia.main.a77zuche.common.http.requests.impl.json.JSONRequestDataBuilder;
import com.ellevia.main.a77zuche.common.http.requests.impl.xml.XmlRequestDataBuilder;

public class RequestDataBuilderFactory {
	
	public static RequestDataBuilder getRequestDataBuilder(String type) {
		RequestDataBuilder ret = null;
		if(type != null) {
			String t = type.toLowerCase().trim();
			if("json".equals(t)) {
				ret = new JSONRequestDataBuilder();
			} else if("xml".equals(t)) {
				ret = new XmlRequestDataBuilder();
			}
		}
		return ret;
	}

}
