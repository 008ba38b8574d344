// Stand-in for the outside library PickImage (package com.vansuita.pickimage), written for this
// project: the outcome of a pick. On success getError() is null and getPath() is the absolute path
// of a cache file holding the image; otherwise getError() says what went wrong.
package com.vansuita.pickimage.bean;

public class PickResult {
    private final String path;
    private final Exception error;

    public PickResult(String path, Exception error) {
        this.path = path;
        this.error = error;
    }

    public String getPath() {
        return path;
    }

    public Exception getError() {
        return error;
    }
}
