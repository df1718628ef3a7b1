/*
 * Serializable counters for saved session state and notification retries, all starting at 0.
 */
package com.syvivo.db.file;

import java.io.Serializable;

public class XDBSessionSaveInfo implements Serializable {
   private static final long serialVersionUID = 1L;
   public int nSessionSaveState = 0;
   public int nNotiUiEvent = 0;
   public int nNotiRetryCount = 0;
}
