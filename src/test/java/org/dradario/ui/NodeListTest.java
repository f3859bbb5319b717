/*
 * Checks node_list.readNodeFile and its lookups under Robolectric: a file in the app's files
 * folder is read in place of the bundled asset of the same name, lines with too few fields are
 * dropped, and numbered nodes sort by value, with letter-named nodes after them.
 */
package org.dradario.ui;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NodeListTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theAssetServesUnlessTheFilesFolderHasACopy() throws Exception {
        node_list nodes = new node_list();
        // With no copy in the files folder, the asset's four nodes load.
        assertTrue(nodes.readNodeFile(app, "nodes.txt", true));
        assertEquals(4, nodes.count());

        // Once a copy exists in the files folder, the same call reads it instead.
        Files.writeString(new File(app.getFilesDir(), "nodes.txt").toPath(), "5|K5XYZ|145.0|Own list\n");
        assertTrue(nodes.readNodeFile(app, "nodes.txt", true));
        assertEquals(1, nodes.count());
        assertEquals("Own list", nodes.find("5").description);
    }

    @Test
    public void linesFollowTheFormatAndAslNodesSortByNumber() throws Exception {
        // Lines with fewer than three fields are dropped, a missing fourth field leaves the
        // description empty, and a fifth field does not stop a line from loading.
        Files.writeString(new File(app.getFilesDir(), "asl.txt").toPath(),
                "100|W1AW|146.520|Hartford\n99|K1ABC|443.100\n2000|N0CALL\nalone\n27339|KD2XYZ|147.000|Link|extra\n");
        node_list nodes = new node_list();
        assertTrue(nodes.readNodeFile(app, "asl.txt", true));
        assertEquals(3, nodes.count());
        // 99 sorting before 100 shows numeric order, not text order.
        assertEquals("99", nodes.getNodeByIndex(0).node);
        assertEquals("100", nodes.getNodeByIndex(1).node);
        assertEquals("27339", nodes.getNodeByIndex(2).node);
        assertEquals("", nodes.find("99").description);
        assertEquals("99 443.100\n", nodes.find("99").toString());
        // A trailing # on the number still finds the node.
        assertEquals("Hartford", nodes.find("100#").description);
        assertNull(nodes.find("2000"));

        // A missing file returns false and empties the list, even after an earlier load.
        assertFalse(nodes.readNodeFile(app, "missing.txt", true));
        assertEquals(0, nodes.count());
    }

    @Test
    public void aslNodesNamedByLettersSortAfterTheNumberedOnes() throws Exception {
        Files.writeString(new File(app.getFilesDir(), "mixed.txt").toPath(),
                "100|W1AW|146.520\nWB6NIL|WB6NIL|0\n99|K1ABC|443.100\n");
        node_list nodes = new node_list();
        assertTrue(nodes.readNodeFile(app, "mixed.txt", true));
        assertEquals("99", nodes.getNodeByIndex(0).node);
        assertEquals("100", nodes.getNodeByIndex(1).node);
        assertEquals("WB6NIL", nodes.getNodeByIndex(2).node);
    }
}
