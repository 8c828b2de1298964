/*
 * Tests the value helpers the property subcommands share, called on a CmdGetServerProp with no
 * server: splitting property operands, converting durations and memory sizes both ways, and the
 * confirmation prompt at the end of input.
 */
package com.sun.directory.slapy.cli;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The value rules the property subcommands share (CmdSlapy): name:value, name+:value and
 * name-:value operands, durations and memory sizes.
 */
public class CmdSlapyTest {

    /**
     * Any CmdSlapy subclass would serve; none of these calls connects to a server.
     */
    private final CmdSlapy cmd = new CmdGetServerProp();

    @Test
    public void propertyOperandsSplitIntoAddRemoveAndSet() {
        HashMap[] maps = cmd.buildAllPropValueMap(Arrays.asList("flag+:x", "flag-:y", "url:ldap://h:389",
                "flag+:z"));
        assertEquals(new Vector(Arrays.asList("x", "z")), maps[0].get("flag"));
        assertEquals(new Vector(Arrays.asList("y")), maps[1].get("flag"));
        assertEquals(new Vector(Arrays.asList("ldap://h:389")), maps[2].get("url"));
    }

    @Test
    public void durationsConvertToSecondsAndBack() {
        // 1w2d3h is 604800 + 172800 + 10800 = 788400 seconds; a bare number is already in seconds.
        assertEquals(7 * 86400 + 2 * 86400 + 3 * 3600, cmd.convertTimeUnitInSecondUnit("1w2d3h"));
        assertEquals(90, cmd.convertTimeUnitInSecondUnit("90"));
        // 93784 seconds is 86400 + 7200 + 180 + 4, so 1d2h3m4s; with "h" as the largest unit the
        // days fold into hours, giving 26h3m4s.
        assertEquals("1d2h3m4s", cmd.convertSecondInUnitTime("93784", null));
        assertEquals("26h3m4s", cmd.convertSecondInUnitTime("93784", "h"));
    }

    @Test
    public void memorySizesConvertToBytesAndBack() {
        // Units are powers of 1024: 1.5M is 1.5 x 1048576 = 1572864 bytes and 2k is 2048; text
        // that is not a size gives null.
        assertEquals(new BigDecimal(1572864), cmd.convertSizeMemoryUnitInByteUnit("1.5M"));
        assertEquals(new BigDecimal(2048), cmd.convertSizeMemoryUnitInByteUnit("2k"));
        assertNull(cmd.convertSizeMemoryUnitInByteUnit("lots"));
        // 20971520 is 20 x 1048576, so 20M; 1572864 keeps its fraction as 1.5M.
        assertEquals("20M", cmd.convertSizeByteUnitInMemoryUnit(20971520));
        assertEquals("1.5M", cmd.convertSizeByteUnitInMemoryUnit(1572864));
    }

    /** A confirmation asked after the end of the standard input is a no, not a question asked again. */
    @Test(timeout = 10000)
    public void confirmationAtTheEndOfInputIsNo() {
        InputStream stdin = System.in;
        // An empty standard input makes the prompt hit end of input at once; the timeout fails the
        // test if the prompt keeps asking instead of returning.
        System.setIn(new ByteArrayInputStream(new byte[0]));
        try {
            assertFalse(cmd.askConfirmation("The configuration is not supported.", null));
        } finally {
            System.setIn(stdin);
        }
    }
}
