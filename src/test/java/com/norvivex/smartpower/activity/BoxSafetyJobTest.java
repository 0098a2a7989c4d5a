/*
 * Raises one overload alarm on a box channel. It checks that the safety screen lists the alarm
 * under today's date, formatted as "yyyy年MM月dd日", then deletes it through the right_bg button and
 * the prompt's confirm button.
 */
package com.norvivex.smartpower.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norvivex.smartpower.BoxTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.server.Box;

/** The box's safety alarms are listed by day; one is deleted. */
public class BoxSafetyJobTest extends BoxTestCase {

    @Test
    public void anAlarmIsShownUnderItsDayAndDeleted() throws Exception {
        addBox("A2B2C3D4E5F6", "餐厅电箱", "8888", "深圳");
        Box.addChannel("A2B2C3D4E5F6", 1, "照明");
        Box.alarm("A2B2C3D4E5F6", "照明", "过载报警", 2);

        final Activity safety = openFrom(dashboard(), R.id.safety_info);
        assertTrue(waitForText(safety, "过载报警"));
        // The expected header is built from the test machine's clock, in its default time zone and
        // locale.
        assertTrue(ProgramStart.visibleTexts(safety).contains(new SimpleDateFormat("yyyy年MM月dd日").format(new Date())));

        click(safety, R.id.right_bg);
        confirm();
        assertTrue(waitForToast("成功"));
        // The delete is awaited by the alarm text leaving the screen, after the success toast.
        assertTrue(waitFor(() -> !ProgramStart.visibleTexts(safety).contains("过载报警")));
    }
}
