/*
 * Lists the device kinds; DeviceRecord and DeviceSummary write the chosen name under key a.
 */
package app.device.model;

public enum DeviceType {
  unknown,
  light,
  temperature,
  lock,
  emergency,
  discovery
}
