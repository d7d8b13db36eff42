// Backend stand-in for the app's server at ApiService.BASE_URL (which can't be had here); part of the tests and the start only.
package stubserver;

/** Answers one route; the returned value becomes the reply's "data" (null leaves it out). */
@FunctionalInterface
public interface Handler {
    Object handle(Req r) throws ApiError;
}
