package com.welvinia.org.json;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes the JSON form to a Writer instead of returning a String.
 */
public interface JSONStreamAware {
   /**
    * write JSON string to out stream.
    */
   void writeJSONString(Writer out) throws IOException;
}
