/*
 * Checks the codes ABExceptionCoder gives for exception texts. Many cases pair names that contain
 * one another, such as IndexOutOfBoundsException inside ArrayIndexOutOfBoundsException, to show
 * that the more specific name gets its own code. The list ends with texts that match nothing.
 */
package com.beldevio.androidbase.utilities.log;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Job 16: ABExceptionCoder's codes and the order of its checks.
 */
public class ABExceptionCoderTest {

    /**
     * The input text doubles as the failure message, so a failing case names its input.
     */
    private static void assertCode(String code, String name) {
        assertEquals(name, code, ABExceptionCoder.getExceptionCode(name));
    }

    /** Longer names checked first keep their codes; catch-alls end each range; nothing else gives 10000. */
    @Test
    public void longerNamesWinAndRangesEndInCatchAlls() {
        // Text after the class name, here a message, does not stop the match.
        assertCode("10019", "java.lang.NullPointerException: oops");
        assertCode("10002", "java.lang.ArrayIndexOutOfBoundsException");
        assertCode("10013", "java.lang.IndexOutOfBoundsException");
        assertCode("10035", "java.io.InterruptedIOException");
        assertCode("10038", "java.io.IOException");
        assertCode("10055", "java.net.SocketTimeoutException");
        assertCode("10129", "java.util.concurrent.TimeoutException");
        assertCode("10045", "java.io.UTFDataFormatException");
        assertCode("10020", "java.lang.NumberFormatException");
        // The text holds two names, and the expected code is ArithmeticException's 10001 rather
        // than a RuntimeException code, so that name is found first.
        assertCode("10001", "java.lang.RuntimeException: wrapped java.lang.ArithmeticException");
        assertCode("10024", "java.lang.StringIndexOutOfBoundsException");
        assertCode("10208", "android.database.CursorIndexOutOfBoundsException");
        assertCode("10069", "java.nio.channels.NoConnectionPendingException");
        assertCode("10098", "java.security.GeneralSecurityException");
        assertCode("10110", "java.security.UnrecoverableKeyException");
        assertCode("10128", "java.util.concurrent.RejectedExecutionException");
        assertCode("10162", "javax.net.ssl.SSLKeyException");
        assertCode("10164", "javax.net.ssl.SSLProtocolException");
        assertCode("10179", "org.apache.http.conn.ConnectTimeoutException");
        assertCode("10200", "android.database.sqlite.SQLiteDiskIOException");
        assertCode("10225", "android.os.ParcelFormatException");
        assertCode("10233", "android.util.AndroidRuntimeException");
        assertCode("10237", "android.util.TimeFormatException");
        // Errors use the 30000 range, and ExceptionInInitializerError lands there even though its
        // name contains Exception.
        assertCode("30005", "java.lang.ExceptionInInitializerError");
        // An unknown name ending in Exception falls to 10238, the catch-all after the listed
        // exceptions.
        assertCode("10238", "FooException");
        assertCode("30014", "java.lang.OutOfMemoryError");
        // A bare Error reaches 30022, the end of the error range.
        assertCode("30022", "java.lang.Error");
        assertCode("10000", "java.lang.Throwable");
        // Matching is case-sensitive: the lower-case name gives the default 10000, as do null and
        // an unrelated word.
        assertCode("10000", "nullpointerexception");
        assertCode("10000", null);
        assertCode("10000", "NULL");
    }
}
