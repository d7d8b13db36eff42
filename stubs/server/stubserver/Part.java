// Backend stand-in for the app's server at ApiService.BASE_URL (which can't be had here); part of the tests and the start only.
package stubserver;

import java.nio.charset.StandardCharsets;

/** One part of a multipart/form-data body; filename is null for plain fields. */
public class Part {
    public final String name, filename, contentType;
    public final byte[] bytes;

    public Part(String name, String filename, String contentType, byte[] bytes) {
        this.name = name;
        this.filename = filename;
        this.contentType = contentType;
        this.bytes = bytes;
    }

    public String text() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
