/*
 * Feature switches for Find. Each is a fixed constant except isIfindUrlServer, which makes an
 * exact string match of BrandConfig's URL against two service addresses.
 */
package app.util2;

import brand.BrandConfig;

/**
 * @Description ifind的feature开关适配
 */
public class FindFeatureSwitch {

  public static boolean isFindFeatureOff() {
    return false;
  }

  public static boolean isIfindUrlServer() {
    String url = BrandConfig.instance.getUrl();
    return "https://service.example".equals(url) || "https://service-pre.example".equals(url);
  }

  public static boolean isFindExtraOff() {
    return false;
  }

  public static boolean isFindMainEnabled() {
    return true;
  }

  public static boolean isFindBetaOff() {
    return false;
  }
}
