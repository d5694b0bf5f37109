package com.ellevia.main.a77zuche.common.http.requests.impl.xml;

import com.ellevia.main.a77zuche.common.http.requests.impl.BaseRequestData;

/**
 * XML格式的请求数据
 *
 */
public class XmlRequestData extends BaseRequestData {

    /**
     * Protected, so only subclasses or classes in this package create it; the command code goes to
     * the base class.
     */
    protected XmlRequestData(int cmd) {
        super(cmd);
    }

    public String toStringData() {
        return null;
    }

    public String getContentType() {
        return "application/xml";
    }
}
