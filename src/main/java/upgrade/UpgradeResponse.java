package upgrade;

/**
 * This class encapsulates the response message from the server for upgrade
 * query.
 */
public class UpgradeResponse {
  // Content of the response.
  public String content = "";

  // Message in the response.
  public String message = "";

  // Response code from the server.
  public int code = -1;

  // Response status code.
  public int statusCode = 0;

  /**
   * Strings are quoted, so an empty content or message still shows as '' in the output.
   */
  @Override
  public String toString() {
    return "UpgradeResponse{" +
            "content='" + content + '\'' +
            ", message='" + message + '\'' +
            ", code=" + code +
            ", statusCode=" + statusCode +
            '}';
  }
}
