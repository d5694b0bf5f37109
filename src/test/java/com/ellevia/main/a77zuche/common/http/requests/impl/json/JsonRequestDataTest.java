package com.ellevia.main.a77zuche.common.http.requests.impl.json;

import static org.junit.Assert.*;

import com.ellevia.main.a77zuche.common.http.requests.*;

import java.util.Map;

import org.junit.Test;

public class JsonRequestDataTest {

    @Test
    public void factoryBuildsJsonProtocolFrameAndXmlBuildsNothing() {
        RequestData data = RequestDataBuilderFactory.getRequestDataBuilder(" JSON ")
                .setCommand(RequestData.CMD_REG_GET_VERIFY_CODE)
                .setParameter("phone", "13900000951")
                .setParameter("ids", "replaced by the list").appendParameter("ids", 1).appendParameter("ids", 2)
                .setParameter("m", Map.of(7, "x"))
                .setParameter("app_version", "9.9")
                .setParameter("nil", null).setParameter(null, 1).appendParameter("none", null)
                .setGlobalParameter("lang", "zh").setGlobalParameter("protocol", "lost")
                .build();
        assertEquals("{\"lang\":\"zh\",\"protocol\":[{\"cmd\":2008,\"phone\":\"13900000951\",\"ids\":[1,2],"
                + "\"m\":{\"7\":\"x\"},\"app_version\":\"2.0.0\",\"app_name\":\"\"}]}", ((JsonRequestData) data).toStringData());

        assertNull(RequestDataBuilderFactory.getRequestDataBuilder("Xml").setParameter("phone", "1").build());
        assertNull(RequestDataBuilderFactory.getRequestDataBuilder("yaml"));
        assertNull(RequestDataBuilderFactory.getRequestDataBuilder(null));
    }
}
