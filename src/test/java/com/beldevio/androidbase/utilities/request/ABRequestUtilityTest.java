/*
 * Runs ABRequestUtility's GET, POST, JSON, upload and download calls against a local CoreApiServer
 * that serves files from a folder and logs each request. Each test then checks what the server
 * received and what the callbacks got. Both callbacks are dynamic proxies that append each call,
 * as the method name with its arguments, to one shared results list. The requests finish on other
 * threads, so the tests wait until the list reaches a given size before reading it. A new server
 * with new files is started before each test and stopped after it.
 */
package com.beldevio.androidbase.utilities.request;

import com.beldevio.esa.mark.TestSupport;

import coreapi.CoreApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.beldevio.androidbase.utilities.request.ABRequestUtility.*;
import static org.junit.Assert.*;

/**
 * Job 16: requests of ABRequestUtility against the loopback server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ABRequestUtilityTest {

    /**
     * The app's files folder; the served files and the download targets live here.
     */
    private final File dir = RuntimeEnvironment.getApplication().getFilesDir();
    /**
     * Both recorders share this list, so request and download callbacks land in one list in the
     * order they happen.
     */
    private final List<String> results = new ArrayList<>();
    private final ReqeuestCallback callback = recorder(ReqeuestCallback.class);
    private final DownloadCallback download = recorder(DownloadCallback.class);
    private CoreApiServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // answer.txt and null.txt hold short texts, and big.txt holds 3000 zero bytes for the
        // download progress check.
        File files = new File(dir, "served");
        files.mkdirs();
        Files.write(new File(files, "answer.txt").toPath(), "answer".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(files, "null.txt").toPath(), "null".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(files, "big.txt").toPath(), new byte[3000]);
        // Serves this folder under /files; other paths answer with a not-found body, as the query
        // case shows.
        server = new CoreApiServer(null, null, files).start();
        base = server.getBaseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A callback of the given type that notes each call with its arguments. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        // Every method of the interface records itself: a call without arguments as the bare name,
        // one with arguments as the name followed by the list, such as onSuccess[answer] or
        // onFail.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> results.add(method.getName() + (args == null ? "" : Arrays.asList(args))));
    }

    /**
     * Blocks until at least count results exist and returns the count-th one, so await(3) gives
     * the third callback.
     */
    private String await(int count) throws Exception {
        TestSupport.waitFor(() -> results.size() >= count);
        return results.get(count - 1);
    }

    /**
     * The server's latest logged request with its context path removed, leaving method, path and
     * body, such as GET /query?a=1&b=x+y with a trailing space for the empty body.
     */
    private String lastRequest() {
        List<String> requests = server.getRequests();
        return requests.get(requests.size() - 1).replace(CoreApiServer.CONTEXT_PATH, "");
    }

    private static Map<String, String> params() {
        // Insertion order puts a=1 before b in the encoded query and body, and the space in x y
        // shows how it is encoded.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "x y");
        return params;
    }

    /** get, get with a query, form post, JSON post and upload reach the server and deliver its body. */
    @Test
    public void requestsReachTheServerAndDeliverTheBody() throws Exception {
        doGet(null, base + "/files/answer.txt", callback);
        assertEquals("onSuccess[answer]", await(1));
        doGet1(null, base + "/query", params(), callback);
        // An unknown path gets a body containing not found, which still arrives through a
        // callback.
        assertTrue(await(2).contains("not found"));
        // The query is form-encoded with the space as +, and the logged line ends in a space
        // because there is no body.
        assertEquals("GET /query?a=1&b=x+y ", lastRequest());
        doPost(null, base + "/form", params(), callback);
        await(3);
        // The form body keeps a trailing & after the last pair.
        assertEquals("POST /form a=1&b=x+y&", lastRequest());
        doPostJson(null, base + "/json", params(), callback);
        await(4);
        // The JSON body holds both values as strings.
        assertEquals("POST /json {\"a\":\"1\",\"b\":\"x y\"}", lastRequest());

        File file = new File(dir, "up.txt");
        Files.write(file.toPath(), "file content".getBytes(StandardCharsets.UTF_8));
        // One file path in a list with its MIME type; the params go in as text parts alongside the
        // file part.
        doUpload(null, base + "/upload", params(), Collections.singletonList(file.getPath()), "text/plain", callback);
        await(5);
        String upload = lastRequest();
        // The file part is named file and keeps its file name.
        assertTrue(upload, upload.contains("name=\"file\"; filename=\"up.txt\""));
        assertTrue(upload, upload.contains("file content"));
        assertTrue(upload, upload.contains("name=\"b\"") && upload.contains("x y"));
    }

    /** A closed port ends in onFail; a "null" body arrives as "". */
    @Test
    public void failureAndNullBody() throws Exception {
        int closed;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the post is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        doPost(null, "http://127.0.0.1:" + closed + "/x", params(), callback);
        // onFail is recorded without arguments, so the entry is the bare name.
        assertEquals("onFail", await(1));
        doGet(null, base + "/files/null.txt", callback);
        // A body that is the text null is delivered as the empty string.
        assertEquals("onSuccess[]", await(2));
    }

    /** Downloads: an existing file succeeds at once, an empty url fails with 0, a real one writes the file with progress; an error status or a cut transfer fails and leaves no file. */
    @Test
    public void downloads() throws Exception {
        File existing = new File(dir, "old.bin");
        Files.write(existing.toPath(), new byte[]{1});
        // The target already exists, so success is reported with its path and no request is sent,
        // as the empty request log shows below.
        doDownload(null, base + "/files/big.txt", existing.getPath(), download);
        // An empty url fails with 0, also without a request.
        doDownload(null, "", new File(dir, "none.bin").getPath(), download);
        await(2);
        // Compared in order: the existing file first, then the empty url.
        assertEquals(Arrays.asList("onSuccess[" + existing + "]", "onFail[0]"), results);
        assertTrue(server.getRequests().isEmpty());

        File target = new File(dir, "new.bin");
        doDownload(null, base + "/files/big.txt", target.getPath(), download);
        // Waits for the success entry itself, because progress entries arrive before it in no
        // fixed number.
        TestSupport.waitFor(() -> results.contains("onSuccess[" + target + "]"));
        // The last progress entry before success reports 3000 of 3000 bytes.
        assertEquals("onProgress[3000, 3000]", results.get(results.size() - 2));
        assertEquals(3000, target.length());

        File missing = new File(dir, "missing.bin");
        doDownload(null, base + "/files/none.txt", missing.getPath(), download);
        // A file missing on the server fails with -1, and the target is not created.
        assertEquals("onFail[-1]", await(results.size() + 1));
        assertFalse(missing.exists());

        File cut = new File(dir, "cut.bin");
        // A hand-made server reads the request, promises 3000 bytes, sends three and closes the
        // connection.
        try (ServerSocket socket = new ServerSocket(0)) {
            new Thread(() -> {
                try (java.net.Socket client = socket.accept()) {
                    client.getInputStream().read(new byte[1024]);
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 3000\r\n\r\nabc".getBytes(StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                }
            }).start();
            int before = results.size();
            doDownload(null, "http://127.0.0.1:" + socket.getLocalPort() + "/cut", cut.getPath(), download);
            // Waits for an onFail[-1] at or after the index where this download's results begin,
            // so the entry from the missing file does not count.
            TestSupport.waitFor(() -> results.lastIndexOf("onFail[-1]") >= before);
        }
        // The partly written file is gone after the cut transfer.
        assertFalse(cut.exists());
    }
}
