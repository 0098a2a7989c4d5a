package com.privovel.app.model.help;

import static org.junit.Assert.assertEquals;

import com.privovel.app.MainScreen;
import com.privovel.app.model.SystemMenu;
import com.privovel.host.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Which of the menu file's entries a signed-in person sees (the "mine" tab and its sub-menus). */
public class SystemMenuHelpTest extends AppTestCase {

    private static SystemMenu menu(String mid, String owner) {
        SystemMenu m = new SystemMenu();
        m.setMid(mid);
        m.setOwner(owner);
        return m;
    }

    /** A person who is no dealer and has no shop sees the entries open to anyone or to them, each once. */
    @Test
    public void entriesFollowTheOwnerFlagsAndAppearOnce() throws Exception {
        MainScreen.signIn();
        List<SystemMenu> all = new ArrayList<>();
        all.add(menu("a", null));
        all.add(menu("a", null));
        all.add(menu("b", "xxxxx"));
        all.add(menu("c", "xxx1x"));
        all.add(menu("d", "xxx0x"));
        all.add(menu("e", "xx1xx"));
        all.add(menu("f", "xxxx0"));

        List<String> shown = new ArrayList<>();
        for (SystemMenu m : SystemMenuHelp.filterMenuList(RuntimeEnvironment.getApplication(), all)) {
            shown.add(m.getMid());
        }
        assertEquals(List.of("a", "b", "d"), shown);
    }
}
