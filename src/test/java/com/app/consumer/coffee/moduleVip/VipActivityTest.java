/*
 * Checks VipActivity's card against its own tier list rather than fixed numbers: the spend is read
 * from the card, and the level and the amount still to spend are worked out from the four tier
 * rows and compared with the card.
 */
package com.app.consumer.coffee.moduleVip;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.consumer.coffee.AppTestBase;
import com.app.consumer.coffee.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VipActivityTest extends AppTestBase {

    /** The level and the amount still to spend follow from the spend shown and the tiers listed. */
    @Test
    @Config(qualifiers = "h800dp")
    public void showsLevelSpendAndTiers() {
        loginAs(DEMO_ID, DEMO_UNIQUE);
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        RecyclerView tiers = vip.findViewById(R.id.vip_recycler);
        // getChildCount counts only laid-out rows, which is why the test runs at 800dp height: all
        // four tiers must fit.
        waitFor("tiers", () -> tiers.getChildCount() == 4);
        String score = text(vip.findViewById(R.id.vip_card_score));
        assertTrue(score, score.startsWith("共消费"));
        // The score reads 共消费 followed by the amount; those three characters are cut off before
        // parsing.
        BigDecimal spent = new BigDecimal(score.substring(3));
        String level = null, next = null;
        BigDecimal nextAmt = null;
        for (int i = 0; i < 4; i++) {
            assertEquals("" + (i + 1), text(tiers.getChildAt(i).findViewById(R.id.list_item_index)));
            Matcher row = Pattern.compile("消费(.+)元即可升级为(.+)").matcher(text(tiers.getChildAt(i).findViewById(R.id.list_item_content)));
            assertTrue(row.matches());
            BigDecimal amt = new BigDecimal(row.group(1));
            // The level is the last row whose amount the spend reaches and the next tier the first
            // row it falls short of; spend 150 with tiers 0, 100, 500, 1000 gives tier 2 as level
            // and tier 3 as next.
            if (spent.compareTo(amt) >= 0) {
                level = row.group(2);
            } else if (next == null) {
                next = row.group(2);
                nextAmt = amt;
            }
        }
        assertEquals(level, text(vip.findViewById(R.id.vip_card_name)));
        // BigDecimal.subtract keeps the larger scale, so the remark must print the difference with
        // the same decimals, e.g. 500.00 minus 150.5 as 349.50.
        assertEquals("继续消费" + nextAmt.subtract(spent) + "即可升级为" + next + "哦！",
                text(vip.findViewById(R.id.vip_card_remark)));
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }
}
