package com.ellevia.main.a77zuche.common.http.requests.impl.xml;

import com.ellevia.main.a77zuche.common.http.requests.RequestData;
import com.ellevia.main.a77zuche.common.http.requests.RequestDataBuilder;

/**
 * The parameter setters return this builder so calls can be chained, but none of the keys or
 * values passed in are kept.
 */
public class XmlRequestDataBuilder implements RequestDataBuilder {

    @Override
    public RequestDataBuilder setParameter(String key, Object value) {
        return this;
    }

    @Override
    public RequestDataBuilder setGlobalParameter(String key, String value) {
        return this;
    }

    @Override
    public RequestDataBuilder appendParameter(String key, Object value) {
        return this;
    }

    @Override
    public RequestData build() {
        return null;
    }

    @Override
    public RequestDataBuilder setCommand(int cmd) {
        return null;
    }
}
