/*
 * Opens chapter PDFs in the viewer activity and checks how the book gets there. A first open
 * downloads it to external storage and a later open reads the stored copy; a stored file that is
 * not a PDF is fetched again; a chunked server reply still loads; and a missing file closes the
 * progress dialog. The viewer takes its URL from the LocalManager singleton, which the chapter
 * rows set before they start the viewer with a TYPE extra.
 */
package com.lanrelio.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.github.barteksc.pdfviewer.PDFView;
import com.lanrelio.android.AppTestBase;
import com.lanrelio.android.R;
import com.lanrelio.android.util.LocalManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Reading a chapter's PDFs. */
public class PdfTest extends AppTestBase {

    /** Where the viewer keeps book1.pdf; each test has its own external storage. */
    private static File book() {
        return new File(Environment.getExternalStorageDirectory(), "com.lanrelio.android/book1.pdf");
    }

    /**
     * Builds and fully sets up a fresh viewer on each call, so a second call shows what a new
     * visit loads.
     */
    private static PDFView view(Intent intent) {
        return Robolectric.buildActivity(PdfviewerActivity.class, intent).setup().get().findViewById(R.id.pdfView);
    }

    @Test
    public void bookIsDownloadedShownAndNextTimeReadFromStorage() throws Exception {
        ChapterDetailsACtivity activity = ChapterDetailsTest.chapters();
        assertFalse(book().exists());
        ChapterDetailsTest.row(activity, 2).findViewById(R.id.pdfView).performClick();
        Intent intent = nextStarted(PdfviewerActivity.class);
        assertEquals("answer", intent.getStringExtra("TYPE"));
        PDFView pdf = view(intent);
        idleUntil("the book", () -> pdf.getPageCount() == 1);
        // ISO-8859-1 maps each byte to one char, so the binary file can be checked for the PDF
        // header.
        assertTrue(new String(Files.readAllBytes(book().toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF-"));

        // Checked without waiting, so the second viewer must get its page from the stored book.
        assertEquals(1, view(intent).getPageCount());
    }

    @Test
    public void brokenStoredFileIsFetchedAgain() throws Exception {
        signedIn(newMobile());
        book().getParentFile().mkdirs();
        // Puts non-PDF bytes where the viewer looks, so the broken copy must be replaced by a
        // download.
        Files.write(book().toPath(), "not a pdf".getBytes(StandardCharsets.US_ASCII));
        LocalManager.getInstance().setPdfUrl("http://backend.example/files/book1.pdf");
        PDFView pdf = view(new Intent());
        idleUntil("the book fetched again", () -> pdf.getPageCount() == 1);
    }

    /** The book comes from a server that sends it without a Content-Length, in chunks. */
    @Test
    public void noUrlOpensNothingAChunkedBookIsShownAMissingOneClosesTheDialog() throws Exception {
        assertEquals("no URL: nothing to show", 0, view(new Intent()).getPageCount());

        byte[] book = Files.readAllBytes(Paths.get("stubs/backend/data/files/book1.pdf"));
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // A response length of 0 makes HttpServer send the body chunked, with no
            // Content-Length header.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(book);
            }
        });
        server.start();
        try {
            LocalManager.getInstance().setPdfUrl("http://localhost:" + server.getAddress().getPort() + "/chunked.pdf");
            PDFView pdf = view(new Intent());
            idleUntil("the book", () -> pdf.getPageCount() == 1);
        } finally {
            // Stopped in finally, so the port is freed even when the wait fails.
            server.stop(0);
        }

        LocalManager.getInstance().setPdfUrl("http://backend.example/files/missing.pdf");
        view(new Intent());
        // Taken right after set-up, while the fetch is still running, so the wait below watches
        // that same dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil("the dialog to close", () -> !progress.isShowing());

    }

    @Test
    public void questionPapersAndTheQuestionIconOpenTheViewer() throws Exception {
        ChapterDetailsACtivity activity = ChapterDetailsTest.chapters();
        ChapterDetailsTest.row(activity, 3).findViewById(R.id.examLL).performClick();
        assertEquals("answer", nextStarted(PdfviewerActivity.class).getStringExtra("TYPE"));
        // Each click stores its file's URL in LocalManager before the viewer starts. Rows 3, 4 and
        // 1 each use a different button.
        assertEquals("http://backend.example/files/qpaper1.pdf", LocalManager.getInstance().getPdfUrl());
        ChapterDetailsTest.row(activity, 4).findViewById(R.id.exam).performClick();
        assertEquals("answer", nextStarted(PdfviewerActivity.class).getStringExtra("TYPE"));
        assertEquals("http://backend.example/files/apaper1.pdf", LocalManager.getInstance().getPdfUrl());
        ChapterDetailsTest.row(activity, 1).findViewById(R.id.question).performClick();
        assertEquals("question", nextStarted(PdfviewerActivity.class).getStringExtra("TYPE"));
        assertEquals("http://backend.example/files/questions1.pdf", LocalManager.getInstance().getPdfUrl());
    }
}
