/*
 * Adds one code-library remote for each listed template type to a converter, every template key
 * present but with an empty code, and waits until all adds report success. It then opens the
 * converter's remote screen and, type by type, picks that remote from the title's list. It
 * collects the clickable texts of the shown pad, checks their count against the template, and
 * presses each one, expecting the not-learnt toast. The listener is registered only around the
 * adds.
 */
package com.privovel.wsn.smarthome.ui.code_library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.enums.RCLibTemplateEnum;
import com.privovel.wsn.smarthome.helper.RCLibHelper;
import com.privovel.wsn.smarthome.listener.IOperaLibListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCLibGroupItem;
import com.privovel.wsn.smarthome.obj.RCLibKeyObj;
import com.privovel.wsn.smarthome.obj.RCLibTemplateKeyItem;
import com.privovel.wsn.smarthome.ui.HomeJobCase;
import com.privovel.wsn.smarthome.ui.code_library.fragment.CodeBaseFragment;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The key pads written for the remote types the first commit lacked (digital camera, fan, water
 * heater, projector, sweeping robot): every key they show is a key of their type's template, so a
 * press finds the template's key (here not yet learnt) instead of failing.
 */
public class LibraryFragmentKeysTest extends HomeJobCase {

    /**
     * The screen is walked in this order, and the wait after the adds expects exactly as many
     * successes as there are entries here.
     */
    private static final RCLibTemplateEnum[] TYPES = { RCLibTemplateEnum.DC, RCLibTemplateEnum.FANS, RCLibTemplateEnum.HW,
            RCLibTemplateEnum.PJT, RCLibTemplateEnum.ROBOT };

    @Test
    public void everyKeyIsATemplateKey() throws Exception {
        int id = join(DeviceEnum.IR_CONVERTER_CodeLibrary.getTypeId(), "万能遥控器");
        DeviceObj converter = SmartHomeApp.getInstanceHelper().getDevice(id);
        int[] added = { 0 };
        // Only results that succeeded are counted, so a failed add leaves the count short and the
        // wait below times out instead of passing.
        IOperaLibListener listener = edit -> added[0] += edit.isResult() ? 1 : 0;
        MessageHelper.addOperaLibListener(listener);
        for (RCLibTemplateEnum type : TYPES)
            RCLibHelper.addRCLibGroupTemplate(converter, type.getId(), type.getName(), unlearnt(type), null);
        // The adds answer through the listener, so the screen is opened only once every type's
        // remote exists and can appear in its list.
        waitFor(() -> added[0] == TYPES.length);
        // Removed again so this counter stays registered only while the adds run.
        MessageHelper.removeOperaLibListener(listener);

        CodeMainActivity remote = open(new Intent(RuntimeEnvironment.getApplication(), CodeMainActivity.class).putExtra("deviceObj", converter));
        for (RCLibTemplateEnum type : TYPES) {
            // the title opens the list of the converter's remotes
            click(remote.findViewById(R.id.code_title_view));
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ListView remotes = ShadowDialog.getLatestDialog().findViewById(R.id.list_uuid);
            // Clicks each row whose template id is this type's; with one remote added per type,
            // that is one row.
            for (int i = 0; i < remotes.getAdapter().getCount(); i++)
                if (((RCLibGroupItem) remotes.getAdapter().getItem(i)).getTempId() == type.getId())
                    shadowOf(remotes).performItemClick(i);
            View[] pad = { null };
            // The chosen remote's fragment appears only after the click has been handled, so pad
            // is polled until it returns a view.
            waitFor(() -> (pad[0] = pad(remote, type)) != null);
            List<TextView> keys = keys(pad[0], new ArrayList<>());
            // The pad must offer exactly as many clickable texts as the type's template has keys.
            assertEquals(type + " keys", type.getTemplateKeys().getKeys().size(), keys.size());
            for (TextView key : keys) {
                // Cleared so toast() reads the toast of this press, not one left by an earlier
                // key.
                ShadowToast.reset();
                click(key);
                assertEquals(type + " " + key.getText(), "该按键尚未学习,请先学习!", toast());
            }
        }
    }

    /**
     * Every fragment is cast to CodeBaseFragment; null until a fragment for this type exists,
     * which waitFor reads as not ready yet.
     */
    private static View pad(CodeMainActivity remote, RCLibTemplateEnum type) {
        for (Fragment f : remote.getSupportFragmentManager().getFragments())
            if (((CodeBaseFragment) f).getRcLibGroupItem().getTempId() == type.getId())
                return f.getView();
        return null;
    }

    /**
     * One key per template key, with the template's id and name and an empty value, so every key
     * exists but none is learnt.
     */
    private static List<RCLibKeyObj> unlearnt(RCLibTemplateEnum type) {
        List<RCLibKeyObj> keys = new ArrayList<>();
        for (RCLibTemplateKeyItem item : type.getTemplateKeys().getKeys()) {
            RCLibKeyObj key = new RCLibKeyObj();
            key.setKeyId(item.getKv());
            key.setKeyName(item.getName());
            key.setKeyValue("");
            keys.add(key);
        }
        return keys;
    }

    /**
     * Depth-first walk in child order; TextViews without a click listener, such as labels, are not
     * counted as keys.
     */
    private static List<TextView> keys(View view, List<TextView> found) {
        if (view instanceof TextView && view.hasOnClickListeners())
            found.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                keys(((ViewGroup) view).getChildAt(i), found);
        return found;
    }
}
