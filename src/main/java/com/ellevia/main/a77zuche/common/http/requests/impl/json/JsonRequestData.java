/*
 * Serialises a BaseRequestData payload into the JSON string used by the json builder.
 */
package com.ellevia.main.a77zuche.common.http.requests.impl.json;

import com.ellevia.main.a77zuche.common.http.requests.impl.BaseRequestData;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonRequestData extends BaseRequestData {

	protected JsonRequestData(int cmd) {
		super(cmd);
	}

	/**
	 * Global parameters become top-level fields, while the command, the request parameters and
	 * fixed app fields go into a single object inside the "protocol" array. Lists become JSON
	 * arrays, Maps become objects with stringified keys, and other values are put as they are. For
	 * example, cmd 2008 with phone=x gives one protocol object holding cmd, phone, app_name and
	 * app_version.
	 */
	public String toStringData() {
		String ret = null;
		try {
			JSONObject body = new JSONObject();
			if(super.globalParameters != null) {
				Set<String> keySet = globalParameters.keySet();
				for(String key : keySet) {
					String value = globalParameters.get(key);
					body.put(key, value);
				}
			}
			JSONArray protocol = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", super.cmd);
			if(super.parameters != null && !super.parameters.isEmpty()) {
				Set<String> keys = super.parameters.keySet();
				for(String key : keys) {
					Object o = super.parameters.get(key);
					if(o instanceof List<?>) {
						@SuppressWarnings("unchecked")
						List<Object> tmp = (List<Object>)o;
						JSONArray arr = new JSONArray();
						for(Object obj : tmp) {
							arr.put(obj);
						}
						jsonObject.put(key, arr);
					} else if(o instanceof Map<?, ?>) {
						@SuppressWarnings("unchecked")
						Map<Object, Object> tmp = (Map<Object, Object>)o;
						JSONObject obj = new JSONObject();
						for(Object key_ : tmp.keySet()) {
							obj.put(key_.toString(), tmp.get(key_));
						}
						jsonObject.put(key, obj);
					} else if(o != null) {
						jsonObject.put(key, o);
					}
				}
			}
			// These are written after the parameters, so they overwrite any parameter with the
			// same name; a parameter named cmd likewise overwrites the command.
			jsonObject.put("app_name", "");
			jsonObject.put("app_version", "2.0.0");
			protocol.put(jsonObject);
			body.put("protocol", protocol);
			ret = body.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public String getContentType() {
		return "application/json";
	}

}
