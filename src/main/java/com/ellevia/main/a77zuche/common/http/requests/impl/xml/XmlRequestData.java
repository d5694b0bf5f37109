/*
 * Serialises a request's command, parameters and global parameters into a UTF-8 XML body and
 * reports application/xml as its content type. toStringData builds nested ordered maps, and the
 * recursive write turns maps into child elements, lists into repeated elements and other values
 * into escaped text.
 */
package com.ellevia.main.a77zuche.common.http.requests.impl.xml;

import android.text.TextUtils;

import com.ellevia.main.a77zuche.common.http.requests.impl.BaseRequestData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * XML格式的请求数据
 *
 */
public class XmlRequestData extends BaseRequestData {

    protected XmlRequestData(int cmd) {
        super(cmd);
    }

    /**
     * Same content as JsonRequestData: <request>globals...<protocol><cmd>n</cmd>params...
     * <app_name></app_name><app_version>2.0.0</app_version></protocol></request>. A list
     * becomes repeated elements, a map child elements; text is escaped.
     */
    public String toStringData() {
        // Insertion order fixes the output: cmd first, then parameters, then app_name and
        // app_version. A parameter named cmd replaces the command value. Parameters named app_name
        // or app_version keep their position but are overwritten by the fixed values.
        Map<String, Object> protocol = new LinkedHashMap<String, Object>();
        protocol.put("cmd", cmd);
        protocol.putAll(parameters);
        protocol.put("app_name", "");
        protocol.put("app_version", "2.0.0");
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        if (globalParameters != null) {
            body.putAll(globalParameters);
        }
        body.put("protocol", protocol);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        write(sb, "request", body);
        return sb.toString();
    }

    /**
     * For example, the list [1, 2] under name id yields <id>1</id><id>2</id>, and an empty list
     * writes nothing. Map keys become element names through toString and are not escaped.
     */
    private static void write(StringBuilder sb, String name, Object value) {
        if (value instanceof List<?>) {
            for (Object o : (List<?>) value) {
                write(sb, name, o);
            }
            return;
        }
        sb.append('<').append(name).append('>');
        if (value instanceof Map<?, ?>) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                write(sb, e.getKey().toString(), e.getValue());
            }
        } else {
            sb.append(TextUtils.htmlEncode(String.valueOf(value)));
        }
        sb.append("</").append(name).append('>');
    }

    public String getContentType() {
        return "application/xml";
    }
}
