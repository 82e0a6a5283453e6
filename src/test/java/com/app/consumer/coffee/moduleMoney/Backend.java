package com.app.consumer.coffee.moduleMoney;

import com.app.consumer.coffee.bean.JSONBean;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.http.HttpApi;
import com.app.consumer.coffee.util.ToolSharePerference;
import com.app.consumer.coffee.util.ToolUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Test support: direct calls to the backend stand-in, signed as the app signs them. */
public class Backend {

    public static String sign(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
    }

    /**
     * Signs up a user of its own for a test that changes state (sendSms, then loginBySmsCode with
     * the code the backend logs) and stores it as logged in; returns its consumerID.
     */
    public static String loginNewUser(String mobile) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            HttpApi.sendCode(mobile, "1", "1", sign("mobile", mobile, "ty", "1", "timeStamp", "1")).toBlocking().first();
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("SMS to " + mobile + ": code (\\d+)").matcher(log.toString());
        code.find();
        JSONBean user = HttpApi.login(mobile, code.group(1), sign("mobile", mobile, "smsCode", code.group(1)))
                .toBlocking().first();
        ToolSharePerference.putBooleanData(RuntimeEnvironment.getApplication(), C.fileconfig, C.Logined, true);
        ToolSharePerference.putStringData(RuntimeEnvironment.getApplication(), C.fileconfig, C.UserID, user.getConsumerID());
        ToolSharePerference.putStringData(RuntimeEnvironment.getApplication(), C.fileconfig, C.UniqueID, user.getUniqueid());
        return user.getConsumerID();
    }
}
