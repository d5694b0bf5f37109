/*
 * Fluent builder for XML request data in which each setter delegates to one XmlRequestData
 * instance and returns the builder for chaining.
 */
package com.ellevia.main.a77zuche.common.http.requests.impl.xml;

import com.ellevia.main.a77zuche.common.http.requests.RequestData;
import com.ellevia.main.a77zuche.common.http.requests.RequestDataBuilder;

/**
 * Description: XML协议的请求数据构造器
 */
public class XmlRequestDataBuilder implements RequestDataBuilder {

    /**
     * Starts with command 0 until setCommand is called. build returns this same instance, so
     * setter calls made after build still change the object already returned.
     */
    private XmlRequestData data = new XmlRequestData(0);

    @Override
    public RequestDataBuilder setParameter(String key, Object value) {
        data.putParameter(key, value);
        return this;
    }

    @Override
    public RequestDataBuilder setGlobalParameter(String key, String value) {
        data.putGlobalParameter(key, value);
        return this;
    }

    @Override
    public RequestDataBuilder appendParameter(String key, Object value) {
        data.appendParameter(key, value);
        return this;
    }

    @Override
    public RequestData build() {
        return data;
    }

    @Override
    public RequestDataBuilder setCommand(int cmd) {
        data.setCmd(cmd);
        return this;
    }
}
