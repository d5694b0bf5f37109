/*
 * Fluent builder that writes each call straight into one JsonRequestData, created with command 0,
 * and null keys or values are skipped. build returns that same object and not a new one, so setter
 * calls made after build still change a payload that has already been handed out.
 */
package com.ellevia.main.a77zuche.common.http.requests.impl.json;

import com.ellevia.main.a77zuche.common.http.requests.RequestData;
import com.ellevia.main.a77zuche.common.http.requests.RequestDataBuilder;

/**
 * Description: Json协议的请求数据构造器
 */
public class JSONRequestDataBuilder implements RequestDataBuilder {
	
	private JsonRequestData data = null;
	
	public JSONRequestDataBuilder() {
		data = new JsonRequestData(0);
	}

	@Override
	public RequestDataBuilder setParameter(String key, Object value) {
		if(key != null && value != null) {
			data.putParameter(key, value);
		}
		return this;
	}

	@Override
	public RequestDataBuilder setGlobalParameter(String key, String value) {
		if(key != null && value != null) {
			data.putGlobalParameter(key, value);
		}
		return this;
	}

	@Override
	public RequestDataBuilder appendParameter(String key, Object value) {
		if(key != null && value != null) {
			data.appendParameter(key, value);
		}
		return this;
	}

	@Override
	public RequestDataBuilder setCommand(int cmd) {
		data.setCmd(cmd);
		return this;
	}

	@Override
	public RequestData build() {
		return this.data;
	}

}
