package com.app.consumer.coffee;

import com.app.consumer.coffee.moduleDelivery.HttpTools;
import com.app.consumer.coffee.util.ToolUtil;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Expected hashes computed outside the app (md5sum over the strings named in the comments). */
public class SigningTest {

    @Test
    public void signsSortedParamsAndDeliveryRequests() {
        Map<String, String> map = new HashMap<>();
        map.put("c", null);
        map.put("b", "拿铁");
        map.put("a", "1");
        assertEquals("a=1&b=拿铁&c=", ToolUtil.sortMapByKey2(map));
        // md5("a=1&b=拿铁&c=")
        assertEquals("8a66f4f0be3f5a358c2347939851213e", ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map)));
        // md5("app_id%3Da+b%26salt%3D1000%26secret_key%3Dk")
        assertEquals("1ba41e4419cb6367d8f9243a15bffcf8", HttpTools.signToken("a b", "k", "1000"));
        // md5("app_id=a b&access_token=t0k&data=%7B%22n%22%3A%22%E6%8B%BF%E9%93%81+1%22%7D&salt=9998")
        assertEquals("7c191a75e27fa48d9f650a41b516bd51", HttpTools.signParam("a b", "{\"n\":\"拿铁 1\"}", "t0k", "9998"));
    }

    @Test
    public void sumsAreExactDecimals() {
        assertEquals(0.3, ToolUtil.add(0.1, 0.2), 0);
        assertEquals(7.0, ToolUtil.mul(0.7, 10), 0);
        assertEquals(59.7, ToolUtil.mul(19.9, 3), 0);
        // the float forms round the decimal value half up to the scale
        assertEquals(0.5f, ToolUtil.add(0.35f, 0.1f, 1), 0);
        assertEquals(0.4f, ToolUtil.mul(0.35f, 1f, 1), 0);
    }
}
