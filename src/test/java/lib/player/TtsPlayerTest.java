/*
 * Builds a minimal EPUB in memory, serves it from the local server and plays it. It then drives
 * Robolectric's TextToSpeech shadow, firing the init callback by hand and checking the list of
 * spoken strings. Those strings show how TtsPlayer splits a chapter, that chapters are spoken as
 * separate utterances, and where reading picks up after a pause.
 */
package lib.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.speech.tts.TextToSpeech;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import webplayer.db.Media;
import webplayer.utils.PlayUtil;
import lib.d.Served;

/** A book item is read aloud, section by section, by TtsPlayer. */
@RunWith(RobolectricTestRunner.class)
public class TtsPlayerTest {
    private Served server;

    @After
    public void stop() throws Exception {
        TestMedia.stopPlayback();
        server.stop();
    }

    /**
     * Each chapter becomes its own XHTML file with the text in one paragraph, plus a manifest
     * item, a spine entry and a navPoint. container.xml points to content.opf, and the spine's toc
     * attribute names toc.ncx.
     */
    static byte[] epub(String... chapters) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            StringBuilder manifest = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
            for (int i = 0; i < chapters.length; i++) {
                manifest.append("<item id=\"c").append(i).append("\" href=\"c").append(i).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"c").append(i).append("\"/>");
                // playOrder counts from 1, while ids and file names count from 0.
                nav.append("<navPoint id=\"n").append(i).append("\" playOrder=\"").append(i + 1).append("\"><navLabel><text>")
                        .append(i).append("</text></navLabel><content src=\"c").append(i).append(".xhtml\"/></navPoint>");
                entry(zip, "c" + i + ".xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title></head><body><p>"
                        + chapters[i] + "</p></body></html>");
            }
            entry(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            entry(zip, "content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Book</dc:title><dc:identifier id=\"id\">book</dc:identifier></metadata>"
                    + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + manifest + "</manifest>"
                    + "<spine toc=\"ncx\">" + spine + "</spine></package>");
            entry(zip, "toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head/>"
                    + "<docTitle><text>Book</text></docTitle><navMap>" + nav + "</navMap></ncx>");
        }
        // Read after the try block, once closing the ZipOutputStream has written the archive's
        // central directory; bytes taken inside it would not form a complete zip.
        return bytes.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        // Text is stored as UTF-8, and each entry is closed before the next one is opened.
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }

    @Test
    public void bookIsSpokenSectionBySection() throws Exception {
        server = TestMedia.serve(Collections.singletonMap("/book.epub",
                epub("The first chapter is read aloud, one chunk after another, until its end is reached. Then it stops.",
                        "The second chapter follows it.")));
        // A book id as the factory knows it (gutenberg), served by this machine.
        Media book = PlayOnPhoneTest.media(server.url("/book.epub").replace("http://", "http://gutenberg@"),
                "application/epub+zip");
        // The book's URL carries the word only as user info before the host, so the request still
        // goes to the local server at 127.0.0.1.
        PlayUtil.INSTANCE.play(book);
        // Waits until the TtsPlayer has created its TextToSpeech and PlayerManager reports
        // playing, which happens before any speech.
        TestMedia.waitFor(() -> PlayerManager.engine instanceof TtsPlayer && ((TtsPlayer) PlayerManager.engine).tts != null
                && PlayerManager.isPlaying(), 20);
        ShadowTextToSpeech tts = shadowOf(((TtsPlayer) PlayerManager.engine).tts);
        // Nothing is spoken before the engine reports that it is bound.
        assertTrue(tts.getSpokenTextList().isEmpty());
        // The shadow does not call the init listener itself, so success is reported by hand;
        // speaking starts only after this.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Three utterances are expected: two chunks of the first chapter, with the full stop
        // carried into the second chunk, then the second chapter on its own.
        TestMedia.waitFor(() -> tts.getSpokenTextList().size() >= 3, 20);
        // Long text goes in chunks of some 70 characters, up to a full stop.
        assertEquals(Arrays.asList("The first chapter is read aloud, one chunk after another, until its end is reached",
                ". Then it stops.", "The second chapter follows it."), tts.getSpokenTextList());
        assertTrue(PlayerManager.isPlaying());

        // Paused and resumed, it goes on from the section it was in, not from the first.
        PlayerManager.pausing();
        // The fourth utterance repeats the whole second chapter, so resuming speaks the current
        // section again from its beginning.
        PlayerManager.requestPlay();
        TestMedia.waitFor(() -> tts.getSpokenTextList().size() >= 4, 10);
        assertEquals("The second chapter follows it.", tts.getSpokenTextList().get(3));
    }
}
