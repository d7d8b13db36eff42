// Backend stand-in for the app's server at ApiService.BASE_URL (which can't be had here); part of the tests and the start only.
package stubserver;

/** A failure answered as HTTP 200 with the wrapper {"code":code,"msg":msg}. */
public class ApiError extends Exception {
    public final int code;
    public final String msg;

    public ApiError(int code, String msg) {
        super(code + " " + msg);
        this.code = code;
        this.msg = msg;
    }
}
