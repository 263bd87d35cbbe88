/*
 * Checks that DocumentApi uploads a local file as a document of trip 31, deletes it again, and
 * refuses to ask for an attachment link when either id is zero. setUp starts the backend,
 * registers an account, gives it trip 31 and puts that account's session into the
 * UserSessionManager singleton. tearDown replaces the session and stops the backend, so no
 * signed-in user or stored document carries over to the next test. The assertions read the
 * backend's stored records and file bytes directly instead of parsing the API responses.
 */
package app.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.network.ApiResponse;
import app.poi2.PoiDisplayName;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** The traveller's own document goes to the trip's documents and can be deleted again. */
@RunWith(RobolectricTestRunner.class)
public class DocumentApiTest {

    /**
     * One trip id shared by the trip created in setUp, every DocumentApi call and COLLECTION, so
     * all of them address the same trip.
     */
    private static final int VOYAGE = 31;
    /**
     * The backend path that holds the trip's document records; with VOYAGE 31 it is
     * "/v1/guides/31/documents".
     */
    private static final String COLLECTION = "/v1/guides/" + VOYAGE + "/documents";

    private Context ctx;
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        backend = StandInTraveller.start(ctx);
        JSONObject account = backend.addAccount("bo@example.com", "secret", "Bo", "Ek", "");
        // The trip is tied to the account through its e-mail and given id VOYAGE, so documents
        // uploaded for VOYAGE land under COLLECTION.
        backend.addTrip("bo@example.com", new JSONObject().put("id", VOYAGE).put("name", "Oslo"));
        PoiDisplayName user = StandInTraveller.sessionOf(account, "Oslo");
        UserSessionManager.getInstance(ctx).userData = user;
    }

    @After
    public void tearDown() {
        // An empty PoiDisplayName replaces the test user, because the singleton outlives the test.
        UserSessionManager.getInstance(ctx).userData = new PoiDisplayName();
        StandInTraveller.stop(backend);
    }

    @Test
    public void uploadedDocumentIsStoredUnderItsNameAndDeletedOnRequest() throws Exception {
        // The backend is expected to record the file's own name, "ticket.pdf", as file_name,
        // separate from the display name passed to the upload.
        File file = new File(ctx.getCacheDir(), "ticket.pdf");
        // Fixed ASCII bytes, so assertArrayEquals can compare them exactly with what the backend
        // stores.
        byte[] content = "%PDF-1.4 ticket".getBytes(StandardCharsets.US_ASCII);
        Files.write(file.toPath(), content);

        ApiResponse response = DocumentApi.uploadDocument(VOYAGE, "Train ticket", file, ctx);

        assertTrue(ApiResponse.isNonNullSuccess(response));
        JSONArray documents = backend.items(COLLECTION);
        // Exactly one record, so a single upload creates no duplicate.
        assertEquals(1, documents.length());
        JSONObject stored = documents.getJSONObject(0);
        assertEquals("Train ticket", stored.getString("name"));
        assertEquals("ticket.pdf", stored.getString("file_name"));
        // The stored bytes are looked up by the record's id, which ties the record to its file; an
        // id of 1 would give "/files/v1/documents/1".
        assertArrayEquals(content, backend.file("/files/v1/documents/" + stored.getInt("id")));

        // The delete uses the id the backend assigned, read back from the stored record.
        assertTrue(ApiResponse.isNonNullSuccess(DocumentApi.deleteDocument(VOYAGE, stored.getInt("id"), ctx)));
        assertEquals(0, backend.items(COLLECTION).length());
    }

    @Test
    public void attachmentLinkIsNotAskedForWithoutBothIds() {
        // Attachment id 0 with a valid trip, then attachment 5 with trip 0: each is expected to
        // return the same code, -450, without a usable link.
        assertEquals(-450, DocumentApi.getAttachmentPresignedUrl(0, ctx, VOYAGE).responseCode);
        assertEquals(-450, DocumentApi.getAttachmentPresignedUrl(5, ctx, 0).responseCode);
    }
}
