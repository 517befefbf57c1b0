package com.welvinia.org.json;

/**
 * Types implementing this return themselves as JSON text.
 */
public interface JSONAware {
   /**
    * @return JSON text
    */
   String toJSONString();
}
