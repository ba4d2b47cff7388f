/*
 * Exercises the LOB wrappers on a single connection shared by the class. An RBlob or RClob built
 * from a connection alone is filled and read with 1-based offsets. clone gives an independent
 * copy, and forcedDelete frees the original. RBfile reads a file placed under the DOCS directory.
 * The last test stores a BLOB and a CLOB as element properties inside an activity and reads them
 * back through a new lookup.
 */
package oracle.repos.services.lob;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import oracle.repos.services.RBfile;
import oracle.repos.services.RBlob;
import oracle.repos.services.RClob;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.TestElements;
import oracle.repos.services.TestRepository;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.data.DataElement;

/** Temporary BLOBs and CLOBs, files read through BFILE, and LOB properties on an element. */
public class LobTest {
    /**
     * Opened once before the first test; every LOB below is bound to this one connection.
     */
    private static RepositoryConnection s_conn;

    @BeforeClass
    public static void connect() throws Exception {
        s_conn = TestRepository.connect();
    }

    @Test
    public void temporaryBlob() throws Exception {
        RBlob blob = new RBlob(s_conn.getConnection());
        blob.putBytes(1, "hello world".getBytes(StandardCharsets.US_ASCII));
        // "hello world" is 11 bytes long.
        assertEquals(11, blob.length());
        assertEquals("hello world", new String(blob.getBytes(1, 11), StandardCharsets.US_ASCII));
        // Offsets start at 1, so offset 7 with length 5 gives "world".
        assertEquals("world", new String(blob.getBytes(7, 5), StandardCharsets.US_ASCII));
        try (InputStream in = blob.getBinaryStream()) {
            assertEquals("hello world", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        }
        // position returns the 1-based start of the match, 7 here, and -1 when the pattern is
        // absent.
        assertEquals(7, blob.position("world".getBytes(StandardCharsets.US_ASCII), 1));
        assertEquals(-1, blob.position("moon".getBytes(StandardCharsets.US_ASCII), 1));

        // The clone still reads "hello world" after the original's first byte becomes "J", so it
        // holds its own content.
        RBlob copy = (RBlob) blob.clone();
        blob.putBytes(1, "J".getBytes(StandardCharsets.US_ASCII));
        assertEquals("hello world", new String(copy.getBytes(1, (int) copy.length()), StandardCharsets.US_ASCII));

        // The locator is taken before forcedDelete so that a new RBlob can point at the freed LOB;
        // reading its length must then throw ReposServiceException.
        byte[] locator = blob.getLocator();
        blob.forcedDelete();
        try {
            new RBlob(s_conn.getConnection(), locator).length();
            fail("a freed BLOB can't be read");
        } catch (ReposServiceException e) {
            // expected
        }
    }

    @Test
    public void temporaryClob() throws Exception {
        RClob clob = new RClob(s_conn.getConnection());
        clob.putString(1, "some text here");
        assertEquals(14, clob.length());
        // Characters 6 to 9 of "some text here" are "text", and "here" starts at character 11.
        assertEquals("text", clob.getSubString(6, 4));
        assertEquals(11, clob.position("here", 1));
        try (Reader in = clob.getCharacterStream()) {
            char[] buf = new char[4];
            assertEquals(4, in.read(buf));
            assertEquals("some", new String(buf));
        }
        RClob copy = (RClob) clob.clone();
        // The copy stays readable after the original is freed.
        clob.forcedDelete();
        assertEquals("some text here", copy.getSubString(1, (int) copy.length()));
    }

    @Test
    public void fileThroughBfile() throws Exception {
        // The file is written under the bfile/DOCS directory of the configured root, to match the
        // DOCS/note.txt name given to RBfile.
        File dir = new File(System.getProperty("repos.standin.dir", "target/standin"), "bfile/DOCS");
        dir.mkdirs();
        Files.write(new File(dir, "note.txt").toPath(), "file body".getBytes(StandardCharsets.US_ASCII));

        RBfile file = new RBfile(s_conn.getConnection(), "DOCS/note.txt".getBytes(StandardCharsets.US_ASCII));
        assertTrue(file.fileExists());
        file.openFile();
        assertTrue(file.isFileOpen());
        // "file body" is 9 bytes; offset 6 with length 4 gives "body".
        assertEquals(9, file.length());
        assertEquals("body", new String(file.getBytes(6, 4), StandardCharsets.US_ASCII));
        file.closeFile();
        assertFalse(file.isFileOpen());

        RBfile missing = new RBfile(s_conn.getConnection(), "DOCS/none.txt".getBytes(StandardCharsets.US_ASCII));
        // fileExists returns false without opening the file; openFile on the missing file throws,
        // with the file name in the message.
        assertFalse(missing.fileExists());
        try {
            missing.openFile();
            fail("a missing file is reported");
        } catch (ReposServiceException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("none.txt"));
        }
    }

    @Test
    public void lobPropertiesOnAnElement() throws Exception {
        RBlob picture = new RBlob(s_conn.getConnection());
        picture.putBytes(1, new byte[] { 1, 2, 3 });
        RClob notes = new RClob(s_conn.getConnection());
        notes.putString(1, "long notes");

        // Both LOBs are filled before the activity and attached as PICTURE and NOTES before
        // create().
        s_conn.openActivity();
        DataElement folder = TestElements.create(s_conn, "FOLDER", "LOBS", null);
        DataElement entity = s_conn.getMetaDataElement("ENTITY").createInstance();
        entity.setProperty("NAME", "PICTURED");
        entity.setContainer(folder);
        entity.setProperty("PICTURE", picture);
        entity.setProperty("NOTES", notes);
        entity.create();
        s_conn.closeActivity();

        // A new getInstance call returns the stored properties as RBlob and RClob, whose full
        // contents must match what was written.
        DataElement read = s_conn.getMetaDataElement("ENTITY").getInstance(entity.getId());
        RBlob storedPicture = (RBlob) read.getProperty("PICTURE");
        RClob storedNotes = (RClob) read.getProperty("NOTES");
        assertArrayEquals(new byte[] { 1, 2, 3 }, storedPicture.getBytes(1, (int) storedPicture.length()));
        assertEquals("long notes", storedNotes.getSubString(1, (int) storedNotes.length()));
    }
}
