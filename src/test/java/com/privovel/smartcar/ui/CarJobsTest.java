/*
 * Drives the car tracker screens end to end on top of CarTestCase. Each test adds its own cars
 * through the add screen, has the car server record alarms or position reports through Car, then
 * opens the matching screen from the drawer's car view or directly. Results are read from the
 * texts the screen shows, polling the main looper until they appear. Each test uses its own
 * tracker id and car names.
 */
package com.privovel.smartcar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.privovel.app.Screens;
import com.privovel.host.Accounts;
import com.privovel.host.Places;
import com.privovel.host.ProgramStart;
import com.privovel.smartcar.CarTestCase;
import com.privovel.smartcar.obj.UserCarDeviceObj;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.server.Car;

/** The car tracker's jobs: adding a car and all cars' logs from their screens, the per-car jobs from the drawer's car view. */
public class CarJobsTest extends CarTestCase {

    /** A tracker's 16-digit id is sent in pairs and the car is added. */
    @Test
    public void aCarTrackerIsAdded() throws Exception {
        // addCar reads the id back from the id field after the add, so the spaced pairs show the
        // field's text was rewritten in pairs.
        UserCarDeviceObj car = addCar("a1b2c3d4e5f6a7b8", "电动车");
        assertEquals("a1 b2 c3 d4 e5 f6 a7 b8", car.getCarIeee());
    }

    /** The creator authorises another account, gives it a remark, then removes it. */
    @Test
    public void aCarUserIsAddedRemarkedAndRemoved() throws Exception {
        // A second account is registered first so there is someone to authorise.
        String other = Accounts.register();
        UserCarDeviceObj car = addCar("b1b2c3d4e5f6a7b8", "小电驴");
        final Activity users = openCar(car.getCarName(), "账号管理");
        // 创建者 labels the signed-in creator's own row; seeing it means the user list has loaded.
        assertTrue(waitFor(() -> ProgramStart.visibleTexts(users).contains("创建者")));

        // The add button opens the note dialog; idling the looper makes it show before note takes
        // the latest dialog.
        Screens.tap(users, "添加用户");
        shadowOf(Looper.getMainLooper()).idle();
        note(other);
        assertTrue(waitFor(() -> ProgramStart.visibleTexts(users).contains(other)));
        assertTrue(ProgramStart.visibleTexts(users).contains("用户"));

        ListView list = users.findViewById(R.id.listview);
        // Row 0 is the creator, so row 1 is the account just added; clicking it opens the
        // selection dialog, where entry 0 sets a remark and entry 1 removes the user.
        list.performItemClick(list.getChildAt(1), 1, 1);
        menu(0);
        note("家人");
        assertTrue(waitFor(() -> ProgramStart.visibleTexts(users).contains("备注：家人")));

        list.performItemClick(list.getChildAt(1), 1, 1);
        menu(1);
        assertTrue(waitFor(() -> !ProgramStart.visibleTexts(users).contains(other)));
        assertEquals("用户删除成功", ShadowToast.getTextOfLatestToast());
    }

    /** Types into the note dialog showing and confirms it. */
    private static void note(String text) {
        // Takes whichever dialog opened last, so it must be called right after the action that
        // shows the note dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.remark)).setText(text);
        click(dialog.findViewById(R.id.button_yes));
    }

    /** Picks an entry of the selection dialog showing. */
    private static void menu(int position) {
        // performItemClick is given the row view taken by position from the list's children, so
        // only rows already laid out can be picked.
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.list_uuid);
        items.performItemClick(items.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The car's alarm log lists what the tracker raised. */
    @Test
    public void theCarsAlarmLogIsListed() throws Exception {
        UserCarDeviceObj car = addCar("c1b2c3d4e5f6a7b8", "摩托车");
        // Alarms are recorded on the server before the log is opened; the screen lists each as car
        // name, colon, alarm text.
        Car.alarm(car.getCarIeee(), "震动报警");
        Car.alarm(car.getCarIeee(), "电池被拆");
        final Activity log = openCar(car.getCarName(), "报警日志");
        // Waiting for one entry shows the list has loaded; the other is then checked at once.
        assertTrue(waitFor(() -> ProgramStart.visibleTexts(log).contains("摩托车:电池被拆")));
        assertTrue(ProgramStart.visibleTexts(log).contains("摩托车:震动报警"));
    }

    /** The message centre lists the logs of all my cars. */
    @Test
    public void theLogsOfAllMyCarsAreListed() throws Exception {
        UserCarDeviceObj first = addCar("d1b2c3d4e5f6a7b8", "一号车");
        UserCarDeviceObj second = addCar("d2b2c3d4e5f6a7b8", "二号车");
        Car.alarm(first.getCarIeee(), "围栏报警");
        Car.alarm(second.getCarIeee(), "震动报警");
        // The all-cars log is launched on its own, not from one car, and must list entries of both
        // cars.
        final Activity logs = launch(new Intent(RuntimeEnvironment.getApplication(), CarMulLogActivity.class));
        assertTrue(waitFor(() -> ProgramStart.visibleTexts(logs).contains("二号车:震动报警")));
        assertTrue(ProgramStart.visibleTexts(logs).contains("一号车:围栏报警"));
    }

    /** Today's track is drawn; moving along it shows the car's point. */
    @Test
    public void todaysTrackIsShownPointByPoint() throws Exception {
        UserCarDeviceObj car = addCar("e1b2c3d4e5f6a7b8", "巡逻车");
        // Three reports give three track points, so a seek bar maximum of 3 marks the track as
        // loaded.
        Car.report(car.getCarIeee(), 22.540, 113.950, "30.5", "90");
        Car.report(car.getCarIeee(), 22.541, 113.951, "42.25", "90");
        Car.report(car.getCarIeee(), 22.542, 113.952, "12", "180");
        final Activity track = openCar(car.getCarName(), "历史轨迹");
        final SeekBar seek = track.findViewById(R.id.seekbar_history);
        assertTrue(waitFor(() -> seek.getMax() == 3));

        // Progress 1 selects the second report, whose speed 42.25 is shown with km/h added and the
        // car's name beside it; the time range shown ends at 23:59, the end of today.
        seek.setProgress(1);
        List<String> texts = ProgramStart.visibleTexts(track);
        assertTrue(texts.toString(), texts.contains("名称：巡逻车") && texts.contains("42.25km/h"));
        assertTrue(((TextView) track.findViewById(R.id.tv_history_track_time)).getText().toString().endsWith(" - 23:59"));
    }

    /** Reports at one place with speed 0 are one stop on the track; its popup gives the stay. */
    @Test
    public void aStayIsShownAsAStop() throws Exception {
        UserCarDeviceObj car = addCar("e2b2c3d4e5f6a7b8", "巡逻车");
        // Four reports, with the two speed-0 ones at one place merged into one stop, leave three
        // points, hence the maximum of 3.
        Car.report(car.getCarIeee(), 22.540, 113.950, "30.5", "90");
        Car.report(car.getCarIeee(), 22.541, 113.951, "0", "90");
        // The pause puts the two stop reports more than a second apart, so the stop's start and
        // end differ and its length reads 1秒 rather than 0秒.
        Thread.sleep(1100);
        Car.report(car.getCarIeee(), 22.541, 113.951, "0", "90");
        Car.report(car.getCarIeee(), 22.542, 113.952, "12", "180");
        final Activity track = openCar(car.getCarName(), "历史轨迹");
        final SeekBar seek = track.findViewById(R.id.seekbar_history);
        assertTrue(waitFor(() -> seek.getMax() == 3));

        // tapMarker finds the marker drawn with the stop icon and fires the map's click listener
        // on it, which fills the popup's start, end and length.
        assertTrue(tapMarker(track.findViewById(R.id.track_map_view), R.drawable.car_map_stop));
        String start = ((TextView) track.findViewById(R.id.starttime_value)).getText().toString();
        String end = ((TextView) track.findViewById(R.id.endtime_value)).getText().toString();
        assertTrue(start + " - " + end, !start.isEmpty() && !start.equals(end));
        assertEquals("1秒", ((TextView) track.findViewById(R.id.stoptime_values)).getText().toString());
    }

    /** A stop tapped before the previous stop's address came shows no address of that other stop. */
    @Test
    @Config(shadows = Places.class)
    public void aStopsPopupGetsNoAddressOfAnotherStop() throws Exception {
        // Places is given an address for the first stop's place, 22.541, 113.951; the second stop
        // at 22.600, 114.050 is not given one.
        Places.only(22.541, 113.951, "深圳市南山区科技园南区", "南山区");
        UserCarDeviceObj car = addCar("e3b2c3d4e5f6a7b8", "巡逻车");
        Car.report(car.getCarIeee(), 22.541, 113.951, "0", "90");
        Car.report(car.getCarIeee(), 22.541, 113.951, "0", "90");
        Car.report(car.getCarIeee(), 22.600, 114.050, "0", "90");
        Car.report(car.getCarIeee(), 22.600, 114.050, "0", "90");
        final Activity track = openCar(car.getCarName(), "历史轨迹");
        // Two stops of two reports each make two track points.
        assertTrue(waitFor(() -> ((SeekBar) track.findViewById(R.id.seekbar_history)).getMax() == 2));

        BaiduMap map = ((MapView) track.findViewById(R.id.track_map_view)).getMap();
        BaiduMap.OnMarkerClickListener tap = ReflectionHelpers.getField(map, "markerClickListener");
        for (Object overlay : ReflectionHelpers.<List<?>>getField(map, "overlays")) {
            // Stop markers are the ones carrying extra info; both are tapped in track order, so
            // the second stop's popup is the one left showing.
            if (overlay instanceof Marker && ((Marker) overlay).getExtraInfo() != null)
                tap.onMarkerClick((Marker) overlay); // both stops, in track order, before any address comes
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The popup still reads 获取地址中..., so the address found for the first stop was not written
        // into the second stop's popup.
        assertEquals("获取地址中...", ((TextView) track.findViewById(R.id.address_values)).getText().toString());
    }
}
