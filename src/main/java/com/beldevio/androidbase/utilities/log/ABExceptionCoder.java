/*
 * Maps an exception or error class name, given as text, to a fixed five-digit code string.
 * getExceptionCode runs one long chain of substring tests in a fixed order and returns the code of
 * the first tested name found in its input. Before each test the input goes through filterString,
 * which turns null and the texts "null" and "<null>" (any letter case) into an empty string, so
 * the searches never run on a null reference. Tests in the first block return codes starting with
 * 10, apart from ExceptionInInitializerError at 30005. Tests in the second block, for Error names,
 * return codes starting with 30, and input that matches nothing yields "10000".
 */
package com.beldevio.androidbase.utilities.log;

/**
 * Has only static members and no fields, so nothing here needs an instance and no call depends on
 * an earlier one.
 */
public class ABExceptionCoder {

    /**
     * Returns its argument unchanged unless it is null or equals "null" or "<null>" ignoring case;
     * those give "". For example "NULL" and "<Null>" both become "", while " null" with a leading
     * space or "nullPointer" pass through as they are, because equals compares the whole string
     * and nothing is trimmed. The result is never null, which is what lets getExceptionCode call
     * indexOf on it directly.
     */
    public static String filterString(String string) {

        String result = string;

        // The null case must be handled first, because the toLowerCase calls below would throw
        // NullPointerException on a null reference.
        if (result == null) {
            result = "";
        }

        if (result.toLowerCase().equals("null")) {
            result = "";
        }

        // Needs its own test because equals compares the whole string, so the angle-bracketed form
        // does not match the plain "null" test above.
        if (result.toLowerCase().equals("<null>")) {
            result = "";
        }

        // Never null at this point: every null input was replaced by "" before any method was
        // called on it.
        return result;

    }

    /**
     * Returns the code of the first test whose name occurs anywhere in the filtered input, using
     * case-sensitive String.indexOf. The input may be a simple name, a fully qualified name such
     * as "java.io.FileNotFoundException" (giving 10034), or a longer text that contains one.
     * Because the first hit wins, order matters wherever one tested name contains another: the
     * longer name must be tested earlier or it can never be reached. Empty, null, "null" and
     * "<null>" contain no tested name and fall through to "10000", and so does all-lowercase text
     * such as "nullpointerexception".
     */
    public static String getExceptionCode(String exceptionName) {

        // Position in this chain, not position in the text, decides the result. For
        // "java.lang.IllegalStateException: bad ArithmeticException" this test matches first and
        // returns 10001, not the 10011 of the IllegalStateException test further down.
        // filterString gives the same string on every call, so repeating it per test does not
        // change which test wins.
        if (filterString(exceptionName).indexOf("ArithmeticException") != -1) {
            return "10001";
        }
        // Sits well ahead of the plain IndexOutOfBoundsException test, so
        // "ArrayIndexOutOfBoundsException", which also contains that shorter name, gets 10002
        // rather than 10013.
        if (filterString(exceptionName).indexOf("ArrayIndexOutOfBoundsException") != -1) {
            return "10002";
        }
        if (filterString(exceptionName).indexOf("ArrayStoreException") != -1) {
            return "10003";
        }
        if (filterString(exceptionName).indexOf("ClassCastException") != -1) {
            return "10004";
        }
        if (filterString(exceptionName).indexOf("ClassNotFoundException") != -1) {
            return "10005";
        }
        if (filterString(exceptionName).indexOf("CloneNotSupportedException") != -1) {
            return "10006";
        }
        if (filterString(exceptionName).indexOf("EnumConstantNotPresentException") != -1) {
            return "10007";
        }
        if (filterString(exceptionName).indexOf("IllegalAccessException") != -1) {
            return "10008";
        }
        // Matching uses the text only, not the class hierarchy: "java.lang.NumberFormatException"
        // does not contain this name, so it goes on to its own test and gets 10020.
        if (filterString(exceptionName).indexOf("IllegalArgumentException") != -1) {
            return "10009";
        }
        if (filterString(exceptionName).indexOf("IllegalMonitorStateException") != -1) {
            return "10010";
        }
        // IllegalThreadStateException can safely follow this test because its name does not
        // contain "IllegalStateException" as one unbroken run of characters; only exact substrings
        // count.
        if (filterString(exceptionName).indexOf("IllegalStateException") != -1) {
            return "10011";
        }
        if (filterString(exceptionName).indexOf("IllegalThreadStateException") != -1) {
            return "10012";
        }
        // This name and CursorIndexOutOfBoundsException both contain "IndexOutOfBoundsException",
        // so they are tested just before it. Their codes, 10024 and 10208, show that each code
        // belongs to its name and does not follow the order of the tests, so a moved test must
        // keep its code.
        if (filterString(exceptionName).indexOf("StringIndexOutOfBoundsException") != -1) {
            return "10024";
        }
        if (filterString(exceptionName).indexOf("CursorIndexOutOfBoundsException") != -1) {
            return "10208";
        }
        if (filterString(exceptionName).indexOf("IndexOutOfBoundsException") != -1) {
            return "10013";
        }
        if (filterString(exceptionName).indexOf("InstantiationException") != -1) {
            return "10014";
        }
        if (filterString(exceptionName).indexOf("InterruptedException") != -1) {
            return "10015";
        }
        if (filterString(exceptionName).indexOf("NegativeArraySizeException") != -1) {
            return "10016";
        }
        if (filterString(exceptionName).indexOf("NoSuchFieldException") != -1) {
            return "10017";
        }
        if (filterString(exceptionName).indexOf("NoSuchMethodException") != -1) {
            return "10018";
        }
        // A typical input such as "java.lang.NullPointerException: Attempt to invoke ..." reaches
        // this test, because no earlier name occurs in it, and gets 10019.
        if (filterString(exceptionName).indexOf("NullPointerException") != -1) {
            return "10019";
        }
        if (filterString(exceptionName).indexOf("NumberFormatException") != -1) {
            return "10020";
        }
        if (filterString(exceptionName).indexOf("ReflectiveOperationException") != -1) {
            return "10021";
        }
        // "AndroidRuntimeException" contains "RuntimeException", so it is tested first.
        // "android.util.AndroidRuntimeException" yields 10233, whereas the test below would have
        // given 10022.
        if (filterString(exceptionName).indexOf("AndroidRuntimeException") != -1) {
            return "10233";
        }
        if (filterString(exceptionName).indexOf("RuntimeException") != -1) {
            return "10022";
        }
        // Must precede the SecurityException test, whose name it contains; with the two swapped,
        // GeneralSecurityException would get 10023.
        if (filterString(exceptionName).indexOf("GeneralSecurityException") != -1) {
            return "10098";
        }
        if (filterString(exceptionName).indexOf("SecurityException") != -1) {
            return "10023";
        }
        if (filterString(exceptionName).indexOf("TypeNotPresentException") != -1) {
            return "10025";
        }
        if (filterString(exceptionName).indexOf("UnsupportedOperationException") != -1) {
            return "10026";
        }
        if (filterString(exceptionName).indexOf("InvocationTargetException") != -1) {
            return "10027";
        }
        if (filterString(exceptionName).indexOf("MalformedParameterizedTypeException") != -1) {
            return "10028";
        }
        if (filterString(exceptionName).indexOf("UndeclaredThrowableException") != -1) {
            return "10029";
        }
        if (filterString(exceptionName).indexOf("AnnotationTypeMismatchException") != -1) {
            return "10030";
        }
        if (filterString(exceptionName).indexOf("IncompleteAnnotationException") != -1) {
            return "10031";
        }
        if (filterString(exceptionName).indexOf("CharConversionException") != -1) {
            return "10032";
        }
        if (filterString(exceptionName).indexOf("EOFException") != -1) {
            return "10033";
        }
        if (filterString(exceptionName).indexOf("FileNotFoundException") != -1) {
            return "10034";
        }
        // This name and SQLiteDiskIOException both contain "IOException", so both are tested
        // before it. Either one moved below the IOException test would get 10038.
        if (filterString(exceptionName).indexOf("InterruptedIOException") != -1) {
            return "10035";
        }
        if (filterString(exceptionName).indexOf("InvalidClassException") != -1) {
            return "10036";
        }
        if (filterString(exceptionName).indexOf("InvalidObjectException") != -1) {
            return "10037";
        }
        if (filterString(exceptionName).indexOf("SQLiteDiskIOException") != -1) {
            return "10200";
        }
        // Any remaining text with "IOException" in it stops here; for example
        // "java.io.IOException: closed" gives 10038. An IOException subclass whose name lacks that
        // run, such as UnsupportedEncodingException, goes on to its own later test.
        if (filterString(exceptionName).indexOf("IOException") != -1) {
            return "10038";
        }
        if (filterString(exceptionName).indexOf("NotSerializableException") != -1) {
            return "10039";
        }
        if (filterString(exceptionName).indexOf("ObjectStreamException") != -1) {
            return "10040";
        }
        if (filterString(exceptionName).indexOf("OptionalDataException") != -1) {
            return "10041";
        }
        if (filterString(exceptionName).indexOf("StreamCorruptedException") != -1) {
            return "10042";
        }
        if (filterString(exceptionName).indexOf("SyncFailedException") != -1) {
            return "10043";
        }
        if (filterString(exceptionName).indexOf("UnsupportedEncodingException") != -1) {
            return "10044";
        }
        if (filterString(exceptionName).indexOf("UTFDataFormatException") != -1) {
            return "10045";
        }
        if (filterString(exceptionName).indexOf("WriteAbortedException") != -1) {
            return "10046";
        }
        if (filterString(exceptionName).indexOf("BindException") != -1) {
            return "10047";
        }
        if (filterString(exceptionName).indexOf("ConnectException") != -1) {
            return "10048";
        }
        if (filterString(exceptionName).indexOf("HttpRetryException") != -1) {
            return "10049";
        }
        if (filterString(exceptionName).indexOf("MalformedURLException") != -1) {
            return "10050";
        }
        if (filterString(exceptionName).indexOf("NoRouteToHostException") != -1) {
            return "10051";
        }
        if (filterString(exceptionName).indexOf("PortUnreachableException") != -1) {
            return "10052";
        }
        // Placed before ProtocolException because "SSLProtocolException" contains it; otherwise it
        // would get 10053 instead of 10164.
        if (filterString(exceptionName).indexOf("SSLProtocolException") != -1) {
            return "10164";
        }
        if (filterString(exceptionName).indexOf("ProtocolException") != -1) {
            return "10053";
        }
        // SocketTimeoutException, tested next, does not contain "SocketException" as a single run,
        // so it is not caught here and keeps its own code 10055.
        if (filterString(exceptionName).indexOf("SocketException") != -1) {
            return "10054";
        }
        if (filterString(exceptionName).indexOf("SocketTimeoutException") != -1) {
            return "10055";
        }
        if (filterString(exceptionName).indexOf("UnknownHostException") != -1) {
            return "10056";
        }
        if (filterString(exceptionName).indexOf("UnknownServiceException") != -1) {
            return "10057";
        }
        if (filterString(exceptionName).indexOf("URISyntaxException") != -1) {
            return "10058";
        }
        if (filterString(exceptionName).indexOf("AlreadyConnectedException") != -1) {
            return "10059";
        }
        if (filterString(exceptionName).indexOf("AsynchronousCloseException") != -1) {
            return "10060";
        }
        if (filterString(exceptionName).indexOf("CancelledKeyException") != -1) {
            return "10061";
        }
        if (filterString(exceptionName).indexOf("ClosedByInterruptException") != -1) {
            return "10062";
        }
        if (filterString(exceptionName).indexOf("ClosedChannelException") != -1) {
            return "10063";
        }
        if (filterString(exceptionName).indexOf("ClosedSelectorException") != -1) {
            return "10064";
        }
        // "NoConnectionPendingException" contains "ConnectionPendingException", so it must be
        // tested before that name. This is why 10069 appears ahead of 10065.
        if (filterString(exceptionName).indexOf("NoConnectionPendingException") != -1) {
            return "10069";
        }
        if (filterString(exceptionName).indexOf("ConnectionPendingException") != -1) {
            return "10065";
        }
        if (filterString(exceptionName).indexOf("FileLockInterruptionException") != -1) {
            return "10066";
        }
        if (filterString(exceptionName).indexOf("IllegalBlockingModeException") != -1) {
            return "10067";
        }
        if (filterString(exceptionName).indexOf("IllegalSelectorException") != -1) {
            return "10068";
        }
        if (filterString(exceptionName).indexOf("NonReadableChannelException") != -1) {
            return "10070";
        }
        if (filterString(exceptionName).indexOf("NonWritableChannelException") != -1) {
            return "10071";
        }
        if (filterString(exceptionName).indexOf("NotYetBoundException") != -1) {
            return "10072";
        }
        if (filterString(exceptionName).indexOf("NotYetConnectedException") != -1) {
            return "10073";
        }
        if (filterString(exceptionName).indexOf("OverlappingFileLockException") != -1) {
            return "10074";
        }
        if (filterString(exceptionName).indexOf("UnresolvedAddressException") != -1) {
            return "10075";
        }
        if (filterString(exceptionName).indexOf("CharacterCodingException") != -1) {
            return "10076";
        }
        if (filterString(exceptionName).indexOf("IllegalCharsetNameException") != -1) {
            return "10077";
        }
        if (filterString(exceptionName).indexOf("MalformedInputException") != -1) {
            return "10078";
        }
        if (filterString(exceptionName).indexOf("UnmappableCharacterException") != -1) {
            return "10079";
        }
        if (filterString(exceptionName).indexOf("UnsupportedCharsetException") != -1) {
            return "10080";
        }
        if (filterString(exceptionName).indexOf("BufferOverflowException") != -1) {
            return "10081";
        }
        if (filterString(exceptionName).indexOf("BufferUnderflowException") != -1) {
            return "10082";
        }
        if (filterString(exceptionName).indexOf("InvalidMarkException") != -1) {
            return "10083";
        }
        if (filterString(exceptionName).indexOf("ReadOnlyBufferException") != -1) {
            return "10084";
        }
        if (filterString(exceptionName).indexOf("AclNotFoundException") != -1) {
            return "10085";
        }
        if (filterString(exceptionName).indexOf("LastOwnerException") != -1) {
            return "10086";
        }
        if (filterString(exceptionName).indexOf("NotOwnerException") != -1) {
            return "10087";
        }
        // Contains "CertificateException", so it must come before that test.
        if (filterString(exceptionName).indexOf("CertificateEncodingException") != -1) {
            return "10088";
        }
        // Later names such as CertificateExpiredException and CertificateParsingException do not
        // contain "CertificateException", because other letters follow "Certificate", so they
        // still reach their own tests.
        if (filterString(exceptionName).indexOf("CertificateException") != -1) {
            return "10089";
        }
        if (filterString(exceptionName).indexOf("CertificateExpiredException") != -1) {
            return "10090";
        }
        if (filterString(exceptionName).indexOf("CertificateNotYetValidException") != -1) {
            return "10091";
        }
        if (filterString(exceptionName).indexOf("CertificateParsingException") != -1) {
            return "10092";
        }
        if (filterString(exceptionName).indexOf("CertPathBuilderException") != -1) {
            return "10093";
        }
        if (filterString(exceptionName).indexOf("CertPathValidatorException") != -1) {
            return "10094";
        }
        if (filterString(exceptionName).indexOf("CertStoreException") != -1) {
            return "10095";
        }
        if (filterString(exceptionName).indexOf("InvalidKeySpecException") != -1) {
            return "10096";
        }
        if (filterString(exceptionName).indexOf("InvalidParameterSpecException") != -1) {
            return "10097";
        }
        if (filterString(exceptionName).indexOf("InvalidAlgorithmParameterException") != -1) {
            return "10099";
        }
        if (filterString(exceptionName).indexOf("InvalidParameterException") != -1) {
            return "10100";
        }
        // This name and SSLKeyException just below contain "KeyException", so both are tested
        // before it. Each would get 10101 if moved after.
        if (filterString(exceptionName).indexOf("UnrecoverableKeyException") != -1) {
            return "10110";
        }
        if (filterString(exceptionName).indexOf("SSLKeyException") != -1) {
            return "10162";
        }
        // Every name tested after this point must avoid "KeyException" as one run.
        // KeyManagementException, KeyStoreException, KeyExpiredException and the like pass,
        // because other letters separate "Key" from "Exception".
        if (filterString(exceptionName).indexOf("KeyException") != -1) {
            return "10101";
        }
        if (filterString(exceptionName).indexOf("KeyManagementException") != -1) {
            return "10102";
        }
        if (filterString(exceptionName).indexOf("KeyStoreException") != -1) {
            return "10103";
        }
        if (filterString(exceptionName).indexOf("NoSuchAlgorithmException") != -1) {
            return "10104";
        }
        if (filterString(exceptionName).indexOf("NoSuchProviderException") != -1) {
            return "10105";
        }
        if (filterString(exceptionName).indexOf("PrivilegedActionException") != -1) {
            return "10106";
        }
        // NoSuchProviderException contains this name, which is why it is tested a few lines
        // earlier and gets 10105 rather than 10107.
        if (filterString(exceptionName).indexOf("ProviderException") != -1) {
            return "10107";
        }
        if (filterString(exceptionName).indexOf("SignatureException") != -1) {
            return "10108";
        }
        if (filterString(exceptionName).indexOf("UnrecoverableEntryException") != -1) {
            return "10109";
        }
        if (filterString(exceptionName).indexOf("BatchUpdateException") != -1) {
            return "10111";
        }
        if (filterString(exceptionName).indexOf("SQLClientInfoException") != -1) {
            return "10112";
        }
        if (filterString(exceptionName).indexOf("SQLDataException") != -1) {
            return "10113";
        }
        if (filterString(exceptionName).indexOf("SQLFeatureNotSupportedException") != -1) {
            return "10114";
        }
        if (filterString(exceptionName).indexOf("SQLIntegrityConstraintViolationException") != -1) {
            return "10115";
        }
        if (filterString(exceptionName).indexOf("SQLInvalidAuthorizationSpecException") != -1) {
            return "10116";
        }
        // Contains "SQLNonTransientException", so it comes first. Likewise
        // SQLTransientConnectionException is tested before SQLTransientException further on.
        if (filterString(exceptionName).indexOf("SQLNonTransientConnectionException") != -1) {
            return "10117";
        }
        if (filterString(exceptionName).indexOf("SQLNonTransientException") != -1) {
            return "10118";
        }
        if (filterString(exceptionName).indexOf("SQLRecoverableException") != -1) {
            return "10119";
        }
        if (filterString(exceptionName).indexOf("SQLSyntaxErrorException") != -1) {
            return "10120";
        }
        if (filterString(exceptionName).indexOf("SQLTimeoutException") != -1) {
            return "10121";
        }
        if (filterString(exceptionName).indexOf("SQLTransactionRollbackException") != -1) {
            return "10122";
        }
        if (filterString(exceptionName).indexOf("SQLTransientConnectionException") != -1) {
            return "10123";
        }
        if (filterString(exceptionName).indexOf("SQLTransientException") != -1) {
            return "10124";
        }
        if (filterString(exceptionName).indexOf("BrokenBarrierException") != -1) {
            return "10125";
        }
        if (filterString(exceptionName).indexOf("CancellationException") != -1) {
            return "10126";
        }
        // Contains "ExecutionException", so it precedes that test. This is why 10128 comes before
        // 10127 here.
        if (filterString(exceptionName).indexOf("RejectedExecutionException") != -1) {
            return "10128";
        }
        if (filterString(exceptionName).indexOf("ExecutionException") != -1) {
            return "10127";
        }
        // Contains "TimeoutException" and so must precede it. SocketTimeoutException and
        // SQLTimeoutException also contain that name but were already matched earlier, as 10055
        // and 10121.
        if (filterString(exceptionName).indexOf("ConnectTimeoutException") != -1) {
            return "10179";
        }
        if (filterString(exceptionName).indexOf("TimeoutException") != -1) {
            return "10129";
        }
        if (filterString(exceptionName).indexOf("BackingStoreException") != -1) {
            return "10130";
        }
        if (filterString(exceptionName).indexOf("InvalidPreferencesFormatException") != -1) {
            return "10131";
        }
        if (filterString(exceptionName).indexOf("PatternSyntaxException") != -1) {
            return "10132";
        }
        // Tested long before the general FormatException test, whose name it contains, so it keeps
        // 10133 instead of 10219.
        if (filterString(exceptionName).indexOf("DataFormatException") != -1) {
            return "10133";
        }
        if (filterString(exceptionName).indexOf("ConcurrentModificationException") != -1) {
            return "10134";
        }
        if (filterString(exceptionName).indexOf("DuplicateFormatFlagsException") != -1) {
            return "10135";
        }
        if (filterString(exceptionName).indexOf("EmptyStackException") != -1) {
            return "10136";
        }
        if (filterString(exceptionName).indexOf("FormatFlagsConversionMismatchException") != -1) {
            return "10137";
        }
        if (filterString(exceptionName).indexOf("FormatterClosedException") != -1) {
            return "10138";
        }
        if (filterString(exceptionName).indexOf("IllegalFormatCodePointException") != -1) {
            return "10139";
        }
        if (filterString(exceptionName).indexOf("IllegalFormatConversionException") != -1) {
            return "10140";
        }
        // Its relatives around it, such as IllegalFormatFlagsException and
        // IllegalFormatWidthException, do not contain "IllegalFormatException" as one run. They
        // therefore reach their own tests whichever side of this one they sit on.
        if (filterString(exceptionName).indexOf("IllegalFormatException") != -1) {
            return "10141";
        }
        if (filterString(exceptionName).indexOf("IllegalFormatFlagsException") != -1) {
            return "10142";
        }
        if (filterString(exceptionName).indexOf("IllegalFormatPrecisionException") != -1) {
            return "10143";
        }
        if (filterString(exceptionName).indexOf("IllegalFormatWidthException") != -1) {
            return "10144";
        }
        if (filterString(exceptionName).indexOf("IllformedLocaleException") != -1) {
            return "10145";
        }
        if (filterString(exceptionName).indexOf("InputMismatchException") != -1) {
            return "10146";
        }
        if (filterString(exceptionName).indexOf("InvalidPropertiesFormatException") != -1) {
            return "10147";
        }
        if (filterString(exceptionName).indexOf("MissingFormatArgumentException") != -1) {
            return "10148";
        }
        if (filterString(exceptionName).indexOf("MissingFormatWidthException") != -1) {
            return "10149";
        }
        if (filterString(exceptionName).indexOf("MissingResourceException") != -1) {
            return "10150";
        }
        if (filterString(exceptionName).indexOf("NoSuchElementException") != -1) {
            return "10151";
        }
        if (filterString(exceptionName).indexOf("TooManyListenersException") != -1) {
            return "10152";
        }
        if (filterString(exceptionName).indexOf("UnknownFormatConversionException") != -1) {
            return "10153";
        }
        if (filterString(exceptionName).indexOf("UnknownFormatFlagsException") != -1) {
            return "10154";
        }
        if (filterString(exceptionName).indexOf("AEADBadTagException") != -1) {
            return "10155";
        }
        if (filterString(exceptionName).indexOf("BadPaddingException") != -1) {
            return "10156";
        }
        if (filterString(exceptionName).indexOf("ExemptionMechanismException") != -1) {
            return "10157";
        }
        if (filterString(exceptionName).indexOf("IllegalBlockSizeException") != -1) {
            return "10158";
        }
        if (filterString(exceptionName).indexOf("NoSuchPaddingException") != -1) {
            return "10159";
        }
        if (filterString(exceptionName).indexOf("ShortBufferException") != -1) {
            return "10160";
        }
        if (filterString(exceptionName).indexOf("SSLHandshakeException") != -1) {
            return "10161";
        }
        if (filterString(exceptionName).indexOf("SSLPeerUnverifiedException") != -1) {
            return "10163";
        }
        if (filterString(exceptionName).indexOf("LoginException") != -1) {
            return "10165";
        }
        if (filterString(exceptionName).indexOf("DestroyFailedException") != -1) {
            return "10166";
        }
        if (filterString(exceptionName).indexOf("CertificateEncodingException") != -1) {
            return "10167";
        }
        if (filterString(exceptionName).indexOf("CertificateException") != -1) {
            return "10168";
        }
        if (filterString(exceptionName).indexOf("CertificateExpiredException") != -1) {
            return "10169";
        }
        if (filterString(exceptionName).indexOf("CertificateNotYetValidException") != -1) {
            return "10170";
        }
        if (filterString(exceptionName).indexOf("CertificateParsingException") != -1) {
            return "10171";
        }
        if (filterString(exceptionName).indexOf("DatatypeConfigurationException") != -1) {
            return "10172";
        }
        if (filterString(exceptionName).indexOf("ParserConfigurationException") != -1) {
            return "10173";
        }
        if (filterString(exceptionName).indexOf("TransformerConfigurationException") != -1) {
            return "10174";
        }
        if (filterString(exceptionName).indexOf("TransformerException") != -1) {
            return "10175";
        }
        if (filterString(exceptionName).indexOf("XPathExpressionException") != -1) {
            return "10176";
        }
        if (filterString(exceptionName).indexOf("XPathFactoryConfigurationException") != -1) {
            return "10177";
        }
        if (filterString(exceptionName).indexOf("XPathFunctionException") != -1) {
            return "10178";
        }
        // Matching is case-sensitive, so "MalformedJsonException" does not match "JSON" here. It
        // reaches its own later test and gets 10235.
        if (filterString(exceptionName).indexOf("JSONException") != -1) {
            return "10180";
        }
        if (filterString(exceptionName).indexOf("SAXNotRecognizedException") != -1) {
            return "10181";
        }
        if (filterString(exceptionName).indexOf("SAXNotSupportedException") != -1) {
            return "10182";
        }
        if (filterString(exceptionName).indexOf("SAXParseException") != -1) {
            return "10183";
        }
        if (filterString(exceptionName).indexOf("XmlPullParserException") != -1) {
            return "10184";
        }
        if (filterString(exceptionName).indexOf("AuthenticatorDescription") != -1) {
            return "10185";
        }
        if (filterString(exceptionName).indexOf("AuthenticatorException") != -1) {
            return "10186";
        }
        if (filterString(exceptionName).indexOf("NetworkErrorException") != -1) {
            return "10187";
        }
        if (filterString(exceptionName).indexOf("OperationCanceledException") != -1) {
            return "10188";
        }
        if (filterString(exceptionName).indexOf("OperationApplicationException") != -1) {
            return "10189";
        }
        if (filterString(exceptionName).indexOf("ReceiverCallNotAllowedException") != -1) {
            return "10190";
        }
        // SQLiteDiskIOException never reaches this group, because its name already matched an
        // earlier test and returned 10200.
        if (filterString(exceptionName).indexOf("SQLiteAbortException") != -1) {
            return "10191";
        }
        if (filterString(exceptionName).indexOf("SQLiteAccessPermException") != -1) {
            return "10192";
        }
        if (filterString(exceptionName).indexOf("SQLiteBindOrColumnIndexOutOfRangeException") != -1) {
            return "10193";
        }
        if (filterString(exceptionName).indexOf("SQLiteBlobTooBigException") != -1) {
            return "10194";
        }
        if (filterString(exceptionName).indexOf("SQLiteCantOpenDatabaseException") != -1) {
            return "10195";
        }
        if (filterString(exceptionName).indexOf("SQLiteConstraintException") != -1) {
            return "10196";
        }
        if (filterString(exceptionName).indexOf("SQLiteDatabaseCorruptException") != -1) {
            return "10197";
        }
        if (filterString(exceptionName).indexOf("SQLiteDatabaseLockedException") != -1) {
            return "10198";
        }
        if (filterString(exceptionName).indexOf("SQLiteDatatypeMismatchException") != -1) {
            return "10199";
        }
        if (filterString(exceptionName).indexOf("SQLiteDoneException") != -1) {
            return "10201";
        }
        // None of the other SQLite names here contain "SQLiteException" as one run, so this test
        // can sit in the middle of the group. Plain "android.database.sqlite.SQLiteException"
        // gives 10202.
        if (filterString(exceptionName).indexOf("SQLiteException") != -1) {
            return "10202";
        }
        if (filterString(exceptionName).indexOf("SQLiteFullException") != -1) {
            return "10203";
        }
        if (filterString(exceptionName).indexOf("SQLiteMisuseException") != -1) {
            return "10204";
        }
        if (filterString(exceptionName).indexOf("SQLiteOutOfMemoryException") != -1) {
            return "10205";
        }
        if (filterString(exceptionName).indexOf("SQLiteReadOnlyDatabaseException") != -1) {
            return "10206";
        }
        if (filterString(exceptionName).indexOf("SQLiteTableLockedException") != -1) {
            return "10207";
        }
        // Only text with "SQLException" as one run stops here. "SQLiteException" does not contain
        // it, because "ite" breaks the run, and the SQL...Exception names tested earlier do not
        // contain it either.
        if (filterString(exceptionName).indexOf("SQLException") != -1) {
            return "10209";
        }
        if (filterString(exceptionName).indexOf("StaleDataException") != -1) {
            return "10210";
        }
        if (filterString(exceptionName).indexOf("CameraAccessException") != -1) {
            return "10211";
        }
        if (filterString(exceptionName).indexOf("DeniedByServerException") != -1) {
            return "10212";
        }
        if (filterString(exceptionName).indexOf("MediaCryptoException") != -1) {
            return "10213";
        }
        if (filterString(exceptionName).indexOf("MediaDrmException") != -1) {
            return "10214";
        }
        if (filterString(exceptionName).indexOf("MediaDrmResetException") != -1) {
            return "10215";
        }
        if (filterString(exceptionName).indexOf("NotProvisionedException") != -1) {
            return "10216";
        }
        if (filterString(exceptionName).indexOf("ResourceBusyException") != -1) {
            return "10217";
        }
        if (filterString(exceptionName).indexOf("UnsupportedSchemeException") != -1) {
            return "10218";
        }
        // This name and TimeFormatException, just below, both contain "FormatException", so both
        // are tested before it. Each would get 10219 if moved after.
        if (filterString(exceptionName).indexOf("ParcelFormatException") != -1) {
            return "10225";
        }
        if (filterString(exceptionName).indexOf("TimeFormatException") != -1) {
            return "10237";
        }
        // Any text still unmatched that has "FormatException" in it, such as a bare
        // "FormatException", gets 10219 here.
        if (filterString(exceptionName).indexOf("FormatException") != -1) {
            return "10219";
        }
        if (filterString(exceptionName).indexOf("TagLostException") != -1) {
            return "10220";
        }
        if (filterString(exceptionName).indexOf("BadParcelableException") != -1) {
            return "10221";
        }
        if (filterString(exceptionName).indexOf("DeadObjectException") != -1) {
            return "10222";
        }
        if (filterString(exceptionName).indexOf("NetworkOnMainThreadException") != -1) {
            return "10223";
        }
        if (filterString(exceptionName).indexOf("OperationCanceledException") != -1) {
            return "10224";
        }
        if (filterString(exceptionName).indexOf("TransactionTooLargeException") != -1) {
            return "10226";
        }
        if (filterString(exceptionName).indexOf("KeyExpiredException") != -1) {
            return "10227";
        }
        if (filterString(exceptionName).indexOf("KeyNotYetValidException") != -1) {
            return "10228";
        }
        if (filterString(exceptionName).indexOf("KeyPermanentlyInvalidatedException") != -1) {
            return "10229";
        }
        if (filterString(exceptionName).indexOf("UserNotAuthenticatedException") != -1) {
            return "10230";
        }
        if (filterString(exceptionName).indexOf("ErrnoException") != -1) {
            return "10231";
        }
        // Matches only text with "AndroidException" as one run. "AndroidRuntimeException" does not
        // contain it, and that name was matched earlier in any case.
        if (filterString(exceptionName).indexOf("AndroidException") != -1) {
            return "10232";
        }
        if (filterString(exceptionName).indexOf("Base64DataException") != -1) {
            return "10234";
        }
        if (filterString(exceptionName).indexOf("MalformedJsonException") != -1) {
            return "10235";
        }
        if (filterString(exceptionName).indexOf("NoSuchPropertyException") != -1) {
            return "10236";
        }
        // Contains "Exception", so it must come before the catch-all test below; otherwise it
        // would get 10238 instead of 30005. It is the only test in this first block that returns a
        // 30 code.
        if (filterString(exceptionName).indexOf("ExceptionInInitializerError") != -1) {
            return "30005";
        }
        // Catch-all for any text containing "Exception" that no test above matched; for example
        // "MyCustomException" gives 10238. Because it runs before every Error test, an input like
        // "java.lang.OutOfMemoryError in MyException" also gets 10238.
        if (filterString(exceptionName).indexOf("Exception") != -1) {
            return "10238";
        }


        // error

        if (filterString(exceptionName).indexOf("AbstractMethodError") != -1) {
            // Reached only by input without "Exception" anywhere in it, because the catch-all
            // above returns first. The Error tests therefore see names such as
            // "java.lang.AbstractMethodError" on their own.
            return "30001";
        }
        if (filterString(exceptionName).indexOf("AssertionError") != -1) {
            return "30002";
        }
        if (filterString(exceptionName).indexOf("ClassCircularityError") != -1) {
            return "30003";
        }
        if (filterString(exceptionName).indexOf("ClassFormatError") != -1) {
            return "30004";
        }
        if (filterString(exceptionName).indexOf("IllegalAccessError") != -1) {
            return "30006";
        }
        if (filterString(exceptionName).indexOf("IncompatibleClassChangeError") != -1) {
            return "30007";
        }
        if (filterString(exceptionName).indexOf("InstantiationError") != -1) {
            return "30008";
        }
        if (filterString(exceptionName).indexOf("InternalError") != -1) {
            return "30009";
        }
        // NoClassDefFoundError, VerifyError and the other names tested below do not contain
        // "LinkageError", so they reach their own tests even though they come after this one.
        if (filterString(exceptionName).indexOf("LinkageError") != -1) {
            return "30010";
        }
        if (filterString(exceptionName).indexOf("NoClassDefFoundError") != -1) {
            return "30011";
        }
        if (filterString(exceptionName).indexOf("NoSuchFieldError") != -1) {
            return "30012";
        }
        if (filterString(exceptionName).indexOf("NoSuchMethodError") != -1) {
            return "30013";
        }
        // For example, "java.lang.OutOfMemoryError: Failed to allocate" gives 30014.
        // VirtualMachineError, tested later, does not occur inside this name, so the order between
        // the two does not matter.
        if (filterString(exceptionName).indexOf("OutOfMemoryError") != -1) {
            return "30014";
        }
        if (filterString(exceptionName).indexOf("StackOverflowError") != -1) {
            return "30015";
        }
        if (filterString(exceptionName).indexOf("UnknownError") != -1) {
            return "30016";
        }
        if (filterString(exceptionName).indexOf("UnsatisfiedLinkError") != -1) {
            return "30017";
        }
        if (filterString(exceptionName).indexOf("UnsupportedClassVersionError") != -1) {
            return "30018";
        }
        if (filterString(exceptionName).indexOf("VerifyError") != -1) {
            return "30019";
        }
        if (filterString(exceptionName).indexOf("VirtualMachineError") != -1) {
            return "30020";
        }
        if (filterString(exceptionName).indexOf("UnknownError") != -1) {
            return "30021";
        }
        // Any remaining text containing "Error", such as "MyCustomError", gets 30022.
        if (filterString(exceptionName).indexOf("Error") != -1) {
            return "30022";
        }

        // Returned for text containing none of the tested names, for example
        // "java.lang.Throwable", and for null, "null", "<null>" or "" after filtering.
        return "10000";

    }

}
