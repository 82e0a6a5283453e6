package com.app.consumer.coffee.moduleSelect;

import android.support.v7.widget.RecyclerView;

import com.app.consumer.coffee.AppTestBase;
import com.app.consumer.coffee.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

public class SelectCouponActivityTest extends AppTestBase {

    /** On a short screen the end of the coupons asks for the next page; a refresh without network stops its spinner. */
    @Test
    @Config(qualifiers = "h150dp")
    public void endOfListAsksForTheNextPageAndFailedRefreshStops() {
        loginAs(DEMO_ID, DEMO_UNIQUE);
        SelectCouponActivity select = Robolectric.buildActivity(SelectCouponActivity.class).setup().get();
        RecyclerView list = select.findViewById(R.id.coupon_refresh);
        waitFor("coupons", () -> list.getChildCount() > 0);
        ByteArrayOutputStream log = backendLog();
        list.smoothScrollBy(0, 10000);
        waitFor("page 2", () -> log.toString().contains("currIndex=2"));

        networkDown();
        pullFails(select.findViewById(R.id.coupon_refresh_layout), "访问异常");
    }
}
