/*
 * Exception type for failures in the cryptography code; it carries a message, an optional cause
 * and a FindingError code.
 */
package com.heytap.finding.cryptography;

import com.heytap.finding.base.FindingError;
import com.heytap.finding.base.FindingException;

public class CryptoException extends FindingException {
  public CryptoException(String message, FindingError error) {
    super(message, error);
  }

  public CryptoException(String message, Throwable cause, FindingError error) {
    super(message, cause, error);
  }
}
