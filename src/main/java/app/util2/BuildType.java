/*
 * Keeps one process-wide build type string, set through setBuildType, and answers each build-kind
 * check by a substring match on it. The field is volatile so a new value is seen by every thread.
 */
package app.util2;

/**
 * @Description build类型，预制版、正式产品版、以及后台测试版
 */
public class BuildType {

  public static volatile String buildType = "";

  public static void setBuildType(String buildType) {
    BuildType.buildType = buildType;
  }

  public static boolean isProductOrPre() {
    return isProductBuild() || isPreBuild();
  }

  public static boolean isPreBuild() {
    return buildType != null && buildType.contains("Pre");
  }

  public static boolean isProductBuild() {
    return buildType != null && buildType.contains("Product");
  }

  public static boolean isTestBuild() {
    return buildType != null && buildType.contains("Test");
  }
}
