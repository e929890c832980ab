// Stand-in for the app's shrunk copy of Commons IO's IOUtils: hands on to commons-io.
package org.a.a.a;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public final class a_2 {

    /** Reads the whole stream into a byte array. */
    public static byte[] a(InputStream in) throws IOException {
        return IOUtils.toByteArray(in);
    }
}
