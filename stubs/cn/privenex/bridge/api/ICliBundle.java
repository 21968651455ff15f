// Stand-in for the ad service's delivery bundle.
package cn.privenex.bridge.api;

public class ICliBundle {
  /**
   * null: an ad was delivered; "": no ad.
   */
  public String lastError;
  /**
   * What the delivered ad says.
   */
  public String text;
}
