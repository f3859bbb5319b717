/*
 * Reads a full server JSON into ServerInfo with Gson and checks that toString lists every section
 * in its own fixed order, that the derived getters agree with the input, and that Java
 * serialization keeps the content. A second case checks the digital mode when the tlv section
 * gives none.
 */
package org.dradario;

import static org.junit.Assert.*;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class ServerInfoTest {
    /**
     * The toString expectation lists use_fallback before use_emulator, the reverse of this JSON,
     * so the output order comes from ServerInfo, not from the input.
     */
    private static final String JSON = "{\"ab\":{\"version\":\"1.2\",\"date\":\"2026-01-01\"},"
            + "\"dv3000\":{\"ip\":\"localhost\",\"port\":2460,\"use_serial\":true},"
            + "\"use_emulator\":false,\"use_fallback\":true,\"mute\":\"TX\","
            + "\"usrp\":{\"ip\":\"localhost\",\"rx_port\":32001,\"tx_port\":34001,"
            + "\"to_pcm\":{\"shape\":\"fir\",\"gain\":1.5},\"to_ambe\":{\"shape\":\"iir\",\"gain\":0.5}},"
            + "\"tlv\":{\"ip\":\"localhost\",\"rx_port\":31003,\"tx_port\":31100,\"ambe_size\":72,\"ambe_mode\":\"YSF\"},"
            + "\"digital\":{\"gw\":1,\"rpt\":2,\"tg\":91,\"ts\":2,\"cc\":1,\"call\":\"W1AW\"},"
            + "\"last_tune\":\"91\"}";

    @Test
    public void theServersJsonReadsIntoEverySectionAndSurvivesSerialization() throws Exception {
        ServerInfo info = new Gson().fromJson(JSON, ServerInfo.class);
        assertEquals("ab=[version=1.2, date=2026-01-01]\n"
                + "dv3000=[ip=localhost, port=2460, use_serial=true]\n"
                + "use_fallback=true\nuse_emulator=false\nmute=TX\n"
                + "usrp=[ip=localhost, rx_port=32001, tx_port=34001, to_pcm=[shape=fir, gain=1.5], to_ambe=[shape=iir, gain=0.5]]\n"
                + "tlv=[ip=localhost, rx_port=31003, tx_port=31100, ambe_size=72, ambe_mode=YSF]\n"
                + "digital=[gw=1, rpt=2, tg=91, ts=2, cc=1, call=W1AW]\n"
                + "last_tune=91\n", info.toString());
        // The expected YSF matches the tlv section's ambe_mode.
        assertEquals("YSF", info.getDigitalMode());
        assertEquals("91", info.getLastTune());
        assertEquals(91, info.getCurrentTG());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeObject throws NotSerializableException if ServerInfo or any nested section object
        // is not Serializable, so this checks the whole tree.
        new ObjectOutputStream(bytes).writeObject(info);
        Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(info.toString(), copy.toString());
    }

    @Test
    public void theDigitalModeIsDmrWhenTheServerGivesNone() {
        // The tlv section here has no ambe_mode, and the getter must then fall back to DMR.
        ServerInfo info = new Gson().fromJson("{\"tlv\":{\"ip\":\"localhost\"}}", ServerInfo.class);
        assertEquals("DMR", info.getDigitalMode());
    }
}
