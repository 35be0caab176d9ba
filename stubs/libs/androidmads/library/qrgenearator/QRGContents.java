// Stand-in for the qrgenearator library's QRGContents: the content type names (only text here).
package androidmads.library.qrgenearator;

public final class QRGContents {
    public static final class Type {
        public static final String TEXT = "TEXT_TYPE";
    }
}
