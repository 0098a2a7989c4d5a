/*
 * Checks isMobileNO: eleven digits starting 13 or 19 pass, even with blanks around them, while a
 * 12 prefix, ten or twelve digits, a letter, or null fail.
 */
package com.privovel.wsn.smarthome.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The phone number a member may give in the personal centre. */
public class CheckMobileAndEmailTest {

    @Test
    public void acceptsElevenDigitMobileNumbers() {
        assertTrue(CheckMobileAndEmail.isMobileNO("13912345678"));
        // Blanks at both ends do not make an otherwise valid number fail.
        assertTrue(CheckMobileAndEmail.isMobileNO(" 19912345678 "));
    }

    @Test
    public void refusesOtherNumbers() {
        assertFalse(CheckMobileAndEmail.isMobileNO("12912345678"));
        assertFalse(CheckMobileAndEmail.isMobileNO("1391234567"));
        assertFalse(CheckMobileAndEmail.isMobileNO("139123456789"));
        assertFalse(CheckMobileAndEmail.isMobileNO("1391234567a"));
        assertFalse(CheckMobileAndEmail.isMobileNO(null));
    }
}
