/*
 * Checks that PayResult reads resultStatus and result from an Alipay answer of key={value} pairs
 * given in any order, keeping the semicolons and braces inside a value, and gives null when result
 * is absent.
 */
package com.app.consumer.coffee.modulePay;

import com.app.consumer.coffee.util.PayResult;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PayResultTest {

    @Test
    public void readsStatusAndResultOfTheAlipayAnswer() {
        PayResult paid = new PayResult("resultStatus={9000};memo={处理成功};result={a=1;b={2}}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("a=1;b={2}", paid.getResult());
        PayResult cancelled = new PayResult("memo={用户取消};resultStatus={6001}");
        assertEquals("6001", cancelled.getResultStatus());
        assertNull(cancelled.getResult());
    }
}
