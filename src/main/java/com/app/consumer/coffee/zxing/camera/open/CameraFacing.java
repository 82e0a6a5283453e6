/*
 * Names which camera to open: the rear one or the front one.
 */
package com.app.consumer.coffee.zxing.camera.open;

public enum CameraFacing {
  BACK, FRONT
}
