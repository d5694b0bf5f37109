/*
 * One verify-code request is built through RequestDataBuilderFactory in its JSON form and its XML
 * form, and the whole serialized text is compared. The expected output shows how the builder
 * treats its inputs. Values appended to a key replace its earlier set value and become a list.
 * Entries with a null key or value are dropped. The app_version given is overwritten, and an empty
 * app_name is added last. The global "protocol" value is replaced by the parameter block.
 */
package com.ellevia.main.a77zuche.common.http.requests.impl.json;

import static org.junit.Assert.*;

import com.ellevia.main.a77zuche.common.http.requests.*;

import com.ellevia.main.a77zuche.common.http.requests.impl.xml.XmlRequestData;

import java.util.Map;

import org.junit.Test;

public class JsonRequestDataTest {

    /** The same request in both spellings. */
    private static RequestData build(String type) {
        // The same chain serves both formats, so any difference in the output comes from the
        // serializer alone.
        return RequestDataBuilderFactory.getRequestDataBuilder(type)
                .setCommand(RequestData.CMD_REG_GET_VERIFY_CODE)
                .setParameter("phone", "13900000951")
                .setParameter("ids", "replaced by the list").appendParameter("ids", 1).appendParameter("ids", 2)
                .setParameter("m", Map.of(7, "x"))
                .setParameter("app_version", "9.9")
                .setParameter("nil", null).setParameter(null, 1).appendParameter("none", null)
                .setGlobalParameter("lang", "zh").setGlobalParameter("protocol", "lost")
                .build();
    }

    @Test
    public void factoryBuildsJsonAndXmlProtocolFrames() {
        // Parameters keep their insertion order, and the integer map key 7 is written as the
        // string "7".
        assertEquals("{\"lang\":\"zh\",\"protocol\":[{\"cmd\":2008,\"phone\":\"13900000951\",\"ids\":[1,2],"
                + "\"m\":{\"7\":\"x\"},\"app_version\":\"2.0.0\",\"app_name\":\"\"}]}", ((JsonRequestData) build(" JSON ")).toStringData());

        XmlRequestData xml = (XmlRequestData) build("Xml");
        // A parameter put after build still appears, ahead of app_name, with <, >, & and " written
        // as entities.
        xml.putParameter("memo", "<座椅> & \"铃\"");
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><lang>zh</lang><protocol><cmd>2008</cmd>"
                + "<phone>13900000951</phone><ids>1</ids><ids>2</ids><m><7>x</7></m><app_version>2.0.0</app_version>"
                + "<memo>&lt;座椅&gt; &amp; &quot;铃&quot;</memo><app_name></app_name></protocol></request>", xml.toStringData());
        assertEquals("application/xml", xml.getContentType());
        // An unknown type name or a null gives null instead of throwing; " JSON " and "Xml" above
        // show that case and surrounding spaces are tolerated.
        assertNull(RequestDataBuilderFactory.getRequestDataBuilder("yaml"));
        assertNull(RequestDataBuilderFactory.getRequestDataBuilder(null));
    }
}
