/*
 * Progress events the update service pushes to each registered listener.
 */
package com.share.wifi.updatesoftware;

public interface ISoftwareUpdateServiceCallBack {
   public void updateProgressUI(int intValue);
   public void completedUI();
   public void preparationUI();
}
